/*
 * Turns Volley string responses into JSON callbacks. successListener logs the body, parses it with
 * ResponseResult, and calls onJsonSuccess with its data or onJsonError with the numeric error code
 * as a string. failListener ignores the VolleyError and calls onJsonError with "-1", so subclasses
 * receive every failure as a code string.
 */
package com.velsaria.syouhui.a_mvp.network.callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.utils.LogUtils;

import org.json.JSONObject;

public abstract  class JsonCallBack {
    private static final String TAG = "JsonCallBack";

    public abstract void onJsonSuccess(JSONObject obj);
    public abstract void onJsonError(String error);
    public Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            LogUtils.d(TAG, response);
            ResponseResult result = new ResponseResult(response);
            if (result.isReqSuccess()) {
                onJsonSuccess(result.getData());
            } else {
                onJsonError(String.valueOf(result.getErrorCode()));
            }
        }
    };

    public Response.ErrorListener failListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onJsonError(String.valueOf(-1));
        }
    };
}
