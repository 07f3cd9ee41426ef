/*
 * Base class for Volley string requests that also work with cached data. successListener logs the
 * raw body, wraps it in ResponseResult, and sends its data to onJsonSuccess or its error code to
 * onJsonError. failListener reports a fixed network-settings message. Neither listener calls
 * onCacheResult, so callers invoke it themselves.
 */
package com.velsaria.syouhui.a_mvp.network.callback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.utils.LogUtils;

import org.json.JSONObject;

/**
 * 数据缓存反馈回调
 */
public abstract  class CacheCallBack {
    private static final String TAG = "JsonCallBack";
    /**
     * Default false. Nothing here changes it, and both listeners pass it unchanged to every
     * onJsonError call.
     */
    public boolean isHave = false;
    public abstract void onCacheResult(JSONObject obj);     //获取缓存结果
    public abstract void onJsonSuccess(JSONObject obj);     //获取请求结果成功
    public abstract void onJsonError(boolean isHave,String error);//获取请求结果失败
    public Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            LogUtils.d(TAG, response);
            ResponseResult result = new ResponseResult(response);
            if (result.isReqSuccess()) {
                onJsonSuccess(result.getData());
            } else {
                onJsonError(isHave,String.valueOf(result.getErrorCode()));
            }
        }
    };

    public Response.ErrorListener failListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onJsonError(isHave,"请检测网络设置状态");
        }
    };
}
