/*
 * Shows the web page linked by the Banner passed in the launch intent, using the banner's title in
 * the app bar. A progress bar follows the page load, and links open inside the same WebView.
 */
package com.velsaria.syouhui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Banner;

public class FunctionActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private WebView webView;
    private ProgressBar progressBar;

    private Banner mBanner;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web_result);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        webView = (WebView) findViewById(R.id.web_result);
        progressBar = (ProgressBar)findViewById(R.id.webview_progress);
    }

    @Override
    protected void initialization() {
        // Keeps the default title when there is no banner or link, and the page then stays blank.
        mAppBarTitle.setText("活动");
        // Any exception while reading the extras is only printed, so the screen still opens.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                mBanner = bundle.getParcelable("Banner");
                if(mBanner!=null && mBanner.getAdLink()!=null){
                    webView.loadUrl(mBanner.getAdLink());
                    mAppBarTitle.setText(mBanner.getAdTitle());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarMore.setVisibility(View.INVISIBLE);

        webView.setWebViewClient(new WebClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once loading reaches 100; below that it makes the bar visible if
                // needed and updates its progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    /**
     * Loads every clicked URL in the same WebView and returns true, so navigation stays inside the
     * screen instead of opening another app.
     */
    class WebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
