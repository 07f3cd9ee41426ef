/*
 * View contract for an order payment screen: it receives the voucher, name and meal pricing to
 * display, countdown text and the text for the countdown's end, finish notices and toasts.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import com.velsaria.syouhui.bean.Voucher;

public interface OrderPayPort {
    //设置页面数据显示
    void setView(Voucher voucher, String name, String mealTag, float mealPrice, float mealAllPrica, int mealOrderDay, float allMoney);
    //设置定时器显示
    void setDownTimerView(String message);

    void onFinish();

    void showToast(String result);

    void setDownTimerOver(String result);
}
