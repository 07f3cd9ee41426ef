// Stand-in for the Kingsoft Cloud (ksyun) short-video SDK's licence check, which no registry serves.
// There is no licence server here, so checkAuth always refuses (AUTH_FAILED), whatever was set.
// The result goes to the listeners on a background thread, as the SDK's network check does.
package com.ksyun.media.shortvideo.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthInfoManager {

    public static final int AUTH_SUCCESS = 0;
    public static final int AUTH_FAILED = -1;

    public interface CheckAuthResultListener {

        void onAuthResult(int result);
    }

    private static final AuthInfoManager INSTANCE = new AuthInfoManager();

    private final List<CheckAuthResultListener> listeners = new CopyOnWriteArrayList<CheckAuthResultListener>();
    private volatile String authorization;
    private volatile String date;
    private volatile boolean authState;

    public static AuthInfoManager getInstance() {
        return INSTANCE;
    }

    public void setAuthInfo(String authorization, String date) {
        this.authorization = authorization;
        this.date = date;
    }

    public void addAuthResultListener(CheckAuthResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAuthResultListener(CheckAuthResultListener listener) {
        listeners.remove(listener);
    }

    public void checkAuth() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                authState = false;
                int result = AUTH_FAILED;
                for (CheckAuthResultListener listener : listeners) {
                    listener.onAuthResult(result);
                }
            }
        }, "ksyun-auth").start();
    }

    public boolean getAuthState() {
        return authState;
    }
}
