package com.velsaria.syouhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's video player: the standard GSY player, with its start button open to the screens
 * (mStart) and changeScreen to fit the picture again after the player was resized.
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    /** The start (play) button of the controls. */
    public View mStart;

    public SampleVideo(Context context) {
        super(context);
        mStart = mStartButton;
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStart = mStartButton;
    }

    /**
     * Fits the picture into the player again.
     *
     * @param showType how the picture is fitted, one of GSYVideoType's screen types
     *                 (0 = SCREEN_TYPE_DEFAULT, the video's own proportions)
     * @param rotate   rotation of the picture in degrees
     */
    public void changeScreen(int showType, int rotate) {
        GSYVideoType.setShowType(showType);
        if (mTextureView != null) {
            mTextureView.setRotation(rotate);
        }
        changeTextureViewShowType();
    }
}
