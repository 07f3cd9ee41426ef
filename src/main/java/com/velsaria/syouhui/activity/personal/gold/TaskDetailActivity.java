/*
 * Shows a task-detail web page in a plain WebView. initialization reads "url", turns on
 * JavaScript, DOM storage and file access, and installs a chrome client that drives the progress
 * bar and the title, plus a web view client that keeps link navigation inside the view.
 * doMoreInOnCreate then loads the address with the user's app token, session id, user id and app
 * version appended. The app-bar title starts as a fixed text and is replaced by each non-empty
 * page title. The back key steps through the web history before leaving, while the back arrow
 * closes the page at once.
 */
package com.velsaria.syouhui.activity.personal.gold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.utils.PackageUtils;

/**
 * 健康币任务详情网页, 地址由 "url" 传入(HealthGoldActivity、GoldTaskListActivity)
 */
public class TaskDetailActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private WebView mWebView;
    private ProgressBar progressBar;

    /**
     * Set in initialization and read in doMoreInOnCreate, which relies on it already being set.
     */
    private String url;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_task_detail);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mWebView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("任务详情");
        mAppBarMore.setVisibility(View.INVISIBLE);
        url = getIntent().getStringExtra("url");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript执行
        // Lets page scripts use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and any lower value shows it again, so every later
                // navigation inside the view shows progress too.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title keeps the current text, so the fixed "任务详情" stays until a page
                // supplies its own title.
                if (!TextUtils.isEmpty(title)) {
                    mAppBarTitle.setText(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // An empty or missing address stops with a toast and leaves the view blank.
        if (TextUtils.isEmpty(url)) {
            showShortToast("链接地址有误");
            return;
        }
        //带上用户参数
        mWebView.loadUrl(url + (url.contains("?") ? "&" : "?")
                + "app_token=" + MyApplication.getInstance().getAppToken()
                + "&sign=YOUR_API_SIGN"
                + "&sess_id=" + MyApplication.getInstance().getSeesId()
                + "&user_id=" + MyApplication.getInstance().getUserId()
                + "&version=" + PackageUtils.getVersionName(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while web history exists; on the first page the default
        // handling runs and leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
