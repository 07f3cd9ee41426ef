/*
 * Contract requiring an order-list model to prepare its data through initData.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

public interface OrderListModelPort {
    void initData();
}
