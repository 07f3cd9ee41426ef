/*
 * Fills voucher cards with the price (prefixed by the yuan sign), name, validity range and
 * expandable content. It sets the card background and the usage button's visibility from state.
 * The usage button opens DoctorsMenuActivity when the first enableType entry has typeId 2, and
 * ComboMenuActivity otherwise, both with a null "toolbar_name" extra.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ComboMenuActivity;
import com.velsaria.syouhui.a_mvp.ui.find.DoctorsMenuActivity;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.widget.ExpandableTextView;

import java.util.List;

public class MyVoucherAdapter extends BaseQuickAdapter<Voucher> {

    public MyVoucherAdapter(List<Voucher> datas) {
        super(R.layout.item_my_voucher_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Voucher myVoucher) {

        TextView mPrice = baseViewHolder.getView(R.id.tv_price);
        TextView mTitle = baseViewHolder.getView(R.id.tv_title);
        TextView mUsage = baseViewHolder.getView(R.id.tv_usage);
        RelativeLayout relativeLayout = baseViewHolder.getView(R.id.rl);

        TextView mEffective = baseViewHolder.getView(R.id.tv_effective_time_value);

        ExpandableTextView expandableTextView = baseViewHolder.getView(R.id.expand_text_view);

        // A priceValue of 20 renders as "¥20".
        mPrice.setText("\u00a5" + String.valueOf(myVoucher.priceValue));
        mTitle.setText(String.valueOf(myVoucher.name));
        // Plain concatenation, so missing times show as "null - null".
        mEffective.setText(myVoucher.starTime + " - " + myVoucher.endTime);
        expandableTextView.setText(myVoucher.content);

        // State 1 gives the usable background with the button shown, and states 2 and 4 the
        // unusable background with it hidden. Any other state sets neither, so a recycled card
        // keeps whatever the previous bind left.
        if (myVoucher.state == 1) {
            relativeLayout.setBackgroundResource(R.drawable.icon_voucher_usage_bg);
            mUsage.setVisibility(View.VISIBLE);
        } else if (myVoucher.state == 2 || myVoucher.state == 4) {
            relativeLayout.setBackgroundResource(R.drawable.icon_voucher_unusage_bg);
            mUsage.setVisibility(View.GONE);
        }

        // The listener is attached whatever the state; it only takes effect while the button is
        // visible.
        mUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first enableType element is read; an empty list throws
                // IndexOutOfBoundsException and a null list throws NullPointerException.
                if (myVoucher.enableType.get(0).typeId == 2) {
                    Intent intent = new Intent(mContext, DoctorsMenuActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("toolbar_name", null);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ComboMenuActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("toolbar_name", null);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
