// Stand-in for the Tencent QQ open SDK, which no registry serves. QQ is never reached: every call
// answers as a user who cancelled (listener.onCancel() on the main thread), and no one is ever
// signed in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The session token; it never holds a signed-in user here.
     */
    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * QQ sign-in: the user cancels.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        cancel(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancel(listener);
    }

    /**
     * Hands a QQ screen's result to the listener. No QQ screen is ever opened here, so there is
     * never a result to hand over.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Reports cancellation to the listener on the main thread, as QQ's answers arrive there.
     */
    public static void cancel(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
