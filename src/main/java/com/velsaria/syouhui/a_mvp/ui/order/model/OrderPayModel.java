/*
 * Holds the payment screen's state. initData fills it from the Bundle, and calculateNeedPrice
 * applies the passed voucher to the payment amount. payType defaults to WeChat Pay.
 */
package com.velsaria.syouhui.a_mvp.ui.order.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.bean.Voucher;

public class OrderPayModel implements OrderPayModelPort{
    public static final int WE_CHAT_PAY = 1;
    public static final int ZHI_FU_BAO_PAY = 2;
    public Bundle bundle;
    public int comboId;
    public int classType;
    public float totalPrice,needPrice;
    public Voucher voucher;
    public String serveName;
    public String title;
    /**
     * initData resets both flags, so a reused model starts out not paying and not timed out.
     */
    public boolean isPaying=false,isTimeOver=false;
    public String orderNumber;
    public int payType;
    public long time_difference;
    public String starTime,endTime;
    public int buyCount;
    public String tag="";
    public Float price=0f,referencePrice=0f;
    public String appointmentTime="";
    @Override
    public void initData(Bundle bundle) {
        this.bundle=bundle;
        isPaying=false;
        isTimeOver=false;
        tag=bundle.getString("tag");
        // With a default of "", an absent key gives an empty string, not null.
        appointmentTime = bundle.getString("appointment_time","");

        // The combo price and reference price are read only when no appointment time is given.
        // Otherwise they stay 0.
        if(TextUtils.isEmpty(appointmentTime)) {
            price = bundle.getFloat("combo_price");
            referencePrice = bundle.getFloat("combo_reference_price");
        }
        comboId=bundle.getInt("combo_id");
        title=bundle.getString("combo_title");
        serveName=bundle.getString("combo_name");
        classType=bundle.getInt("combo_type");
        buyCount=bundle.getInt("buy_count");
        payType=WE_CHAT_PAY;
        time_difference = bundle.getLong("time_difference");
        orderNumber=bundle.getString("order_number");
        starTime = bundle.getString("current_time");
        endTime = bundle.getString("close_time");
        // The amount arrives as text. A value that is not a number throws NumberFormatException,
        // and a missing key throws NullPointerException.
        totalPrice= Float.valueOf(bundle.getString("payment_amount"));
        voucher= bundle.getParcelable("voucher_item");
    }

    /**
     * 计算当前应付价格
     */
    public void calculateNeedPrice(){
        if (voucher != null) {
            float need = totalPrice - voucher.priceValue;
            // The amount due is floored at zero. A total of 80 with a voucher worth 100 gives 0.
            if (need < 0) {
                needPrice = 0;
            } else {
                needPrice = need;
            }
        } else {
            needPrice = totalPrice;
        }
    }
}
