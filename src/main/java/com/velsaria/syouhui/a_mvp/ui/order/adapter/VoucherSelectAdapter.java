/*
 * Binds the rows of the order voucher picker: one top row and any number of voucher rows. Vouchers
 * in the unavailable list are greyed out and their rows lose their click listener. Every other
 * voucher row, and the top row, passes its voucher's voucherId and the voucher itself to
 * onItemSelect. setOnItemClickBack must be called before any row is tapped, because the click
 * handlers call it without a check.
 */
package com.velsaria.syouhui.a_mvp.ui.order.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单代金券选择
 */
public class VoucherSelectAdapter extends BaseMultiItemQuickAdapter<Voucher> {

    /**
     * Despite its name, this holds Voucher objects, not ids, and convert matches rows against it
     * with List.contains, which means Voucher.equals.
     */
    private List<Voucher> unavailableId;
    private OnItemClickBack onItemClickBack;

    public VoucherSelectAdapter(List<Voucher> data) {
        super(data);
        // TYPE_TOP is the top row and TYPE_ITEM a voucher row. convert handles only these two types.
        addItemType(Voucher.TYPE_TOP, R.layout.item_lv_voucher_top);
        addItemType(Voucher.TYPE_ITEM, R.layout.item_lv_voucher_item);
        // It starts empty, so every voucher row is shown as available until setUnavailableId is
        // called.
        unavailableId = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Voucher voucher) {
        // Rows of any other view type get no binding.
        switch (baseViewHolder.getItemViewType()) {
            case Voucher.TYPE_TOP:
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The top row passes its own voucher's id and object, the same as a
                        // voucher row.
                        onItemClickBack.onItemSelect(voucher.voucherId, voucher);
                    }
                });
                break;
            case Voucher.TYPE_ITEM:
                RelativeLayout itemLayout = (RelativeLayout) baseViewHolder.getView(R.id.item_layout);
                TextView itemPrice = (TextView) baseViewHolder.getView(R.id.price_value);
                TextView itemName = (TextView) baseViewHolder.getView(R.id.item_name);
                TextView itemTime = (TextView) baseViewHolder.getView(R.id.item_valid_time);
                TextView itemTip = (TextView) baseViewHolder.getView(R.id.item_tip);
                // intValue drops the fraction, so a priceValue of 19.9 is shown as "￥19".
                itemPrice.setText(String.format("￥%s", Float.valueOf(voucher.priceValue).intValue()));
                itemName.setText(voucher.name);
                itemTime.setText(String.format("有效期:%s-%s",voucher.starTime,voucher.endTime));
                itemTip.setText(voucher.content);
                // An available row gets the theme colours and a click listener. A row in the list
                // gets grey colours and no listener.
                if (!unavailableId.contains(voucher)) {
                    itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    itemPrice.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                    itemName.setTextColor(mContext.getResources().getColor(R.color.tf_black_f3));
                    itemTime.setTextColor(mContext.getResources().getColor(R.color.tf_black_f3));
                    itemTip.setTextColor(mContext.getResources().getColor(R.color.tf_black_f3));
                    baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClickBack.onItemSelect(voucher.voucherId, voucher);
                        }
                    });
                } else {
                    itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gery_e5));
                    itemPrice.setTextColor(mContext.getResources().getColor(R.color.tf_black_f9));
                    itemName.setTextColor(mContext.getResources().getColor(R.color.tf_black_f9));
                    itemTime.setTextColor(mContext.getResources().getColor(R.color.tf_black_f9));
                    itemTip.setTextColor(mContext.getResources().getColor(R.color.tf_black_f9));
                    // a recycled view may still carry the listener of an available voucher
                    baseViewHolder.getConvertView().setOnClickListener(null);
                }
                break;
        }
    }

    /**
     * This keeps the caller's list itself. Later changes to that list affect the next convert
     * calls, but this method does not redraw rows that are already bound.
     */
    public void setUnavailableId(List<Voucher> unavailableId) {
        this.unavailableId = unavailableId;
    }

    /**
     * Item的点击回调
     */
    public interface OnItemClickBack {
        public void onItemSelect(int id, Voucher obj);
    }

    public void setOnItemClickBack(OnItemClickBack onItemClickBack) {
        this.onItemClickBack = onItemClickBack;
    }
}
