/*
 * Binds each phone string into the item_phone text of the item_lv_call_phone row through
 * CommonAdapter's ViewHolder.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Phone numbers of the call dialog; a tap calls the number.
 */
public class CallPhoneAdapter extends CommonAdapter<String> {

    public CallPhoneAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the row id, so an id names a row only while the list order
        // stays the same.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, String phone) {
        holder.setTextByString(R.id.item_phone, phone);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_call_phone;
    }
}
