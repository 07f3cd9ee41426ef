/*
 * Asks the server for an app token as soon as an instance is constructed. It sends the screen
 * size, the packaged market channel, the OS release and the device brand as POST parameters
 * through the shared Volley queue. On a successful reply it first hands the raw body to the
 * subclass's onSuccess, then stores the app_token from the response data in shared preferences. A
 * reply the server marks as failed, or a transport error, goes to onError instead. Subclasses
 * supply both callbacks.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.mcxiaoke.packer.helper.PackerNg;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.utils.SizeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class GetAppToken {
    public static final String TAG = "GetAppToken";
    private Context mContext;
    private AppSharePreference appSp;

    /**
     * The constructor is what sends the request, since there is no separate start call, so every
     * new instance issues its own token request.
     */
    public GetAppToken(Context context) {
        this.mContext = context;
        appSp = new AppSharePreference(context);
        httpGetAppToken();
    }

    private void httpGetAppToken() {
        String url = "https://203.0.113.1:8693/v9/application/getAppToken";
        // Sent as pixel width and height joined by an asterisk, for example 1080*1920.
        String dpi = SizeUtils.getScreenWidth(mContext) +"*"+ SizeUtils.getScreenHeight(mContext);
        PackageUtils.getMetaData(mContext);

        Map<String, String> params = new HashMap<String, String>();

        params.put("sign", "YOUR_API_SIGN");
        params.put("phone_type", "2");
        params.put("dpi", dpi);
        // The platform value is the market channel that PackerNg reads from the installed package.
        params.put("platform", PackerNg.getMarket(mContext));
        params.put("os", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);

        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        LogUtils.d(TAG, response);

                        ResponseResult responseResult = new ResponseResult(response);
                        try {
                            if (responseResult.isReqSuccess()) {
                                LogUtils.d("tag--------", response);

                                // onSuccess runs before the token is parsed and saved, so a
                                // subclass that reads the stored token inside onSuccess still sees
                                // the previous value.
                                onSuccess(response);


                                // If the data lacks app_token, the JSONException skips the save
                                // and is only printed, after onSuccess has already been called.
                                String token = responseResult.getData().getString("app_token");
                                LogUtils.e(TAG, "app token received");
                                appSp.putAppToken(token).apply();
                            } else {
                                // A reply the server marks as failed passes the error text from
                                // the response to the subclass.
                                onError(responseResult.getErrorData());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures report the localized network_error string to the
                        // subclass, and Volley's own message is only logged.
                        onError(mContext.getString(R.string.network_error));
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                    }
                });

        VolleyController.getInstance(mContext).addToQueue(post);
    }

    public abstract void onSuccess(String response);

    public abstract void onError(String error);
}
