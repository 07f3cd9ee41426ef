/*
 * Binds vouchers to cards showing a whole-number price, the name, the validity range and a
 * one-line note, and hides the card of any voucher whose id is -1.
 */
package com.velsaria.syouhui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Voucher;

import java.util.List;

public class VoucherAdapter extends BaseQuickAdapter<Voucher> {

    public VoucherAdapter(List<Voucher> data) {
        super(R.layout.item_voucher_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Voucher voucher) {

        RelativeLayout itemLayout = (RelativeLayout) baseViewHolder.getView(R.id.item_layout);

        itemLayout.setBackgroundResource(R.drawable.icon_vouchers);
        TextView itemPrice = (TextView) baseViewHolder.getView(R.id.price_value);
        TextView itemName = (TextView) baseViewHolder.getView(R.id.item_name);
        TextView itemTime = (TextView) baseViewHolder.getView(R.id.item_valid_time);
        TextView itemTip = (TextView) baseViewHolder.getView(R.id.item_tip);
        // priceValue is parsed as a float and cast to int, which drops the fraction, so "12.9"
        // shows as ￥12. Text that is not a number makes Float.valueOf throw NumberFormatException.
        itemPrice.setText(String.format("￥%s",(int)Float.valueOf(voucher.priceValue).floatValue()));
        itemName.setText(voucher.name);
        itemTime.setText(String.format("有效期:%s-%s",voucher.starTime,voucher.endTime));
        itemTip.setText(voucher.content);
        itemTip.setLines(1);

        // INVISIBLE rather than GONE, so a voucher with id -1 still takes up its cell's space.
        if (voucher.voucherId==-1){
            itemLayout.setVisibility(View.INVISIBLE);
        }else {
            itemLayout.setVisibility(View.VISIBLE);
        }
    }
}
