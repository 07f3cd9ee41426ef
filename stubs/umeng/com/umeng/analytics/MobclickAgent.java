// Stand-in for the Umeng analytics SDK, which no registry serves. Nothing is counted or sent:
// every call returns without doing anything.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Start-up settings: app key and channel.
     */
    public static class UMAnalyticsConfig {

        public final String appKey;
        public final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onProfileSignIn(String userId) {
    }
}
