/*
 * Shows each HotSearch as one item_lv_hot_search row holding only its title. The row views come
 * from CommonAdapter via setItemLayout.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.HotSearch;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Hot articles of the search page, by title.
 */
public class HotSearchAdapter extends CommonAdapter<HotSearch> {

    public HotSearchAdapter(Context context, List<HotSearch> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // HotSearch ids are not used here; the position serves as the row id, so it follows list
        // order.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, HotSearch item) {
        holder.setTextByString(R.id.item_title, item.getTitle());
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_hot_search;
    }
}
