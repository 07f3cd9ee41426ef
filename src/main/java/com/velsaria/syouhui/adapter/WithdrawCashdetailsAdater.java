/*
 * Fills each withdrawal history row with the record's update time and its cash amount, shown with
 * a leading plus sign.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.WithdrawCashdetails;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class WithdrawCashdetailsAdater extends CommonAdapter<WithdrawCashdetails> {
    public WithdrawCashdetailsAdater(Context context, List<WithdrawCashdetails> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not record ids.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, WithdrawCashdetails withdrawCashdetails) {
        holder.setTextByString(R.id.date,withdrawCashdetails.getUpdate_time());
        // The plus sign is joined as a string, so an amount of 50 shows as +50 whatever the
        // value's sign.
        holder.setTextByString(R.id.money,"+"+withdrawCashdetails.getWithdrawals_cash());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_withdraw_cash_details;
    }
}
