// Stand-in for the Youzan shop SDK, which no registry serves: the shop web view, a plain WebView
// that holds the app's event subscriptions. As a shop page does when it opens, every page loaded
// with loadUrl asks the app for the user's shop sign-in (AbsAuthEvent, needLogin false: the shop
// can be browsed as a guest); sync() answers it by putting the token's cookie for the shop's
// pages (SHOP_URL) into the web view's CookieManager. The shop pages themselves are not scripted
// here, so the only other event raised is page-loaded (AbsStateEvent), by YouzanWebViewClient.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.web.plugin.YouzanWebViewClient;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.event.Event;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {

    /** Where the shop's pages live: the sign-in cookie is set for it. */
    public static final String SHOP_URL = "https://h5.youzan.com";

    private final List<Event> events = new ArrayList<Event>();

    public YouzanBrowser(Context context) {
        super(context);
        setWebViewClient(new YouzanWebViewClient());
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new YouzanWebViewClient());
    }

    public void subscribe(Event event) {
        if (event != null) {
            events.add(event);
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Event event : new ArrayList<Event>(events)) {
                    if (event instanceof AbsAuthEvent) {
                        ((AbsAuthEvent) event).call(getContext(), false);
                    }
                }
            }
        });
    }

    public void sync(YouzanToken token) {
        if (token != null && !TextUtils.isEmpty(token.getCookieKey())) {
            CookieManager.getInstance().setCookie(SHOP_URL, token.getCookieKey() + "=" + token.getCookieValue());
        }
    }

    public void notifyStateChanged() {
        for (Event event : new ArrayList<Event>(events)) {
            if (event instanceof AbsStateEvent) {
                ((AbsStateEvent) event).call(getContext());
            }
        }
    }
}
