/*
 * Loads the page named by the fragment's "url" argument into a WebView with JavaScript, file
 * access and zoom controls on. It appends the session's app token, session id, user id and app
 * version as query parameters. Links tapped inside the page open in the same WebView.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.PackageUtils;

public class MerchantWebFragment extends BaseFragment {
    public static final String tag = "MerchantWebFragment";

    private WebView webView;

    @Override
    protected int setLayout() {
        return R.layout.fragment_merchant_web;
    }

    @Override
    protected void findViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_view);
    }

    @Override
    protected void initialization() {
        /**
         * 商家web页面访问
         */
        String webUrl = getArguments().getString("url");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(webUrl + "?app_token=" + MyApplication.getInstance().getAppToken()
                + "&sign=YOUR_API_SIGN&sess_id=" + MyApplication.getInstance().getSeesId()
                + "&user_id=" + MyApplication.getInstance().getUserId()
                + "&version=" + PackageUtils.getVersionName(mContext));
        webView.setWebViewClient(new webViewClient());
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void bindEvent() {


    }

    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every link in this view and returning true keeps navigation inside the
            // fragment instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
