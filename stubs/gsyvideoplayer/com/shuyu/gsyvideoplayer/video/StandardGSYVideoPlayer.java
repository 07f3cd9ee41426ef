// Stand-in for GSYVideoPlayer, which no registry serves: the standard player view, with the
// full-screen lock and seek settings of the option builder.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    protected LockClickListener mLockClickListener;
    protected float mSeekRatio = 1;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        setVideoAllCallBack(callBack);
    }

    /**
     * Only stored: this stub has no lock button and never calls the listener, unlike the library's
     * full-screen lock button.
     */
    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }
}
