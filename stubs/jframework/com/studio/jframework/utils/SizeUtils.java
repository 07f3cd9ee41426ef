/*
 * Stand-in for com.studio.jframework.utils.SizeUtils, part of the com.studio.jframework utility framework,
 * which no registry serves. Unit conversions and screen size from the context's DisplayMetrics.
 */
package com.studio.jframework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class SizeUtils {

    public static int convertDp2Px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int convertPx2Dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int convertSp2Px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
