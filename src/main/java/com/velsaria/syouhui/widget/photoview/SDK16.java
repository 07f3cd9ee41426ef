/*
 * Posts a runnable to run on a view's next animation frame, for API level 16 and up.
 */
package com.velsaria.syouhui.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16 {
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
