/*
 * Shows a combo's text-and-image detail page. ComboTextImagePresenter reads the intent extras and
 * calls setView with a ComboDetail, or isBundleNull when they are missing. setView shows the price
 * and loads the detail URL, with session query parameters, into a WebView whose progress drives a
 * progress bar. The buy button hands off to the presenter.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ComboTextImagePort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.ComboTextImagePresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.utils.PackageUtils;

/**
 * 套餐图文详情
 */
public class ComboTextImageActivity extends BaseActivity implements ComboTextImagePort{

    public static final String TAG = "ComboTextImageActivity";

    private ImageView mAppBarBack,mAppBarMore;
    private TextView mAppBarTitle;
    private TextView priceView;
    private WebView webView;
    private Button buyBtn;
    private ProgressBar progressBar;

    ComboTextImagePresenter presenter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_combo_text_image);
    }

    @Override
    protected void findViews() {
        mAppBarBack  = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore  = (ImageView) findViewById(R.id.navigation_more);

        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        webView = (WebView) findViewById(R.id.web_view);
        priceView = (TextView) findViewById(R.id.item_price);
        buyBtn = (Button) findViewById(R.id.item_buy);
    }

    @Override
    protected void initialization() {
        presenter = new ComboTextImagePresenter(this,this);

        mAppBarTitle.setText("图文详情");
        // Hidden as INVISIBLE rather than GONE, so the title keeps its place in the app bar.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComboTextImageActivity.this.onBackPressed();
            }
        });
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMakeInfoActivity();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        presenter.initView(getIntent().getExtras());
    }

    @Override
    public void setView(ComboDetail result) {
        // Prefixes the price with a yuan sign; for example, price 99 shows "￥99".
        priceView.setText(String.format("￥%s",result.price));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100; any smaller value shows it with that progress.
                if (newProgress==100) {
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Appends the app token, session id, user id and app version as query parameters. The "?"
        // assumes textImageUrl carries no query string of its own.
        String url = result.textImageUrl+ "?"
                +"app_token="+ MyApplication.getInstance().getAppToken()
                +"&sign="+"shenyouhuiAPI"
                +"&sess_id="+ MyApplication.getInstance().getSeesId()
                +"&user_id="+ MyApplication.getInstance().getUserId()
                +"&version="+ PackageUtils.getVersionName(this);
        webView.loadUrl(url);
        // Links clicked inside the page then load in this WebView.
        webView.setWebViewClient(new webViewClient());
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    /**
     * 传递的参数有空
     */
    @Override
    public void isBundleNull(String msg) {
        // Closes the page, since without the extras there is nothing to show.
        showShortToast(msg);
        finish();
    }

    /**
     * 在当前WebView内打开链接
     */
    private  class webViewClient extends WebViewClient{
        /**
         * Loads the link itself and returns true, so the navigation stays in this view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
