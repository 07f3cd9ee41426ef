/*
 * Callbacks PayResultPresenter uses to close the result screen and show the purchased order.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

/**
 * 和PayResultActivity交互
 */
public interface PayResultPort {
    void onFinish();

    void setView(String title, String serveName, String price, String referencePrice, int typeClass, String appoTime);
}
