/*
 * Holds a usage number and a coupon-code list; initData creates only the list, leaving used_number
 * null until it is assigned.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import com.velsaria.syouhui.bean.CouponCode;

import java.util.ArrayList;
import java.util.List;

public class PayCodeModel implements PayCodeModelPort {
    public String used_number;
    public List<CouponCode> mCouponCodeData;
    @Override
    public void initData() {
        mCouponCodeData = new ArrayList<>();
    }
}
