/*
 * Binds each combo item to one list row, showing its image, title, service name, price or
 * free-booking label and sold count. Tapping a row opens ComboDetailActivity for that combo.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;

import java.util.List;

/**
 * Single-layout adapter: every row inflates item_lv_combo_list. Data may start as null and be
 * replaced later through the base adapter.
 */
public class DiscoverComboListAdapter extends BaseQuickAdapter<ComboItem> {
    public DiscoverComboListAdapter(List<ComboItem> data) {
        super(R.layout.item_lv_combo_list, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ComboItem comboItem) {
        SimpleDraweeView draweeView = baseViewHolder.getView(R.id.item_image);
        draweeView.setImageURI(comboItem.imageUrl);
        baseViewHolder.setText(R.id.item_title, comboItem.name);
        baseViewHolder.setText(R.id.item_name, comboItem.serviceName);

        TextView mFree = (TextView) baseViewHolder.getView(R.id.item_free);
        TextView mPrice = (TextView) baseViewHolder.getView(R.id.item_price);
        TextView mReferencePrice = (TextView) baseViewHolder.getView(R.id.item_reference_price);

        // The free-booking label appears only when both conditions hold. For example,
        // isAppointment 1 with price 0 shows it, while isAppointment 1 with price 50 shows the two
        // prices. Both branches set all three visibilities because row views are recycled, and a
        // stale GONE would otherwise carry over to the next item.
        if (comboItem.isAppointment == 1&&comboItem.price==0) {
            mPrice.setVisibility(View.GONE);
            mReferencePrice.setVisibility(View.GONE);
            mFree.setVisibility(View.VISIBLE);
            mFree.setText("免费预约");
        } else {
            mFree.setVisibility(View.GONE);
            mPrice.setVisibility(View.VISIBLE);
            mReferencePrice.setVisibility(View.VISIBLE);
            // %s formats the number through its string value, so the shown text follows the
            // field's type.
            mPrice.setText(String.format("￥%s", comboItem.price));
            mReferencePrice.setText(String.format("门市价:￥%s", comboItem.referencePrice));
        }
        // The raw sold count is shortened by SimplifyNumberUtlis.intToString before the label is
        // added.
        baseViewHolder.setText(R.id.item_count, String.format("已售:%s", SimplifyNumberUtlis.intToString(comboItem.soldCount)));
        // The listener is replaced on every bind so that the captured comboItem always matches the
        // row currently shown.
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ComboDetailActivity.class);
                Bundle bundle = new Bundle();
                // Only the combo id is passed, under the key "id".
                bundle.putInt("id", comboItem.comboId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
