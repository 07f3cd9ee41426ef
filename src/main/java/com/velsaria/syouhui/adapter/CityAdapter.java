/*
 * Shows a list of plain strings, one per row, in the tv_province text view.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class CityAdapter extends CommonAdapter<String>{


    public CityAdapter(Context context, List<String> mData) {
        super(context, mData);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, unlike the other adapters here, which return the position.
        return 0;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, String data) {
        holder.setTextByString(R.id.tv_province,data);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_city;
    }


}
