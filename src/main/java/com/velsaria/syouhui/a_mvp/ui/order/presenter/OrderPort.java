/*
 * Callbacks OrderPresenter uses to drive the order screen: finishing, toasts, the loading dialog,
 * failed fetches, and redrawing the order, voucher and price-breakdown views with values it has
 * already computed.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import com.velsaria.syouhui.a_mvp.bean.OrderInfo;
import com.velsaria.syouhui.bean.Voucher;

/**
 * Activity和Presenter之间的交互
 */
public interface OrderPort {
    void onFinish();

    void httpFail(String msg);

    void showToast(String msg);

    void showLoadingDialog(String msg);

    void dismissLoadDialog();

    void setView(String tip, OrderInfo orderInfo);

    void setVoucherDetail(Voucher voucher, int voucherSize, boolean disUse, float needPrice, int buyCount);

    void setOrderDetail(boolean isOpen, Voucher voucher, float needPrice, String serveMeal, float totalPrice, int buyCount);

}
