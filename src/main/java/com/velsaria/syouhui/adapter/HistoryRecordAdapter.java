/*
 * Shows each keyword string as one item_lv_history_record row. The list order is kept exactly as
 * given.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * The search pages' list of earlier keywords, newest first as the pages keep them.
 */
public class HistoryRecordAdapter extends CommonAdapter<String> {

    public HistoryRecordAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Keywords have no id of their own, so the position is used, and a row's id changes
        // whenever the list is reordered.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, String record) {
        holder.setTextByString(R.id.search_content, record);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_history_record;
    }
}
