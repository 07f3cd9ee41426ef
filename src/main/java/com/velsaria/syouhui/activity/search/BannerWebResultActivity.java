/*
 * Shows one article's HTML body in a WebView. It reads an Article parcelable from the launching
 * intent's extras and posts its id to the article-info endpoint through Volley. On success, it
 * renders the returned content and puts the article title in the app bar. A WebChromeClient drives
 * a progress bar while the page renders. The back arrow closes the screen, and the bar's "more"
 * icon is hidden. mArticle first holds the Article passed in, then the version parsed from the
 * server response.
 */
package com.velsaria.syouhui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Article;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BannerWebResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BannerWebResultActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Starts as the Article taken from the intent extras, whose id drives the request; it is
     * replaced by the entity parsed in onResponse when the server returns data.
     */
    private Article mArticle;

    /**
     * Stays null unless a successful response with non-null data arrives, so the app bar keeps its
     * layout text until then.
     */
    private String title = null;//根据文章内容来显示标题

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returning false means nothing is taken from the saved Bundle; the screen builds itself
        // again from the intent.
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
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);

    }

    @Override
    protected void initialization() {
        // Any exception here is caught and only printed, leaving a blank page and no toast. This
        // includes a Bundle with no "Article" entry, where mArticle is null and getArticleId()
        // throws.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mArticle = bundle.getParcelable("Article");
                getArticle(mArticle.getArticleId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindEvent() {

        mAppBarBack.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the icon's space in the app bar, so the title position
        // does not shift.
        mAppBarMore.setVisibility(View.INVISIBLE);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is removed with GONE. Below 100, it is made visible only if it is
                // INVISIBLE. Trace: 40 sets progress to 40, and 100 hides it with GONE. A later 20
                // on another load finds GONE, not INVISIBLE, so the bar stays hidden even though
                // its progress is set to 20.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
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
     * 获取文章信息
     *
     * @param articleId 文章id
     */
    private void getArticle(int articleId) {
        String url = "https://203.0.113.10:8693/v3/article/getArticleInfo";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("article_id", String.valueOf(articleId));
        // 日志中不输出 app_token
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("app_token");
        LogUtils.d(TAG, logParams.toString());
        // POST with sign, app_token and article_id. The response listeners run later, so title and
        // content appear only after the round trip.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);

                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            // A successful reply with null data changes nothing: no content, no
                            // title and no toast.
                            if (data != null) {
                                mArticle = Article.getEntity(data);
                                title = mArticle.getArticleTitle();
                                // A null base URL means the article HTML is loaded as a string in
                                // UTF-8, with no base address for its relative links.
                                webView.loadDataWithBaseURL(null, mArticle.getArticleContent(), "text/html", "UTF-8", null);
                                mAppBarTitle.setText(title);
                            }
                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


}
