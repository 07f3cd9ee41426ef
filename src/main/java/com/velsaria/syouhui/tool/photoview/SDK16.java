/*
 * Wraps View.postOnAnimation, which needs API level 16, in a class marked for that level.
 */
package com.velsaria.syouhui.tool.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
