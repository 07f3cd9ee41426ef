/*
 * Receives what WeChat sends back after a login authorisation or a share, acts on it, then closes
 * itself. initialization creates a WeChat API handle and passes it the launching intent, and the
 * handle calls back onReq or onResp; onNewIntent does the same for later intents. A successful
 * login stores the returned code and a login flag in app preferences. A successful share reads the
 * share type saved earlier in those preferences and, for some types, posts to the server to award
 * points or count the share before finishing. Cancels, denials and other errors show a toast and
 * finish.
 */
package com.velsaria.syouhui.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

    private IWXAPI api;
    private AppSharePreference appSp;
    private RegisterSharePreference regSp;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initialization() {
        appSp = new AppSharePreference(this);
        regSp = new RegisterSharePreference(this);
        // This activity makes its own API handle instead of using the application's one, with
        // signature checking off (false).
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The handle parses the intent and calls this activity's onReq or onResp with the result.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent, and the activity is finished
        // right after the dispatch, whatever the callback did.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void doMoreInOnCreate() {

    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Any request that WeChat starts only shows a toast and closes this screen.
        showShortToast("微信返回到这里了~");
        finish();

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A SendAuth.Resp marks a login authorisation; any other successful response is
                // treated as a share result.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    // Stores the authorisation code and sets the WeChat login flag before closing.
                    appSp.putCode(code).apply();
                    appSp.putWxAuthLoginStatus(true).apply();
                    finish();
                } else {
                    // The share-state flag gates all follow-up work: when it is off, a successful
                    // share just closes the screen.
                    if (!appSp.getStatusShareState()) {
                        finish();
                    } else {
                        // The share type must have been saved to preferences before the share
                        // started. Four types report points under their own name, "function" and
                        // "share_QRCode" only log an analytics event, and "share_action" and
                        // "video_share" just close.
                        if (appSp.getModify().equals("share_part_time_activities")) {
                            getShareStatus("share_part_time_activities");
                        } else if (appSp.getModify().equals("share_wallet")) {
                            getShareStatus("share_wallet");
                        } else if (appSp.getModify().equals("share_status")) {
                            getShareStatus("share_status");
                        } else if (appSp.getModify().equals("share_article")) {
                            getShareStatus("share_article");
                        } else if (appSp.getModify().equals("function")) {
                            UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_MALL_SHARE);
                            finish();
                        } else if (appSp.getModify().equals("share_tab")) {
                            // Two requests are queued one after the other and answer
                            // independently: one adds to the post's share count, and the other
                            // reports points as "share_status" and closes the activity.
                            httpPostShare(appSp.getSharePostsId());
                            getShareStatus("share_status");
                        } else if (appSp.getModify().equals("share_action")) {
                            finish();
                        } else if (appSp.getModify().equals("share_QRCode")) {
                            UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_INVITED_FRIEND);
                            finish();
                        } else if (appSp.getModify().equals("video_share")) {
                            finish();
                        }
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                result = "发送取消";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:    //用户拒绝授权
                result = "发送被拒绝";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
            // Any error code besides cancel and denial shows a generic toast.
            default:
                result = "发送返回";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    //分享成功后上报积分
    public void getShareStatus(final String modify) {
        String url = "https://203.0.113.10:8693/v9/score/setUserScore";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance()
                .getUserId()));
        params.put("app_token",
                String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("modify", modify);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    if (modify.equals("share_article")) {
                        UmengEventStatistics.eventStatistics(WXEntryActivity.this, UmengEvent.EVENT_KNOWLEDGE_ARITLE_SHARE);
                    }
                    finish();
                } else {
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                finish();
            }
        }
        );
        VolleyController.getInstance(this).addToQueue(request);
    }

    //加上分享人数
    private void httpPostShare(int postsId) {
        String url = "https://203.0.113.10:8693/v9/group/addStatusShareNum";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("status_id", String.valueOf(postsId));

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UmengEventStatistics.eventStatistics(WXEntryActivity.this, UmengEvent.EVENT_STATUS_SHARE);
                Bundle data = new Bundle();
                data.putInt("position", appSp.getPosition());
                data.putString("tab_name", appSp.getTag());
                EventBus.getDefault().post(new BaseEvent("share_back", BaseAction.SHARE_BACK_PRESSED, data));
                LogUtils.d("WeChat", response);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("WeChat", error.toString());
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }
}
