/*
 * Loads a paged order list for a chosen category and tab, and cancels orders from it. initView
 * resets the model to page one and fetches it, guarded by isLoading. That response also carries
 * category and sub-category lists for the view. getOrderListMore steps the page forward with the
 * same filters and delivers orders only, and cancleOrder posts a cancellation and echoes the order
 * and row back.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderClass;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderListModel;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderSubClass;

import org.json.JSONObject;

/**
 * @描述 持有
 */
public class OrderListPresenter {

    private OrderListPort orderListPort;
    private OrderListModel orderListModel;
    private Context mContext;

    public OrderListPresenter(Context mContext, OrderListPort orderListPort) {
        orderListModel = new OrderListModel();
        this.mContext = mContext;
        this.orderListPort = orderListPort;
    }

    public void initView(int order_class,int tab) {
        orderListModel.initData();
        orderListModel.currentPage = 1;
        httpGetOrderListData(order_class, tab,orderListModel.currentPage);
    }

    /*获取数据*/
    private void httpGetOrderListData(int order_class, int tab, final int currentPage) {
        // Repeated initView calls while a request runs are ignored; both callbacks clear the flag
        // so the next load can start.
        if (!orderListModel.isLoading) {
            orderListModel.isLoading = true;

            HttpAsk.getOrderListInfo(mContext, order_class, tab, currentPage, new JsonCallBack() {
                @Override
                public void onJsonSuccess(JSONObject data) {
                    orderListModel.isLoading = false;
                    // Orders come from body, the category tabs from order_type and the sub-tabs
                    // from order_tab.
                    orderListModel.mOrderData = GsonConvert.fromJsonList(data.optString("body"), NewOrder.class);
                    orderListModel.mOrderClassData = GsonConvert.fromJsonList(data.optString("order_type"), OrderClass.class);
                    orderListModel.mSubOrderClassData = GsonConvert.fromJsonList(data.optString("order_tab"), OrderSubClass.class);
                    orderListPort.setView(orderListModel.mOrderClassData,orderListModel.mSubOrderClassData,orderListModel.mOrderData);
                }

                @Override
                public void onJsonError(String errorMsg) {
                    orderListModel.isLoading = false;
                    orderListPort.httpFail(mContext.getString(R.string.network_error));
                }
            });
        }
    }

    /*加载更多*/
    public void getOrderListMore(final int order_class, final int tab) {
        orderListModel.addCurrentPage();
        HttpAsk.getOrderListInfo(mContext, order_class, tab, orderListModel.currentPage , new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                orderListModel.mOrderData = GsonConvert.fromJsonList(data.optString("body"), NewOrder.class);
                // Fewer than 10 orders marks the end: 4 orders triggers the end message, then
                // loadComplete still delivers those 4.
                if (orderListModel.mOrderData.size() < 10) {
                    orderListPort.isFallLoadComplete("-- 没有更多数据了 --");
                }
                orderListPort.loadComplete(orderListModel.mOrderData);
            }

            @Override
            public void onJsonError(String errorMsg) {
                // Reverts the page increment so the next load-more asks for the failed page again.
                orderListModel.currentPage--;
                orderListPort.loadFail();
            }
        });

    }

    /*取消订单*/
    public void cancleOrder(final NewOrder order, final int position) {
        // Only the order number is sent; position is just handed back to the port on success.
        HttpAsk.postCancelOrder(mContext, order.order_number, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                orderListPort.cancelOrderSuccess(order,position);
            }

            @Override
            public void onJsonError(String errorMsg) {
                // A failed cancel is reported through loadFail, the same callback used for a
                // failed page load.
                orderListPort.loadFail();
            }
        });
    }
}
