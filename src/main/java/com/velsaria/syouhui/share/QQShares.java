/*
 * Shares a link to QQ through the Tencent SDK and, when the share completes, reports it to the
 * server according to a share kind stored in AppSharePreference. init must run before share,
 * because it creates appSp and the Tencent instance from the tencent_appid meta-data. share builds
 * the Bundle and passes it to shareToQQ with a BaseUiListener, whose onComplete reads the stored
 * modify value and sends a score request through getShareStatus, a share-count request through
 * httpPostShare, or a Umeng event. Both requests go on the shared Volley queue, and the
 * share-count response is posted to the default EventBus.
 */
package com.velsaria.syouhui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.PackageUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ分享的类
 */

public class QQShares {
    /**
     * Must be an Activity by the time share is called, since it is cast for shareToQQ.
     */
    private Context context;
    private AppSharePreference appSp;
    private String APPID;
    private Tencent mTencent;

    public QQShares(Context context) {
        this.context = context;
    }

    public void init() {
        appSp = new AppSharePreference(context);
        // getInt reads the meta-data as a number, so a missing or non-integer entry gives 0 and
        // APPID becomes "0"; String.valueOf turns the number back into the text createInstance
        // takes.
        APPID = String.valueOf(PackageUtils.getMetaData(context).getInt("tencent_appid"));
        // Keeps one Tencent instance per QQShares object if init runs again, while appSp and APPID
        // are rebuilt each time.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, context.getApplicationContext());
        }
    }

    /**
     * @param message 分享内容
     * @param title   分享的标题
     * @param url     分享的url
     * @param imgUrl  分享的图片
     * @param flag    为100时imgUrl是网络图片，否则是本地图片
     */
    public void share(String message, String title, String url, String imgUrl, int flag) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        if (imgUrl != null) {
            // flag 100 sends imgUrl as a remote image URL; any other value, for example 0, sends
            // it as a local file path.
            if (flag == 100) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
            } else {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrl);
            }
        } else {
            // A null imgUrl falls back to a fixed remote icon, whatever the flag.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://video.example/2017/09/06/icon.png");
        }
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, message);
        // A context that is not an Activity makes this cast throw ClassCastException.
        mTencent.shareToQQ((Activity) context, params, new BaseUiListener());
    }

    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // Nothing is reported unless the stored share-state flag is set; getModify must not
            // return null here, since equals is called on it.
            if (appSp.getStatusShareState()) {
                if (appSp.getModify().equals("share_part_time_activities")) {
                    getShareStatus("share_part_time_activities");
                } else if (appSp.getModify().equals("share_wallet")) {
                    getShareStatus("share_wallet");
                } else if (appSp.getModify().equals("share_status")) {
                } else if (appSp.getModify().equals("share_article")) {
                    getShareStatus("share_article");
                } else if (appSp.getModify().equals("share_tab")) {
                    // A tab share raises the post's share count and also reports score under the
                    // modify value share_status, not share_tab.
                    httpPostShare(appSp.getSharePostsId());
                    getShareStatus("share_status");
                } else if (appSp.getModify().equals("share_QRCode")) {
                    UmengEventStatistics.eventStatistics(context, UmengEvent.EVENT_INVITED_FRIEND);
                } else if (appSp.getModify().equals("function")) {
                    UmengEventStatistics.eventStatistics(context, UmengEvent.EVENT_MALL_SHARE);
                } else if (appSp.getModify().equals("video_share")) {
                }
            }
        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's error code, message and detail in one short toast.
            Toast.makeText(context, "onError:" + "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "onCancel", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享成功后上报积分
     */
    public void getShareStatus(final String modify) {
        // The modify value sent with the request tells the server which kind of share is being
        // scored.
        String url = "https://203.0.113.10:8693/v9/score/setUserScore";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("modify", modify);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // Runs for any successful HTTP response, so the article-share event is recorded
                // whether or not isReqSuccess is true; request errors go to the empty error
                // listener.
                if (modify.equals("share_article")) {
                    UmengEventStatistics.eventStatistics(context, UmengEvent.EVENT_KNOWLEDGE_ARITLE_SHARE);
                }
                if (responseResult.isReqSuccess()) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Requests run asynchronously, so onComplete returns before the server answers.
        VolleyController.getInstance(context).addToQueue(request);
    }

    /**
     * 添加分享次数
     */
    private void httpPostShare(int postsId) {
        String url = "https://203.0.113.10:8693/v9/group/addStatusShareNum";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        // The post id is read from AppSharePreference by onComplete, so it must be stored before
        // the share starts.
        params.put("status_id", String.valueOf(postsId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // On any response this logs it, records the status-share event and posts a
                // SHARE_BACK_PRESSED event whose bundle carries the stored position and tab name.
                LogUtils.d("QQShare", s);
                Bundle bundle = new Bundle();
                UmengEventStatistics.eventStatistics(context, UmengEvent.EVENT_STATUS_SHARE);
                bundle.putInt("position", appSp.getPosition());
                bundle.putString("tab_name", appSp.getTag());
                EventBus.getDefault().post(new BaseEvent("share_back", BaseAction.SHARE_BACK_PRESSED, bundle));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged, so no EventBus event is posted for a failed request.
                LogUtils.d("QQShare", volleyError.toString());
            }
        });
        VolleyController.getInstance(context).addToQueue(post);
    }
}
