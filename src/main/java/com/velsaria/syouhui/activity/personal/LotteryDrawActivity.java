/*
 * Shows a campaign web page in a JsWebView, titled with "desc" or a fixed text when that is empty.
 * loadPage appends the user's app token, session id, user id and app version to the url; it runs
 * once from doMoreInOnCreate and again when an EventBus BaseEvent from LoginActivity with action
 * type 115 arrives. Registration on the default EventBus happens in initialization and is undone
 * in onDestroy. The page's requests come back through webViewListener, which handles going back,
 * login and dialing and ignores the rest. The hardware back key steps back through the web history
 * before leaving the page.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bridge.WebViewListener;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.widget.JsWebView;
import com.studio.jframework.utils.PackageUtils;

import de.greenrobot.event.EventBus;

/**
 * 兑换商城轮播图的抽奖活动网页
 * ExchangeMallActivity 传入 "url"(活动链接) 和 "desc"(活动描述, 作标题)
 */
public class LotteryDrawActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "LotteryDrawActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private JsWebView webView;
    private ProgressBar progressBar;

    /**
     * Read once in initialization; loadPage uses it on every load, so the reload after login goes
     * to the same address.
     */
    private String url;
    private String desc;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_lottery_draw);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        webView = (JsWebView) findViewById(R.id.web_result);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
    }

    @Override
    protected void initialization() {
        url = getIntent().getStringExtra("url");
        desc = getIntent().getStringExtra("desc");
        mAppBarTitle.setText(TextUtils.isEmpty(desc) ? "幸运抽奖" : desc);
        mAppBarMore.setVisibility(View.INVISIBLE);
        webView.initWebView();
        // Paired with the unregister in onDestroy; without that the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        webView.setOnListener(webViewListener);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and any lower value shows it again, so a second load such
                // as the reload after login brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        loadPage();
    }

    /**
     * 加载活动页, 带上用户参数
     */
    private void loadPage() {
        // An empty or missing address stops with a toast and leaves the web view blank.
        if (TextUtils.isEmpty(url)) {
            showShortToast("链接地址有误");
            return;
        }
        // The separator depends on whether the address already has a query: "page" becomes
        // "page?app_token=...", while "page?a=1" becomes "page?a=1&app_token=...".
        webView.loadUrl(url + (url.contains("?") ? "&" : "?")
                + "app_token=" + MyApplication.getInstance().getAppToken()
                + "&sign=YOUR_API_SIGN"
                + "&sess_id=" + MyApplication.getInstance().getSeesId()
                + "&user_id=" + MyApplication.getInstance().getUserId()
                + "&version=" + PackageUtils.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                // The back arrow closes the page at once, unlike the back key, which first steps
                // back through the web history.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while web history exists; on the first page the default
        // handling runs and leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 在网页中登录后重新加载
     */
    public void onEventMainThread(BaseEvent event) {
        // Only an event from LoginActivity with action type 115 reloads; putting the literal first
        // keeps a null activityName from throwing.
        if ("LoginActivity".equals(event.activityName) && event.actionType == 115) {
            loadPage();
        }
    }

    /**
     * 网页只需要返回、登录和拨打电话, 其余请求在抽奖页忽略
     */
    private WebViewListener webViewListener = new WebViewListener() {
        @Override
        public void onWebBack() {
            // This goes through onBackPressed and not onKeyDown, so a back request from the page
            // skips the web-history step.
            onBackPressed();
        }

        @Override
        public void onWebLogin() {
            // Login is handed to AuthLogin; the page is reloaded later through onEventMainThread,
            // not here.
            AuthLogin.getInstance().isLogin(LotteryDrawActivity.this);
        }

        @Override
        public void onCallPhone(String phone) {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }

        // The remaining callbacks have empty bodies, so those page requests do nothing on this
        // screen.
        @Override
        public void onShowImages(String url) {
        }

        @Override
        public void onWebFinished() {
        }

        @Override
        public void onWebTitle(String title) {
        }

        @Override
        public void onWebOpenMerchant(int merchantId, int type) {
        }

        @Override
        public void onWebOpenCombo(int comboId) {
        }

        @Override
        public void onWebOpenVoucher() {
        }

        @Override
        public void onWebShare(String shareType, String shareTitle, String shareContent, String shareUrl) {
        }

        @Override
        public void onInvitePY(String url, String title, String describe, String icon, String umeng_active_id) {
        }

        @Override
        public void onConver(String url) {
        }

        @Override
        public void onMakeYbAuth() {
        }

        @Override
        public void onRegister() {
        }
    };
}
