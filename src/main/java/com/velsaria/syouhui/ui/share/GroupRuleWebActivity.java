/*
 * Shows a rule page in a WebView and tracks page loading with a progress bar; the address and the
 * title choice come from the launching intent's extras. initialization reads the extras, sets the
 * title and turns on JavaScript, file access and zoom. It then loads the address with the app
 * token, session id, user id, app version and a fixed sign added as query parameters. Links
 * followed inside the page load in the same WebView without those parameters.
 */
package com.velsaria.syouhui.ui.share;

import android.os.Bundle;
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
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.PackageUtils;

public class GroupRuleWebActivity extends BaseActivity {

    private WebView mAgreement; //协议

    private String url;//打开WebView的地址

    private int flag;//标识，1.圣友圈规则  2.圈子规则

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private ProgressBar progressBar;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_rule_web);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAgreement = (WebView) findViewById(R.id.agreement_web);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
    }

    @Override
    protected void initialization() {
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        // A flag missing from the extras reads as -1, which matches neither title case, so the
        // title keeps its layout text; initAppBar must run after this line because it reads flag.
        flag = bundle.getInt("flag", -1);
        initAppBar();
        WebSettings webSettings = mAgreement.getSettings();
        // 设置支持JavaScript执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setBuiltInZoomControls(true); //支持缩放

        mAgreement.setWebChromeClient(new WebChromeClient() {
            //设置加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.d("tag", "progress  = "+newProgress);
                // At 100 the load is finished and the bar hides; any lower value, for example 40,
                // shows the bar at 40, so each new navigation brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        // The parameters are joined after "?" so they form url's query string, each value read
        // from the application instance at load time.
        mAgreement.loadUrl(url + "?app_token=" + MyApplication.getInstance().getAppToken() + "&sign=YOUR_API_SIGN&sess_id=" + MyApplication.getInstance().getSeesId() +
                "&user_id=" + MyApplication.getInstance().getUserId() + "&version=" + PackageUtils.getVersionName(GroupRuleWebActivity.this));
        mAgreement.setWebViewClient(new webViewClient());
    }

    private void initAppBar() {
        if (flag == 1) {
            mAppBarTitle.setText("圣友圈总规定");
        } else if (flag == 2) {
            mAppBarTitle.setText("圈子规则");
        }
        // INVISIBLE hides the more icon but keeps its space in the app bar layout.
        mAppBarMore.setVisibility(View.INVISIBLE);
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

    }

    private class webViewClient extends WebViewClient {

        /**
         * Loading the link into this view and returning true keeps navigation inside the WebView
         * instead of handing it to another app; the followed link carries none of the query
         * parameters added in initialization.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
