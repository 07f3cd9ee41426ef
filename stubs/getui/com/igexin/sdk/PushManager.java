// Stand-in for the Getui (igexin) push SDK, which no registry serves. No push server is reached.
// initialize() gives this install a client id (made once, then kept in preferences) and hands it
// to the app's push receiver the way the SDK does: a broadcast, limited to the app's package, with
// action "com.igexin.sdk.action.<PUSH_APPID>" (PUSH_APPID from the application's meta-data, the
// package name when absent) and extras action=10002 and clientid=<id>.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {

    public static final String ACTION_PREFIX = "com.igexin.sdk.action.";
    public static final int GET_CLIENTID = 10002;

    private static final String PREFS = "igexin_stub";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String clientId = clientId(context);
        Intent intent = new Intent(ACTION_PREFIX + appId(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", GET_CLIENTID);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    /**
     * The id given by initialize(), or null before it ran on this install.
     */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    private static synchronized String clientId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("PUSH_APPID") != null) {
                return String.valueOf(meta.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return context.getPackageName();
    }
}
