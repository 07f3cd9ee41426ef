/*
 * Drives an order detail screen: it loads one order's detail, cancels orders and opens related
 * screens. initView clears the model and requests the detail for an order number and location. A
 * successful response fills the header list, package, service and body on the model and hands all
 * four to the port. The open methods read those model fields, so they depend on a detail load
 * having succeeded first.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderDetailModel;
import com.velsaria.syouhui.activity.find.doctor.MapViewActivity;
import com.velsaria.syouhui.bean.Header;
import com.velsaria.syouhui.bean.OrderBody;
import com.velsaria.syouhui.bean.OrderPackage;
import com.velsaria.syouhui.bean.Service;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.json.JSONObject;

public class OrderDetailPresenter {

    private OrderDetailPort orderDetailPort;
    private OrderDetailModel orderDetailModel;
    private Context mContext;
    private AppSharePreference appSharePreference;
    /**
     * Used to parse package and body directly, while header and service go through GsonConvert.
     */
    private Gson gson;

    public OrderDetailPresenter(Context mContext, OrderDetailPort orderDetailPort) {
        orderDetailModel = new OrderDetailModel();
        this.mContext = mContext;
        this.orderDetailPort = orderDetailPort;
        appSharePreference = new AppSharePreference(mContext);
        gson = new Gson();
    }

    public void initView(float latitude, float longitude, String order_number) {
        orderDetailModel.initData();
        httpGetOrderDetailInfo(latitude,longitude,order_number);
    }

    /*获取数据*/
    private void httpGetOrderDetailInfo(float latitude, float longitude, String order_number) {
        HttpAsk.getOrderDetailInfo(mContext, order_number, latitude, longitude, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Each part is parsed from its own key of the response; all four are stored before
                // setView, so later navigation reads the same objects the view shows.
                orderDetailModel.mHeaderData = GsonConvert.fromJsonList(data.optString("header"), Header.class);
                orderDetailModel.orderPackage = gson.fromJson(data.optString("package"),OrderPackage.class);
                orderDetailModel.service = GsonConvert.fromJson(data.optString("service"), Service.class);
                orderDetailModel.orderBody = gson.fromJson(data.optString("body"),OrderBody.class);
                orderDetailPort.setView(orderDetailModel.mHeaderData,orderDetailModel.orderPackage,orderDetailModel.service,orderDetailModel.orderBody);
            }

            @Override
            public void onJsonError(String errorMsg) {
                orderDetailPort.httFaild(errorMsg);
            }
        });
    }

    /*取消订单*/
    public void cancleOrder(final OrderBody order, final int position) {
        // Order and position are final so the callback can capture them; position is not sent,
        // only handed back on success.
        HttpAsk.postCancelOrder(mContext, order.order_number, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                orderDetailPort.cancelOrderSuccess(order,position);
            }
            @Override
            public void onJsonError(String errorMsg) {
                // Cancel failures share the load error callback.
                orderDetailPort.httFaild(errorMsg);
            }
        });
    }

    /*打开地图界面*/
    public void openMapActivity(String address) {
        Intent intent = new Intent(mContext, MapViewActivity.class);
        Bundle bundle = new Bundle();
        // Coordinates come from stored preferences, not from the location passed to initView.
        bundle.putDouble("Lat", Double.valueOf(appSharePreference.getLat()));
        bundle.putDouble("Lng", Double.valueOf(appSharePreference.getLng()));
        bundle.putString("address", address);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /*打开		->	详情界面*/
    public void openComboDetailActivity() {
        Intent intent = new Intent(mContext, ComboDetailActivity.class);
        Bundle bundle = new Bundle();
        // Needs orderBody set by a successful detail load; the product id is passed under the key
        // id.
        bundle.putInt("id", orderDetailModel.orderBody.commodities_id);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /*过期*/
    public void openOverTimeView() {
        Intent intent2 = new Intent(mContext, ComboDetailActivity.class);
        Bundle bundle = new Bundle();
        // Opens the same detail screen as openComboDetailActivity, but keyed by the package's id
        // instead of the body's product id.
        bundle.putInt("id", orderDetailModel.orderPackage.package_id);
        intent2.putExtras(bundle);
        mContext.startActivity(intent2);
    }
}
