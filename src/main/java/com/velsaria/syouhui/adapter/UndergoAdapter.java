/*
 * Binds numbered, read-only rows of treatment history, each showing time, place, matter and result
 * text.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.UndergoItem;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class UndergoAdapter extends CommonAdapter<UndergoItem> {

    public UndergoAdapter(Context context, List<UndergoItem> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, UndergoItem undergoItem) {

        // Numbers start at 1, so position 0 shows "1".
        holder.setTextByString(R.id.item_number, String.valueOf(position + 1));
        holder.setTextByString(R.id.item_time, undergoItem.getCureTime());
        // The address is trimmed of outer whitespace and joined to the hospital name with no
        // separator, so "City " and "Hospital" give "CityHospital".
        holder.setTextByString(R.id.item_hospital, String.format("%s%s", undergoItem.getAddress().trim(), undergoItem.getHospital()));
        holder.setTextByString(R.id.item_explain ,undergoItem.getMatter());
        holder.setTextByString(R.id.item_content, undergoItem.getResultContent());
    }

    @Override
    public int setItemLayout(int type) {
        return  R.layout.item_lv_undergo;
    }
}
