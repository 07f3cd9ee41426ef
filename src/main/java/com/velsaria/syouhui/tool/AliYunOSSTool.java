/*
 * Fetches temporary OSS credentials from the app server and stores them on MyApplication.
 * getOSSInfo queues a POST on the shared Volley queue and returns at once. On a successful reply
 * the access key, secret, security token, expiry text and the expiry and current stamps are
 * wrapped in an OSSInfo and set on the application. A failed or rejected request leaves the stored
 * info as it was.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.bean.OSSInfo;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 阿里云OSS工具类
 */
public class AliYunOSSTool {

    public static void getOSSInfo(Context context){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        String url = "https://api.example:8080/v1/application/getOssToken";
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseResult response = new ResponseResult(s);
                if (response.isReqSuccess()) {
                    JSONObject data = response.getData();
                    // optString and optLong give empty strings and 0 for absent fields, so a
                    // partial reply still builds and stores an OSSInfo.
                    OSSInfo info = new OSSInfo(
                            data.optString("AccessKeyId"), data.optString("AccessKeySecret"),
                            data.optString("Expiration"), data.optString("SecurityToken"),
                            data.optLong("ExpirationStamp"), data.optLong("NowStamp"));
                    MyApplication.getInstance().setInfo(info);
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
