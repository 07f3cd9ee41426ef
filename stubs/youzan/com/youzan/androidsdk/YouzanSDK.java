// Stand-in for the Youzan shop SDK, which no registry serves. There is no shop account service:
// init keeps the client id; the shop sign-in is the cookie that YouzanBrowser.sync put for the
// shop's pages, which userLogout clears with the web views' other cookies.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class YouzanSDK {

    private static String clientId;

    public static void init(Context context, String clientId, YouzanBasicSDKAdapter adapter) {
        YouzanSDK.clientId = clientId;
    }

    public static void userLogout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
