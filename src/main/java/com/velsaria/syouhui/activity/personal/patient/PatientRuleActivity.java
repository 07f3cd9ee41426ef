/*
 * Shows a rule page in the embedded web view and closes it on request. initialization builds the
 * address from the "rule_url" extra followed by the application's web URL and loads it. The back
 * arrow and the page's own back request both end in onBackPressed. The view fields are assigned in
 * findViews and then used by initialization and bindEvent, so findViews has to run before those
 * two.
 */
package com.velsaria.syouhui.activity.personal.patient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bridge.WebViewListener;
import com.velsaria.syouhui.widget.JsWebView;

public class PatientRuleActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PatientRuleActivity";

    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private JsWebView mWebView;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returns false and reads nothing back from the saved bundle.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patient_rule);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mWebView = (JsWebView) findViewById(R.id.item_web);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("规则说明");
        // INVISIBLE, unlike GONE, keeps the button's space in the bar while hiding it.
        mAppBarMore.setVisibility(View.INVISIBLE);

        Bundle bundle = getIntent().getExtras();
        // The address comes only from the starting intent's extras, with no default value.
        String url = bundle.getString("rule_url");

        // The web view is set up before the first load so that its settings apply to this page.
        mWebView.initWebView();
        // The two strings are simply joined: a rule_url of "a/" and a web URL of "b" load "a/b".
        mWebView.loadUrl(url+MyApplication.getInstance().getWebUrl());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // Calls made by the page reach the activity through this listener.
        mWebView.setOnListener(webViewListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Of all the bridge callbacks, only onWebBack does anything here. Login, share, call, merchant
     * and the other page requests are received and ignored on this screen.
     */
    public WebViewListener webViewListener = new WebViewListener() {

        @Override
        public void onWebBack() {
            onBackPressed();
        }

        @Override
        public void onShowImages(String itemUrl) {
        }

        @Override
        public void onWebLogin() {
        }

        @Override
        public void onWebOpenCombo(int packageId) {
        }

        @Override
        public void onWebTitle(String title) {
        }

        @Override
        public void onWebShare(String url, String title, String describe, String icon) {
        }

        @Override
        public void onWebOpenMerchant(int item_id, int class_id) {
        }

        @Override
        public void onWebOpenVoucher() {
        }

        @Override
        public void onWebFinished() {
        }

        @Override
        public void onConver(String order_number) {
        }

        /**
         * 拨打电话
         * @param tel
         */
        @Override
        public void onCallPhone(String tel) {
        }

        @Override
        public void onRegister() {
        }

        @Override
        public void onInvitePY(String url, String title, String describe, String icon, String umeng_active_id) {
        }

        @Override
        public void onMakeYbAuth() {
        }


    };

    @Override
    protected void doMoreInOnCreate() {
    }
}
