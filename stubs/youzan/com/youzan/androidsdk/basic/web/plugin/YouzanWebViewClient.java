// Stand-in for the Youzan shop SDK, which no registry serves: the shop web view's client. When a
// page has finished loading in a YouzanBrowser, its subscribed AbsStateEvents are called.
package com.youzan.androidsdk.basic.web.plugin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.basic.YouzanBrowser;

public class YouzanWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof YouzanBrowser) {
            ((YouzanBrowser) view).notifyStateChanged();
        }
    }
}
