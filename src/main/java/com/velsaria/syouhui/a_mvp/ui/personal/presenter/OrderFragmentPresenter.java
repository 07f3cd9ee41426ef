/*
 * Couples an order-list model and the fragment's port with the caller's context; initFragmentView
 * hands the first load to the private httpGetOrderListInfo method.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;

import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderListModel;

/**
 * @描述 订单1 数据传输/持有
 */

public class OrderFragmentPresenter {

    private OrderFragmentPort orderFragmentPort;
    private OrderListModel model;
    private Context mContext;

    public OrderFragmentPresenter(Context mContext, OrderFragmentPort orderFragmentPort) {
        model = new OrderListModel();
        this.mContext = mContext;
        this.orderFragmentPort = orderFragmentPort;
    }

    public void initFragmentView() {
        httpGetOrderListInfo();
    }

    private void httpGetOrderListInfo() {

    }

    public void loadComboList() {


    }
}
