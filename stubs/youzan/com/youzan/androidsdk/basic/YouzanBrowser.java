// Stand-in for the Youzan shop SDK, which no registry serves: the shop web view, a plain WebView
// that holds the app's event subscriptions and the shop sign-in given with sync(). The shop pages
// are not scripted by the stand-in, so only the page-loaded (state) event is ever raised.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.web.plugin.YouzanWebViewClient;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.event.Event;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {

    private final List<Event> events = new ArrayList<Event>();
    private YouzanToken token;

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

    public void sync(YouzanToken token) {
        this.token = token;
    }

    public void notifyStateChanged() {
        for (Event event : new ArrayList<Event>(events)) {
            if (event instanceof AbsStateEvent) {
                ((AbsStateEvent) event).call(getContext());
            }
        }
    }
}
