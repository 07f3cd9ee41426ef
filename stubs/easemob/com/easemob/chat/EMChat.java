// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: SDK setup. There is no IM
// server: init only keeps the application context.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private volatile Context appContext;
    private volatile boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Tells the SDK that the app's listeners are in place.
     */
    public void setAppInited() {
        appInited = true;
    }

    public boolean isAppInited() {
        return appInited;
    }
}
