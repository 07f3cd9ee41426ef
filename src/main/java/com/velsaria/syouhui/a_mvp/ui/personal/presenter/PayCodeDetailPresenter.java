/*
 * Fetches the payment codes for one order and passes them to a port. initView clears the model,
 * then requests by order number. On success it stores the used_number string and the coupon_code
 * list on the model before handing both to httpSuccess. On failure it forwards the server's
 * message.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;

import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.personal.model.PayCodeModel;
import com.velsaria.syouhui.bean.CouponCode;
import com.studio.jframework.utils.LogUtils;

import org.json.JSONObject;

/**
 * @描述 支付码 详情
 */
public class PayCodeDetailPresenter {

    private Context mContext;
    private PayCodeDetailPresenterPort payCodeDetailPresenterPort;
    private PayCodeModel payCodeModel;

    public PayCodeDetailPresenter(Context mContext, PayCodeDetailPresenterPort payCodeDetailPresenterPort) {
        this.mContext = mContext;
        this.payCodeDetailPresenterPort = payCodeDetailPresenterPort;
        payCodeModel = new PayCodeModel();
    }

    public void initView(String orderNumber) {
        payCodeModel.initData();
        httpGetPayCode(orderNumber);
    }

    private void httpGetPayCode(String orderNumber) {
        HttpAsk.getPayCode(mContext, orderNumber, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Logs the raw response at debug level before parsing.
                LogUtils.d("ccccaaaaazzzz",data.toString());
                // used_number is kept as the string from optString, not parsed as a number.
                payCodeModel.used_number = data.optString("used_number");
                payCodeModel.mCouponCodeData = GsonConvert.fromJsonList(data.optString("coupon_code"), CouponCode.class);
                // The model fields are set before the callback, so they hold the latest response
                // while the view handles it.
                payCodeDetailPresenterPort.httpSuccess(payCodeModel.used_number,payCodeModel.mCouponCodeData);
            }

            @Override
            public void onJsonError(String errorMsg) {
                payCodeDetailPresenterPort.httpFaild(errorMsg);
            }
        });
    }
}
