/*
 * Shows a help web page for a failed device connection inside a WebView, under the shared app bar.
 * initialization builds the page address from the application's token, session id and user id. It
 * passes that address through VolleyController.rewriteUrl, loads it, and then tunes WebSettings.
 * bindEvent wires the back button and hides the more button. It also drives the progress bar from
 * page-load progress and keeps clicked links inside the same WebView. initialization expects
 * findViews to have assigned webView and mAppBarTitle first.
 */
package com.velsaria.syouhui.activity.home.bluetooth;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.studio.jframework.network.volley.VolleyController;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;

/**
 * 设备连接失败帮助页面
 */
public class BluetoothConnectFailedHelpActivity extends BaseActivity{


    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returning false reports that no saved state was restored by this screen.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blue_booth_connect_faild_help);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);

        webView = (WebView)findViewById(R.id.web_help_result);
        progressBar = (ProgressBar)findViewById(R.id.webview_progress);
    }

    @Override
    protected void initialization() {
        getIntent();
        WebSettings webSet = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // The token, session id and user id are read at the moment of loading, so the page always
        // carries whatever values the application holds when this screen opens.
        webView.loadUrl(VolleyController.rewriteUrl("https://test.app-host.example:8083/Home/Hct/sbljsb.html?app_token=" + MyApplication.getInstance().getAppToken() + "&sign=YOUR_API_SIGN&sess_id=" + MyApplication.getInstance().getSeesId () + "&user_id="+MyApplication.getInstance().getUserId()));
        mAppBarTitle.setText("设备连接失败");

        // 有javascript 访问权限
        webSet.setJavaScriptEnabled(true);
        // User settings
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持内容重新布局
        webSet.setUseWideViewPort(true);
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置是否出现缩放组件
        webSet.setDisplayZoomControls(false);
        //设置是否可执行javascrip脚本
        webSet.setJavaScriptEnabled(true);
        webSet.setAllowFileAccess(true);
        // 有缩放组件
        webSet.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSet.setSupportZoom(true); // 支持缩放
        //设置适应屏幕，网页自动缩放。
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSet.setLoadWithOverviewMode(true);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // INVISIBLE keeps the icon's space in the app bar, so the title stays in place while the
        // button cannot be seen or tapped.
        mAppBarMore.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Progress runs from 0 to 100. At 100 the bar is removed from the layout with
                // GONE. Any lower value first re-shows the bar and then sets it, so a second page
                // load brings the bar back; for example, 40 shows the bar at 40.
                if(progress == 100){
                    progressBar.setVisibility(View.GONE);
                }else{

                    if(View.VISIBLE!=progressBar.getVisibility()){
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(progress);

                }
                super.onProgressChanged(view, progress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps link navigation
                // inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
