/*
 * Fetches access information from the app's server with two POST requests sent through the shared
 * Volley queue: one for the logged-out state and one for the logged-in state. Each request sends
 * app_token and sign. The login request also sends user_id and sess_id from MyApplication. When
 * ResponseResult reports success, the data object and its expire_time, multiplied by 1000, are
 * stored back on MyApplication.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class YouZanTool {

    /**
     * 获取未登录状态的有赞信息
     */
    public static void getUnLoginAccessInfo(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        String url  = "https://api.app-server.example:8080/v1/youzan/initToken";
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String o) {
                ResponseResult responseResult = new ResponseResult(o);
                // Only a response that ResponseResult marks as successful changes stored state; a
                // failed reply or a network error leaves the earlier values in place.
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // optLong returns 0 when expire_time is absent, so the stored time becomes 0;
                    // otherwise the value is multiplied by 1000, so 7200 is stored as 7200000.
                    long time = data.optLong("expire_time");
                    MyApplication.getInstance().setUnLoginJsonObject(data);
                    MyApplication.getInstance().setEfficeTime(time * 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Nothing is returned here; the result arrives later through the listener, so callers must
        // read MyApplication after the response is handled, not right after this call.
        VolleyController.getInstance(context).addToQueue(request);
    }

    /**
     * 获取登录状态有赞信息
     */
    public static void getLoginAccessInfo(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));
        String url  = "https://api.app-server.example:8080/v1/youzan/login";
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String o) {
                ResponseResult responseResult = new ResponseResult(o);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // Logged-in data goes to its own setter and expiry field, separate from the
                    // logged-out ones, so both states are kept side by side.
                    MyApplication.getInstance().setJsonObject(data);
                    long time = data.optLong("expire_time");
                    MyApplication.getInstance().setLoginEfficeTime(time * 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleyController.getInstance(context).addToQueue(request);
    }
}
