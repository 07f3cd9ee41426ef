/*
 * Passes Volley string responses straight through. successListener logs the raw body and hands it
 * unparsed to onJsonSuccess, so the body is never checked for success. failListener ignores the
 * VolleyError and calls onJsonError with a fixed network-settings message.
 */
package com.velsaria.syouhui.a_mvp.network.callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.studio.jframework.utils.LogUtils;

/**
 * 网络反馈回调
 */
public abstract  class StringCallBack {
    private static final String TAG = "StringCallBack";

    public abstract void onJsonSuccess(String result);
    public abstract void onJsonError(String error);
    public Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            LogUtils.d(TAG, response);
            onJsonSuccess(response);
        }
    };

    public Response.ErrorListener failListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onJsonError("请检测网络设置状态");
        }
    };
}
