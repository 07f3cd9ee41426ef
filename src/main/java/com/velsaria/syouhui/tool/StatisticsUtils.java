/*
 * Reports app usage to the backend: entry into the app, crash logs and page visits. Each report is
 * a form POST queued on VolleyController carrying the app token, user id and app version. One
 * shared instance keeps the Context from its first creation, and it reads and writes the last
 * stored phone time in AppSharePreference. saveExitTime and saveLoginTime share that stored time:
 * an entry is reported only when at least interval seconds have passed since the last stored exit
 * or entry, and each reported entry sends two requests. Responses are only logged, except that a
 * successful crash upload deletes the crash log file.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.CrashHandler;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.NetworkUtils;
import com.studio.jframework.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计
 */
public class StatisticsUtils {
    private static final String TAG = "StatisticsUtils";
    /**
     * Created by the first getInstance call and kept for the life of the process, together with
     * the Context it was given.
     */
    private static StatisticsUtils instance = null;

    private Context context;
    private AppSharePreference appSp;
    private int interval = 15;//在间隔秒数内再次进入应用不做统计
    /**
     * Set by saveLoginTime to the current time in seconds. uploadStartCount reads it when it adds
     * the status-1 report, so that report carries the time of the entry being recorded.
     */
    private long timestampNow;


    /**
     * Leaves context and appSp unset; only the Context constructor prepares the fields the other
     * methods use.
     */
    public StatisticsUtils() {
    }

    public StatisticsUtils(Context context) {
        this.context = context;
        appSp = new AppSharePreference(context);
    }

    public static synchronized StatisticsUtils getInstance(Context context) {
        if (null == instance) {
            // Only the first caller's context is kept, and contexts passed later are ignored.
            instance = new StatisticsUtils(context);
        }
        return instance;
    }

    /**
     * 统计时间间隔
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Takes seconds, matching the second-based timestamps that saveLoginTime compares.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * 记录进入应用的时间
     */
    public void saveLoginTime() {
        // The last stored exit or recorded entry, in seconds.
        long timestamp = appSp.getPhoneTime();
        timestampNow= System.currentTimeMillis() / 1000;
        //在间隔时间内重复进入应用不做记录
        if ((timestampNow - timestamp) >= interval) {
            // Stores now before uploading, so a quick repeat call within interval measures from
            // the new time. With interval 15: if an exit was stored at 1000, an entry at 1010
            // differs by 10 and is ignored entirely. An entry at 1020 differs by 20, so 1020 is
            // stored and the report carries 1000.
            appSp.putPhoneTime(timestampNow).apply();
            uploadStartCount(2, timestamp);//进入应用统计
        }
    }

    /**
     * 记录退出应用的时间
     */
    public void saveExitTime() {
        long timestamp = System.currentTimeMillis() / 1000;
        // Overwrites the same stored time that saveLoginTime reads, so the next entry is measured
        // from this exit.
        appSp.putPhoneTime(timestamp).apply();
    }

    /**
     * 统计应用进入退出相关信息，使用时间
     *
     * @param statics
     * @param timestamp
     */
    public void uploadStartCount(int statics, long timestamp) {
        String url = "https://203.0.113.10:8693/v9/application/app_status_commit";
        Map<String, String> params = new HashMap<>();
        // Without an app token nothing is sent at all, including the extra status-1 report.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getAppToken())) {
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("sign", "YOUR_SIGN_CODE");
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("network", NetworkUtils.getNetworkType(context));
            params.put("status", String.valueOf(statics));
            params.put("phone_time", String.valueOf(timestamp));
            // Latitude and longitude are always sent; province, city and district are sent only
            // when non-empty.
            float lat = appSp.getLat();
            float lng = appSp.getLng();

            String city = appSp.getCity();
            String province = appSp.getProvince();
            String district = appSp.getDistrict();
            if (!TextUtils.isEmpty(province)) {
                params.put("sheng", province);
            }
            if (!TextUtils.isEmpty(city)) {
                params.put("shi", city);
            }
            if (!TextUtils.isEmpty(district)) {
                params.put("qu", district);
            }

            params.put("lat", String.valueOf(lat));
            params.put("lng", String.valueOf(lng));
            params.put("tj_version", "3.5.1");
            params.put("version", String.valueOf(PackageUtils.getVersionCode(context)));

            // For status 2 this first calls itself with status 1 and timestampNow. One entry
            // therefore queues a status-1 request with the current time ahead of the status-2
            // request with the previous stored time. The inner call has status 1, so it does not
            // recurse again.
            if (statics == 2) {
                uploadStartCount(1,timestampNow);
            }

            LogUtils.d(TAG, "http请求地址:" + url);

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d(TAG, s);

                    ResponseResult responseResult = new ResponseResult(s);

                    if (responseResult.isReqSuccess()) {
                        LogUtils.d(TAG, "统计信息上传成功");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                }
            });
            VolleyController.getInstance(context).addToQueue(request);
        }
    }

    /**
     * 上传错误日志
     */
    public void uploadCrashLog(String s) {
        String url = "https://203.0.113.10:8693/v9/application/crash_log_commit";
        Map<String, String> params = new HashMap<>();
        // Unlike uploadStartCount there is no token check here, and String.valueOf turns a null
        // token into the text "null".
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sign", "YOUR_SIGN_CODE");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("tj_version", "3.5.1");
        params.put("version", String.valueOf(PackageUtils.getVersionCode(context)));
        long timestamp = System.currentTimeMillis() / 1000;
        params.put("phone_time", String.valueOf(timestamp));
        params.put("phone_type", "2");
        params.put("crash_log", s);

        LogUtils.d(TAG, "http请求地址:" + url);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);

                ResponseResult responseResult = new ResponseResult(s);

                if (responseResult.isReqSuccess()) {
                    LogUtils.d(TAG, "错误统计上传成功");
                    // The log file is deleted only after a successful response, so a failed or
                    // rejected upload leaves it in place.
                    CrashHandler.deleteLogFile();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyController.getInstance(context).addToQueue(request);
    }

    /**
     * 上传访问过的各个页面相关信息
     * @param pageId
     * @param pageStatus
     */
    public void uploadPageMessage(int pageId,int pageStatus){
        String url = "https://203.0.113.10:8693/v9/application/app_page_commit";
        Map<String,String>params = new HashMap<>();
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sign", "YOUR_SIGN_CODE");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("tj_version", "3.5.1");
        params.put("version", String.valueOf(PackageUtils.getVersionCode(context)));
        // Page id and status are sent as given, and the other fields match the crash upload minus
        // the log text.
        params.put("page_id", String.valueOf(pageId));
        params.put("page_status",String.valueOf(pageStatus));
        long timestamp = System.currentTimeMillis() / 1000;
        params.put("phone_time", String.valueOf(timestamp));
        params.put("phone_type", "2");

        LogUtils.d(TAG, "http请求地址:" + url);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);

                ResponseResult responseResult = new ResponseResult(s);

                if (responseResult.isReqSuccess()) {
                    LogUtils.d(TAG, "页面信息上传成功");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyController.getInstance(context).addToQueue(request);

    }
}
