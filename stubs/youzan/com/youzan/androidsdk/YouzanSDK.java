// Stand-in for the Youzan shop SDK, which no registry serves. There is no shop account service:
// init keeps the client id; the shop sign-in lives only in the YouzanBrowser it was synced to, so
// userLogout has nothing global to clear.
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class YouzanSDK {

    private static String clientId;

    public static void init(Context context, String clientId, YouzanBasicSDKAdapter adapter) {
        YouzanSDK.clientId = clientId;
    }

    public static void userLogout(Context context) {
    }
}
