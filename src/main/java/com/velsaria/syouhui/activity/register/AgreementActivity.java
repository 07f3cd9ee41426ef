/*
 * Shows a server-hosted agreement page inside a WebView, with the screen title chosen by the
 * integer "type" extra in the launching intent. The page URL carries the app token, session id,
 * user id and app version name taken from MyApplication and the installed package. Links tapped
 * inside the page open in the same WebView instead of leaving the screen.
 */
package com.velsaria.syouhui.activity.register;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.utils.PackageUtils;

/**********************************************************************************************************************
 * 类名：AgreementActivity
 * 描述：协议说明页面
 **********************************************************************************************************************/
public class AgreementActivity extends BaseActivity {
    private WebView mAgreement;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private int type; //1:注册协议 2:免责声明

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_agreement);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAgreement = (WebView) findViewById(R.id.agreement_web);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
    }

    @Override
    protected void initialization() {
        initAppBar();
        WebSettings webSettings = mAgreement.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Local file URLs are blocked, while JavaScript and pinch zoom are allowed for the remote
        // page.
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        // The query string is built from current application state, so an empty session or user id
        // reaches the server as-is; the result passes through VolleyController.rewriteUrl before
        // loading.
        mAgreement.loadUrl(VolleyController.rewriteUrl("https://admin.appserver.example/page/agree?app_token="+MyApplication.getInstance().getAppToken()+"&sign=YOUR_API_SIGN&sess_id="+MyApplication.getInstance().getSeesId()+"&user_id="+MyApplication.getInstance().getUserId()+"&version="+ PackageUtils.getVersionName(this)));
        // Installed after loadUrl, so it governs navigation started from the loaded page.
        mAgreement.setWebViewClient(new webViewClient());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the app-bar arrow is wired here; closing the activity returns to whatever
                // screen started it.
                finish();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void initAppBar() {
        // getExtras() must be non-null here; a type other than 1 or 2 leaves the title as defined
        // in the layout.
        type = getIntent().getExtras().getInt("type");
        if (type==2){
            mAppBarTitle.setText("免责声明");
        }else if(type==1){
            mAppBarTitle.setText("用户注册协议");
        }
        mAppBarMore.setVisibility(View.INVISIBLE);
    }
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps every followed link inside the
            // WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
