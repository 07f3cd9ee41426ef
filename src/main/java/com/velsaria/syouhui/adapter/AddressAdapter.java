/*
 * Binds delivery addresses into item_lv_delivery_address rows, showing the name, the phone in
 * parentheses and the address. The address marked as default (state 1) gets a highlighted prefix
 * and a checked box.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DeliveryAddress;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class AddressAdapter extends CommonAdapter<DeliveryAddress> {

    public AddressAdapter(Context context, List<DeliveryAddress> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just the row position, so they change whenever rows move.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DeliveryAddress deliveryAddress) {

        holder.setTextByString(R.id.item_name, deliveryAddress.getName());

        // A phone of "12345" shows as "(12345)".
        String phone = String.format("(%s)", deliveryAddress.getPhone());
        holder.setTextByString(R.id.item_phone, phone);


        SearchTextView addressView = (SearchTextView) holder.getView(R.id.item_address);

        CheckBox mCheckView = (CheckBox) holder.getView(R.id.item_status);
        //设置默认地址状态
        if (deliveryAddress.getState() == 1) {
            // Only state 1 counts as default. Its text becomes "[默认地址]" followed by the trimmed
            // address and the detail, and that prefix is passed with the theme colour to be
            // coloured. Any other state shows the plain address.
            addressView.setSpecifiedTextsColor(String.format("[默认地址]%s %s", deliveryAddress.getAddress().trim(), deliveryAddress.getDetailAddress()), "[默认地址]", mContext.getResources().getColor(R.color.theme_color));
            // Both branches set the checkbox because item views can be reused and would otherwise
            // keep the previous item's checked state.
            mCheckView.setChecked(true);
        } else {
            addressView.setText(String.format("%s %s", deliveryAddress.getAddress(), deliveryAddress.getDetailAddress()));
            mCheckView.setChecked(false);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_delivery_address;
    }
}
