// Stand-in for GSYVideoPlayer, which no registry serves: the player's log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    public static void printfError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
