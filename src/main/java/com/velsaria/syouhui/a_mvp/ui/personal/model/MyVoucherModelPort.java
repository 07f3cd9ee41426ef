/*
 * Contract requiring a voucher model to prepare its data through initData.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

public interface MyVoucherModelPort {
    void initData();
}
