/*
 * Builds image query suffixes sized to the screen, for appending to image URLs. getInstance
 * returns one lazily created, synchronized singleton. initData must be called before the
 * screen-based methods, or screenWidth stays 0 and niceSize gives (0-40)/3 = -13.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;

import com.studio.jframework.utils.SizeUtils;

public class ImageAdaptive {
    private static ImageAdaptive instance = null;
    private int screenWidth;
    private int screenHeight;

    public static synchronized ImageAdaptive getInstance() {
        if (instance == null) {
            instance = new ImageAdaptive();
        }
        return instance;
    }

    private ImageAdaptive() {

    }

    public void initData(Context context) {
        screenWidth = SizeUtils.getScreenWidth(context);
        screenHeight = SizeUtils.getScreenHeight(context);
    }

    public String niceSize() {
        // A third of the screen width after taking off 40 pixels. Example: 1080 gives 346, so the
        // suffix is "?imageView2/2/w/346".
        int w = (screenWidth - 40) / 3;
        String imgUrl = String.format("?imageView2/2/w/%s", w);
        return imgUrl;
    }
    public String niceTrimSize() {
        int w = (screenWidth - 40) / 3;
        // Uses the same width as niceSize for both sides, so 1080 gives
        // "?imageView2/1/w/346/h/346".
        String imgUrl = String.format("?imageView2/1/w/%s"+"/h/%s",w,w);
        return imgUrl;
    }

    public String officiaImageSize() {
        // The full width minus 20 pixels, so 1080 gives 1060.
        int weight = screenWidth - 20;
        String imgUrl = String.format("?imageView2/2/w/%s", weight);
        return imgUrl;
    }

    public String avatarSize() {
        // Always 200 and does not depend on the screen, so initData is not needed here.
        int weight = 200;
        String imgUrl = String.format("?imageView2/2/w/%s", weight);
        return imgUrl;
    }
}
