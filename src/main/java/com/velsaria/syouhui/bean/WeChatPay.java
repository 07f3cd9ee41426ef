package com.velsaria.syouhui.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * WeChat payment request the server prepared for an order (standard WeChat keys), found under
 * "body" of the pay reply or at its top level.
 */
public class WeChatPay {

    public static final String APPID = "appid";
    public static final String PARTNERID = "partnerid";
    public static final String PREPAYID = "prepayid";
    public static final String PACKAGE = "package";
    public static final String NONCESTR = "noncestr";
    public static final String TIMESTAMP = "timestamp";
    public static final String SIGN = "sign";

    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageName;
    private String nonceStr;
    private String timestamp;
    private String sign;

    public WeChatPay() {
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * null when the reply holds no prepay id, i.e. there is nothing to pay with WeChat.
     */
    public static WeChatPay getItem(JSONObject data) {
        JSONObject object = data.optJSONObject("body");
        if (object == null) {
            object = data;
        }
        if (TextUtils.isEmpty(object.optString(PREPAYID))) {
            return null;
        }
        WeChatPay weChatPay = new WeChatPay();
        weChatPay.appId = object.optString(APPID);
        weChatPay.partnerId = object.optString(PARTNERID);
        weChatPay.prepayId = object.optString(PREPAYID);
        weChatPay.packageName = object.optString(PACKAGE);
        weChatPay.nonceStr = object.optString(NONCESTR);
        weChatPay.timestamp = object.optString(TIMESTAMP);
        weChatPay.sign = object.optString(SIGN);
        return weChatPay;
    }
}
