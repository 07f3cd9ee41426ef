/*
 * Stand-in for com.studio.jframework.utils.LogUtils, part of the com.studio.jframework utility framework,
 * which no registry serves. Writes to android.util.Log (a null message is logged as "null").
 */
package com.studio.jframework.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
