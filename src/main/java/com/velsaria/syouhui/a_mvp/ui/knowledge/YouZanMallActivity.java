/*
 * Shows the shop home page inside the Youzan SDK browser and keeps the page's shop session in step
 * with the app's own login. Shop tokens are cached in MyApplication. The page can raise an auth
 * event, or LoginActivity can post action 115 over EventBus. In response the activity syncs the
 * cached token, fetches a new one with getLoginAccessInfo, or syncs an anonymous token. Chooser,
 * title and share events from the page map onto Android intents and the app bar, and the back key
 * walks the web history before leaving.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.basic.web.plugin.YouzanWebViewClient;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class YouZanMallActivity extends BaseActivity {
    private ImageView                   mAppBarBack;
    private TextView                    mAppBarTitle;
    private ImageView                   mAppBarMore;
    private YouzanBrowser mWebView;
    static final  int    REQUEST_CODE_LOGIN = 17;
    /**
     * Counts failed token requests for this activity and is never reset.
     */
    private       int    mRetryCount        = 0;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_you_zan_mall_layout);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mWebView = (YouzanBrowser) findViewById(R.id.view);
    }

    @Override
    protected void initialization() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        // Paired with unregister in onDestroy; without that call the bus would keep delivering to
        // a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        mWebView.loadUrl("https://h5.youzan.com/v2/showcase/homepage?alias=16kz3mcu8");

        // Turns on JavaScript and DOM storage for the shop page's scripts, and turns off saved
        // passwords, saved form data and zoom. The wide viewport lets the page's viewport settings
        // apply.
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);

        // Extends the SDK's client so its own URL handling still runs; the overrides only add a
        // log line for each finished page.
        mWebView.setWebViewClient(new YouzanWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d(url);
                super.onPageFinished(view, url);
            }
        });

        // 重写登录事件
        mWebView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean needLogin) {
                // Four cases. Logged in without a cached shop token fetches one, which later syncs
                // and reloads. Logged in with a token syncs it at once. Not logged in on a page
                // that needs login goes to AuthLogin. Otherwise an anonymous token is synced.
                if (MyApplication.getInstance().getIsLogin() && MyApplication.getInstance().getJsonObject() == null) {
                    getLoginAccessInfo();//还没有商城登录信息: 先获取, 获取后同步
                } else if (MyApplication.getInstance().getIsLogin()) {
                    try {
                        mWebView.sync(new YouzanToken(MyApplication.getInstance().getJsonObject()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (needLogin) {
                    if (AuthLogin.getInstance().isLogin(YouZanMallActivity.this)) {

                    }
                } else {
                    try {
                        mWebView.sync(new YouzanToken(MyApplication.getInstance().getUnLoginJsonObject()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //重写图片上传事件
        mWebView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                // The SDK supplies both the intent and the request code, so the result returns to
                // this activity under the SDK's code.
                YouZanMallActivity.this.startActivityForResult(intent, requestCode);
            }
        });

        //当前webView的title
        mWebView.subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
                // Copies the web page's current title into the app bar when the page reports a
                // state change.
                mAppBarTitle.setText(mWebView.getTitle());
            }
        });

        //当前H5页面有分享操作
        mWebView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel data) {
                // The link follows the description directly with no separator, and the title goes
                // in as the subject.
                String content = data.getDesc() + data.getLink();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                YouZanMallActivity.this.startActivity(sendIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls this on the main thread because of its name. Only LoginActivity
     * events with action type 115 are handled.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event.activityName.equals("LoginActivity")) {
            switch (event.actionType) {
                case 115:
                    // Without a cached token, the fetch does the sync and reload itself. Otherwise
                    // the cached token is synced and the page reloaded so it picks up the new
                    // session.
                    if(MyApplication.getInstance().getJsonObject()== null) {
                        getLoginAccessInfo();
                    } else {
                        try {
                            mWebView.sync(new YouzanToken(MyApplication.getInstance().getJsonObject()));
                            mWebView.reload();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back first steps through the web history; the default handling runs only when there is
        // none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * 获取商城登录信息OAuth
     */
    public void getLoginAccessInfo() {
        // The request form carries the app token, a signature, the user id and the session id.
        HashMap<String, String> params = new HashMap<>();
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sign", "YOUR_SIGN_KEY");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", String.valueOf(MyApplication.getInstance().getSeesId()));

        String url = "https://api.mall-backend.example:8080/v1/youzan/login";
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // A response that is not a success changes nothing: no cache update, no sync and
                // no retry.
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    MyApplication.getInstance().setJsonObject(data);
                    // expire_time is multiplied by 1000, so 3600 is stored as 3600000; a missing
                    // field reads as 0.
                    MyApplication.getInstance().setLoginEfficeTime(data.optLong("expire_time") * 1000);
                    try {
                        mWebView.sync(new YouzanToken(data));
                        mWebView.reload();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The cache and expiry are cleared, so other code sees no token while the request
                // repeats.
                MyApplication.getInstance().setJsonObject(null);
                MyApplication.getInstance().setLoginEfficeTime(0);
                // Each retry is a fresh call of this method and shares mRetryCount. A first
                // failure plus three failing retries leaves the count at 3 and stops, and later
                // failures in this activity never retry.
                if (mRetryCount < 3) {
                    mRetryCount++;
                    getLoginAccessInfo();
                }
            }
        });
        // Queued on the app-wide Volley queue; the callbacks run later, after this method returns.
        VolleyController.getInstance(this).addToQueue(request);
    }
}
