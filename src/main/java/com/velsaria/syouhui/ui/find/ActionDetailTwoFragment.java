/*
 * Shows an activity's HTML description inside a SlideWebView that stays hidden until the page
 * finishes loading. initView wraps the given HTML fragment in a page whose CSS caps images,
 * iframes and block elements at full width, and then loads it once. A flag blocks later initView
 * calls from loading the content again. initData only stores its string in the content field.
 */
package com.velsaria.syouhui.ui.find;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.widget.SlideWebView;
import com.studio.jframework.base.BaseFragment;

public class ActionDetailTwoFragment extends BaseFragment {
    public static final String TAG = "ActionDetailTwoFragment";
    private SlideWebView webView;
    /**
     * Becomes true on the first initView call that finds the view, so the page loads at most once
     * per fragment instance.
     */
    private boolean hasInited = false;
    private String content;


    @Override
    protected int setLayout() {
            return R.layout.fragment_action_detail_two;
    }

    @Override
    protected void findViews(View view) {
        webView = (SlideWebView)view.findViewById(R.id.web_view);
    }

    @Override
    protected void initialization() {

        // The view starts hidden and is made visible in onPageFinished, so the page is not shown
        // while it is still loading.
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);


    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void onCreateView() {

    }

    public void initView(String data) {

        // Calls are ignored while the view has not been found yet or once content has been loaded.
        if(webView!=null&&!hasInited) {
            //WebView加载网页需注意图片和文字的适应
            String webHead = "<html><style>iframe{max-width:100% !important;height:auto !important;}" +
                    "img{max-width:100% !important;height:auto !important;}div,section,p{max-width:100% !important;}</style>" +
                    "<body>";
            String webFooter = "</body></html>";
            hasInited = true;
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            // The HTML is loaded as a string with a null base URL, so relative links in it have no
            // page to resolve against.
            webView.loadDataWithBaseURL(null, String.format("%s%s%s", webHead, data, webFooter), "text/html", "UTF-8", null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Stores the text in content only; nothing is loaded until initView is called with the HTML.
     */
    public void initData(String data){
        content = data;
    }
}
