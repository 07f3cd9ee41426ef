/*
 * Shows each province name as one item_city row in the tv_province view. The list order is kept as
 * given.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Province names of the area picker, in the same row as CityAdapter.
 */
public class ProvinceAdapter extends CommonAdapter<String> {

    public ProvinceAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Province names carry no id, so the position serves, and it is only stable while the list
        // is unchanged.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, String province) {
        holder.setTextByString(R.id.tv_province, province);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_city;
    }
}
