/*
 * Reuses the string-list photo pager but makes every page load its picture as an animated GIF.
 */
package com.velsaria.syouhui.activity.others;

/**
 * 动图浏览: extras与PhotoReviewStringActivity相同("images_list", "Position")
 */
public class PhotoReviewGifActivity extends PhotoReviewStringActivity {

    @Override
    protected boolean isGif() {
        return true;
    }
}
