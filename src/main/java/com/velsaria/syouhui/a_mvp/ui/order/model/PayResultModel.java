/*
 * Holds what the payment-result screen shows, read once from a Bundle by initData. The combo price
 * and reference price are read only when there is no appointment time.
 */
package com.velsaria.syouhui.a_mvp.ui.order.model;

import android.os.Bundle;
import android.text.TextUtils;

public class PayResultModel implements PayResultModelPort{
    public String title;
    public String orderNumber;
    public String serveName;
    public int classType;
    public int position;
    public String tag;
    public Float price=0f,referencePrice=0f;
    public String appointmentTime="";
    @Override
    public void initData(Bundle bundle) {
        tag=bundle.getString("tag");
        appointmentTime = bundle.getString("appointment_time","");
        // When an appointment time is present, price and referencePrice keep their 0 defaults.
        if(TextUtils.isEmpty(appointmentTime)) {
            price = bundle.getFloat("combo_price");
            referencePrice = bundle.getFloat("combo_reference_price");
        }
        title=bundle.getString("combo_title");
        serveName=bundle.getString("combo_name");
        classType=bundle.getInt("combo_type");
        orderNumber=bundle.getString("order_number");
        // -1 means the Bundle gave no position.
        position=bundle.getInt("position",-1);
    }
}
