/*
 * Fetches the refund reasons for an order and submits the one the user picks. initView first calls
 * the model's initData and then requests the list. The server's string array is turned into
 * OptionItems held in the model, and the view gets that same list. postReason sends the chosen
 * reason text, and both requests report errors through the same httpFaild callback.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;

import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.personal.model.RefundReasonModel;
import com.velsaria.syouhui.bean.OptionItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundPresenter {

    public Context mConext;
    private RefundPresenterPort refundPresenterPort;
    private RefundReasonModel model;

    public RefundPresenter(Context mConext, RefundPresenterPort refundPresenterPort) {
        this.mConext = mConext;
        this.refundPresenterPort = refundPresenterPort;
        model = new RefundReasonModel();
    }

    public void initView(String orderNumber){
        // Runs before the request so the model's list exists before the reply appends to it.
        model.initData();
    httpGetRefundList(orderNumber);
    }

    private void httpGetRefundList(String orderNumber) {

        HttpAsk.getRefundReasonInfo(mConext, orderNumber, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                JSONArray array = data.optJSONArray("list");
                // Expects a "list" array in the response.
                for (int i = 0; i < array.length(); i++) {
                    // Each item's id is its index in the array: the third reason gets id 2. Every
                    // item starts unselected.
                    model.mRefundReasonData.add(new OptionItem(i,array.optString(i),false));
                }
                refundPresenterPort.httpGetRefundSuccess(model.mRefundReasonData);
            }

            @Override
            public void onJsonError(String errorMsg) {
                refundPresenterPort.httpFaild(errorMsg);
            }
        });
    }

    public void postReason(String orderNumber, String reason){

        // Sends the reason text as given and doesn't check it.
        HttpAsk.postRefundReason(mConext, orderNumber, reason, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                refundPresenterPort.postRefundSuccess();
            }

            @Override
            public void onJsonError(String errorMsg) {
                refundPresenterPort.httpFaild(errorMsg);
            }
        });
    }
}
