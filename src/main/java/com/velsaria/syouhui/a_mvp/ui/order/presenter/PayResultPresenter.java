/*
 * Shows a finished payment and routes the user back according to the origin screen held in
 * model.tag. Orders started in OrderActivity lead to their detail screen. For list and detail
 * origins, an EventBus event carries the order number and list position.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.ui.order.model.PayResultModel;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderDetailsActivity;
import com.velsaria.syouhui.eventbus.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * 和PayResultActivity交互
 */
public class PayResultPresenter {

    public Context context;
    public PayResultPort port;
    public PayResultModel model;

    public PayResultPresenter(Context context, PayResultPort payResultPort) {
        this.context = context;
        this.port = payResultPort;
        this.model = new PayResultModel();
    }

    public void initView(Bundle bundle) {
        model.initData(bundle);     //逻辑预处理
        // Prices become text through String.valueOf, so a float such as 99 shows as 99.0.
        port.setView(model.title, model.serveName, String.valueOf(model.price), String.valueOf(model.referencePrice), model.classType, model.appointmentTime); //界面显示

    }

    /**
     * Back from the list or detail origin posts code 200 first; any other origin just finishes.
     */
    public void onBackOpt() { //返回操作
        if (model.tag.equals("OrderListActivity") || model.tag.equals("OrderDetailsActivity")) {
            Bundle bundle = new Bundle();
            bundle.putString("order_number", model.orderNumber);
            bundle.putInt("position", model.position);
            EventBus.getDefault().post(new BaseEvent("PayResultActivity", 200, bundle));
        }
        port.onFinish();
    }

    /**
     * Each origin gets its own action: OrderActivity opens order details, the list origin posts
     * code 201 and the detail origin posts 202. An unmatched tag only finishes the screen.
     */
    public void checkOrdList() { //返回列表
        switch (model.tag) {
            case "OrderActivity":
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_number", model.orderNumber);
                bundle.putString("tag", "PayResultActivity");
                intent.putExtras(bundle);
                context.startActivity(intent);
                port.onFinish();
                break;
            case "OrderListActivity":

                bundle = new Bundle();
                bundle.putString("order_number", model.orderNumber);
                bundle.putInt("position", model.position);
                EventBus.getDefault().post(new BaseEvent("PayResultActivity", 201, bundle));
                break;
            case "OrderDetailsActivity":
                bundle = new Bundle();
                bundle.putString("order_number", model.orderNumber);
                bundle.putInt("position", model.position);
                EventBus.getDefault().post(new BaseEvent("PayResultActivity", 202, bundle));
                break;
        }
        port.onFinish();
    }
}
