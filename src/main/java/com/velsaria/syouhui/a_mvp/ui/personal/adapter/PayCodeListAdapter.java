/*
 * Lists coupon codes, each with a used or unused label. is_used 0 shows "未使用" (unused) with the
 * label in theme_color and the code in tf_black_f3. Any other value shows "已使用" (used), with both
 * texts in tf_black_f9.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.CouponCode;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class PayCodeListAdapter extends CommonAdapter<CouponCode> {

    public PayCodeListAdapter(Context context, List<CouponCode> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_pay_code_view;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, CouponCode data) {
        TextView mCode = (TextView) holder.getView(R.id.tv_pay_code_name);
        TextView mIsUse = (TextView) holder.getView(R.id.tv_is_use);

        mCode.setText(data.code);
        // Only 0 counts as unused; every other value, including negatives, is treated as used.
        if (data.is_used == 0) {
            mIsUse.setText("未使用");
            mIsUse.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            // Both colors are set in both branches so a recycled row never keeps the other state's
            // colors.
            mCode.setTextColor(ContextCompat.getColor(mContext, R.color.tf_black_f3));
        } else {
            mIsUse.setText("已使用");
            mIsUse.setTextColor(ContextCompat.getColor(mContext, R.color.tf_black_f9));
            mCode.setTextColor(ContextCompat.getColor(mContext, R.color.tf_black_f9));
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
