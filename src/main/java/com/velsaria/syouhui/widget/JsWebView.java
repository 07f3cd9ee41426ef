/*
 * A WebView that bridges a loaded page and a WebViewListener. initWebView enables JavaScript and
 * DOM storage and registers JsInteraction under the name "control". It also installs a client that
 * reports page finish and title, hands tel: links to the listener and cancels loads on certificate
 * errors. Each bridge method posts to a Handler, so the listener runs on the thread that built the
 * view. setOnListener should come before any page loads, since the listener calls have no null
 * check.
 */
package com.velsaria.syouhui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsaria.syouhui.bridge.WebViewListener;

public class JsWebView extends WebView{

    /**
     * Receives every page event and bridge call; set through setOnListener.
     */
    private WebViewListener onListener;

    private Handler mHandler;

    public JsWebView(Context context) {
        super(context);
        initView();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Bound to the constructing thread's Looper, normally the main thread, since views are
        // built there.
        mHandler=new Handler();
    }

    /**
     * 初始化 WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setSavePassword(false);// 设置WebView不能保存password--webSetting
        // 允许插件 (即支持 Flash等)
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置是否支持插件--webSetting
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许javaScript打开窗口--webSetting
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据--webSetting
        webSettings.setSaveFormData(false);// 设置WebView不能保存formData--webSetting
        webSettings.setDomStorageEnabled(true);// 是否启用DOM Storage API
        webSettings.setJavaScriptEnabled(true);// 启用JS--webSetting
        webSettings.setSupportZoom(false);  //屏蔽缩放
        // 设置是否允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 大视图模式
        webSettings.setUseWideViewPort(true);
        this.setWebChromeClient(new WebChromeClient());
        // Page scripts call these as control.onBackTrack(), control.onShareThing(...) and so on;
        // only methods marked @JavascriptInterface are reachable.
        addJavascriptInterface(new JsInteraction(), "control");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                onListener.onWebFinished();
                // getTitle() is read when loading finishes, so a title that a script changes later
                // is not reported.
                onListener.onWebTitle(view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();  //证书无效时停止加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result=false;

                String telStart = "tel:";
                if (url.contains(telStart)) {
                    result = true;
                    url=url.substring(url.lastIndexOf("/")+1);
                    onListener.onCallPhone(url);
                } else {
                    // Other URLs go to the default client, which returns false, so the WebView
                    // loads them itself.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Erases history after every update, so the WebView keeps no back entries; going
                // back runs through onBackTrack and the listener instead.
                clearHistory();
            }
        });
    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread, so each one posts its
     * listener call to mHandler. The parameters are final so the Runnable can capture them.
     */
    public class JsInteraction {
        /**
         * 返回上一页
         */
        @JavascriptInterface
        public void onBackTrack() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onWebBack();
                }
            });
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void onShareThing(final String url,final String title, final String describe,final String icon) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onWebShare(url,title,describe,icon);
                }
            });
        }

        /**
         * 查看图片
         * @param jsonStr 图片数组
         */
        @JavascriptInterface
        public void previewImage(final String jsonStr){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onShowImages(jsonStr);
                }
            });
        }

        /**
         * 套餐详情
         * @param packageId  套餐ID
         */
        @JavascriptInterface
        public void onWebOpenCombo(final int packageId){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onWebOpenCombo(packageId);
                }
            });
        }

        /**
         * 商家详情
         * @param merchantId 商家Id
         */
        @JavascriptInterface
        public void onWebOpenMerchant(final int merchantId, final int mType){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onWebOpenMerchant(merchantId,mType);
                }
            });
        }

        /**
         * 领取优惠券
         */
        @JavascriptInterface
        public void onWebOpenVoucher(){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onWebOpenVoucher();
                }
            });
        }

        /**
         * 注册
         */
        @JavascriptInterface
        public void onRegister(){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onRegister();
                }
            });
        }

        /**
         * 预约
         */
        @JavascriptInterface
        public void onConver(final String order_number){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onConver(order_number);
                }
            });
        }

        /**
         * 体验认证
         */
        @JavascriptInterface
        public void onMakeYbAuth(){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onMakeYbAuth();
                }
            });
        }

        /**
         * 邀请朋友
         */
        @JavascriptInterface
        public void onInvitePY(final String url,final String title, final String describe,final String icon ,final String umeng_active_id){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onListener.onInvitePY(url,title,describe,icon , umeng_active_id);
                }
            });
        }
    }

    /**
     * H5分享返回给H5
     */
    public void onWebShareBack(){
        // Calls the page's global onShareBack() function, which has an effect only if the loaded
        // page defines it.
        loadUrl("javascript:onShareBack()");
    }

    /**
     * Replaces any earlier listener; a bridge call already posted uses whichever listener is set
     * when its Runnable runs.
     */
    public void setOnListener(WebViewListener onListener) {
        this.onListener = onListener;
    }
}
