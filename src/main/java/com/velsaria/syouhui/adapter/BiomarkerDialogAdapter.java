/*
 * Shows each Biomarker of the list as one item_lv_biomarker_dialog row holding only its name.
 * CommonAdapter creates the rows and calls inflateContent and setItemLayout for them.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Biomarker;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Markers of one group in the curve page's marker picker, by name.
 */
public class BiomarkerDialogAdapter extends CommonAdapter<Biomarker> {

    public BiomarkerDialogAdapter(Context context, List<Biomarker> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the marker's cid rather than its position, so the id an item click
        // receives identifies the marker directly.
        return mData.get(position).getCid();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Biomarker item) {
        holder.setTextByString(R.id.item_name, item.getName());
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_biomarker_dialog;
    }
}
