// Stand-in for GSYVideoPlayer, which no registry serves: base of the player views. There is no
// decoder here: a started player fails with onPlayError (posted to the main thread) and goes back
// to idle. Full screen is only a state: the player stays where it is, the callbacks report
// entering and leaving it.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    private static GSYBaseVideoPlayer fullWindowPlayer;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl = "";
    protected String mTitle = "";
    protected boolean mCache;
    protected boolean mHadPlay;
    protected boolean mIfCurrentIsFullscreen;
    /**
     * mRotateViewAuto, mLockLand, mShowFullAnimation and mNeedLockFull are kept but read nowhere
     * in these stubs; in the library they steer auto rotation, the landscape lock, the full-screen
     * animation and the lock button.
     */
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected int mPlayPosition = -1;
    protected String mPlayTag = "";
    protected VideoAllCallBack mVideoAllCallBack;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
    }

    /**
     * Releases the player holding the shared slot, and leaves full screen.
     */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer full = fullWindowPlayer;
        if (full != null) {
            full.mIfCurrentIsFullscreen = false;
            fullWindowPlayer = null;
        }
        GSYBaseVideoPlayer current = GSYVideoManager.instance().getCurrentPlayer();
        if (current != null) {
            current.release();
        }
    }

    /**
     * Leaves full screen if a player is in it; false when none was.
     */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer player = fullWindowPlayer;
        if (player == null) {
            return false;
        }
        fullWindowPlayer = null;
        player.mIfCurrentIsFullscreen = false;
        if (player.mVideoAllCallBack != null) {
            player.mVideoAllCallBack.onQuitFullscreen(player.mUrl, player.mTitle, player);
        }
        return true;
    }

    /**
     * Returns this same player, while the library builds a new player over the window and returns
     * that one; actionBar and statusBar are ignored here, where the library hides those bars
     * according to them.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mIfCurrentIsFullscreen = true;
        fullWindowPlayer = this;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
        return this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag != null ? playTag : "";
    }

    public void startPlayLogic() {
        if (mUrl == null || mUrl.length() == 0) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            }
            return;
        }
        GSYBaseVideoPlayer previous = GSYVideoManager.instance().getCurrentPlayer();
        if (previous != null && previous != this) {
            previous.release();
        }
        GSYVideoManager.instance().setCurrentPlayer(this);
        mCurrentState = CURRENT_STATE_PREPAREING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != CURRENT_STATE_PREPAREING) {
                    return;
                }
                mCurrentState = CURRENT_STATE_ERROR;
                if (GSYVideoManager.instance().getCurrentPlayer() == GSYBaseVideoPlayer.this) {
                    GSYVideoManager.instance().setCurrentPlayer(null);
                }
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPlayError(mUrl, mTitle, GSYBaseVideoPlayer.this);
                }
            }
        });
    }

    /**
     * Only the state changes, and no stub player ever reaches CURRENT_STATE_PLAYING, so this and
     * onVideoResume change nothing here, whereas the library pauses and resumes the decoder.
     */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void onVideoReset() {
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
        if (GSYVideoManager.instance().getCurrentPlayer() == this) {
            GSYVideoManager.instance().setCurrentPlayer(null);
        }
    }
}
