/*
 * Callbacks delivering an order's used_number value and coupon codes, or an error message.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import com.velsaria.syouhui.bean.CouponCode;

import java.util.List;

public interface PayCodeDetailPresenterPort {
    void httpSuccess(String used_number,List<CouponCode> mCouponCodeData);
    void httpFaild(String msg);
}
