/*
 * Contract requiring an order-detail model to prepare its data through initData.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

public interface OrderDetailModelPort {
    void initData();
}
