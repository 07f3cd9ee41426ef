/*
 * Binds Province entries to rows of the item_city layout, writing each entry's city name into
 * tv_province. The row id is the entry's city id rather than its position, so ids follow the data
 * when the list changes.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Province;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Provinces, cities or districts of the location pickers, by name, in the same row as
 * CityAdapter.
 */
public class ProvincesAdapter extends CommonAdapter<Province> {

    public ProvincesAdapter(Context context, List<Province> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getCity_id();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Province province) {
        holder.setTextByString(R.id.tv_province, province.getCity_name());
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_city;
    }
}
