/*
 * Stand-in for com.studio.jframework.network.volley.VolleyErrorHelper, part of the com.studio.jframework
 * utility framework, which no registry serves. Turns a VolleyError into a readable message (the app
 * logs it).
 */
package com.studio.jframework.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;

public class VolleyErrorHelper {

    public static String getMessage(VolleyError error) {
        if (error == null) {
            return "未知错误";
        }
        if (error instanceof TimeoutError) {
            return "连接服务器超时";
        }
        if (error instanceof NoConnectionError) {
            return "无法连接服务器: " + error.getMessage();
        }
        if (error instanceof AuthFailureError) {
            return "认证失败" + statusOf(error);
        }
        if (error instanceof ServerError) {
            return "服务器错误" + statusOf(error);
        }
        if (error instanceof ParseError) {
            return "数据解析错误: " + error.getMessage();
        }
        if (error instanceof NetworkError) {
            return "网络错误: " + error.getMessage();
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    private static String statusOf(VolleyError error) {
        if (error.networkResponse == null) {
            return "";
        }
        String body = error.networkResponse.data == null ? ""
                : new String(error.networkResponse.data, Charset.forName("UTF-8"));
        return " (" + error.networkResponse.statusCode + ") " + body;
    }
}
