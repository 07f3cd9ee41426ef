/*
 * Binds each report reason string into the item_text view of the item_gd_report cell through
 * CommonAdapter's ViewHolder.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Reasons to report a video, in the report page's grid.
 */
public class ReportAdapter extends CommonAdapter<String> {

    public ReportAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, String reason) {
        holder.setTextByString(R.id.item_text, reason);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_gd_report;
    }
}
