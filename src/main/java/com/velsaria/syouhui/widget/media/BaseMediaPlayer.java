/*
 * Wraps an Android MediaPlayer that draws video onto a given SurfaceView and reports state changes
 * to a single BaseMediaPlayerListener. play resets the player, sets a local URI or a network URL
 * as the data source and prepares in the background. onPrepared then attaches the surface holder,
 * or leaves that to surfaceCreated, and seeks to the first frame; playback starts only when
 * start() is called. Each video-size change resizes the SurfaceView to the video's aspect ratio
 * against a recorded container width, or to match parent when rotated. doDestroy releases the
 * player, after which the null-checked methods do nothing.
 */
package com.velsaria.syouhui.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.studio.jframework.utils.NetworkUtils;

import java.io.IOException;

public class BaseMediaPlayer {
    private BaseMediaPlayerListener baseMediaPlayerListener;
    private MediaPlayer mMediaPlayer;
    protected SurfaceView mSurfaceView;
    protected SurfaceHolder videoHolder;

    //视频是否准备好
    protected boolean mMediaPlayerIsPrepared = false;
    /**
     * Set when preparation finishes without a surface holder, so surfaceCreated attaches the
     * display later; it is cleared once either path attaches it.
     */
    protected boolean mAutoPlayWhenHolderCreated = false;
    protected boolean mIsLoading;

    protected boolean isRotate = false;
    protected Context mContext;

    /**
     * True once the first video-size callback has run; trySeekToStartPosition waits for it as well
     * as for mMediaPlayerIsPrepared.
     */
    protected boolean mVideoSizeInitialized;

    //播放内容的宽度
    protected int mVideoWidth;

    //播放内容的高度
    protected int mVideoHeight;

    //显示这个View的容器的宽度
    protected int mVideoContainerZoneWidth;
    protected SurfaceHolder.Callback mSurfaceCallback;

    /**
     * Path type codes for play: NATIVE_PATH parses the address as a URI resolved through the
     * Context, while NET_WORK_PATH passes it to MediaPlayer as a plain string and requires a
     * network connection.
     */
    public static final int NATIVE_PATH = 10, NET_WORK_PATH = 20;

    public BaseMediaPlayer(Context context, SurfaceView mSurfaceView) {
        this.mContext = context;
        this.mSurfaceView = mSurfaceView;
        init();
    }

    private void init() {
        // Must run before addCallback below, which would otherwise register a null callback.
        initSurfaceCallback();
        videoHolder = mSurfaceView.getHolder();
        videoHolder.addCallback(mSurfaceCallback);
        mMediaPlayer = new MediaPlayer();
        // Keeping the screen on only takes effect once a display holder is set, which is why
        // onPrepared and surfaceCreated repeat it after setDisplay.
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(onPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
    }

    /**
     * 开始播放
     */
    public void play(int pathType, String pathAddress) {
        // Returns silently after doDestroy, which nulls the player.
        if (mMediaPlayer == null) {
            return;
        }
        // Only a network path needs a connection; a local file plays while offline.
        if (pathType == NET_WORK_PATH && !NetworkUtils.isNetworkAvailable(this.mContext)) {
            baseMediaPlayerListener.onLoadFailed("网络不可用！请检测网络连接。");
            return;
        }
        // Clears the state left by the previous video, so the size and seek logic wait for the new
        // video's callbacks.
        mIsLoading = true;
        mVideoSizeInitialized = false;
        mMediaPlayerIsPrepared = false;
        // Detaches the old surface and resets to the idle state, the only state in which
        // setDataSource is allowed; this lets play be called again for another video.
        mMediaPlayer.setDisplay(null);
        mMediaPlayer.reset();
        switch (pathType) {
            case NATIVE_PATH:
                try {
                    mMediaPlayer.setDataSource(this.mContext, Uri.parse(pathAddress));
                } catch (IOException e) {
                    e.printStackTrace();
                    baseMediaPlayerListener.onLoadFailed("视频播放失败");
                    return;
                }
                break;
            case NET_WORK_PATH:
                try {
                    mMediaPlayer.setDataSource(pathAddress);
                } catch (IOException e) {
                    e.printStackTrace();
                    baseMediaPlayerListener.onLoadFailed("视频播放失败");
                    return;
                }
                break;
            default:
                break;
        }

        // Preparation runs in the background and onPreparedListener fires when it completes;
        // onLoading is reported as soon as the call returns.
        mMediaPlayer.prepareAsync();
        baseMediaPlayerListener.onLoading();

    }

    /**
     * 开始
     */
    public void start() {
        // Has no null or prepared check, so call it only after onFinishLoading has been reported
        // and before doDestroy.
        mMediaPlayer.start();
        baseMediaPlayerListener.onStartPlay();
    }

    /**
     * 恢复
     */
    public void resume() {
        // Only notifies the listener; it does not call MediaPlayer.start itself.
        if (mMediaPlayer != null && this.mMediaPlayerIsPrepared) {
            baseMediaPlayerListener.onResumed();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Pausing before preparation finishes, or while not playing, does nothing and sends no
        // callback.
        if (mMediaPlayer != null && this.mMediaPlayerIsPrepared) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                baseMediaPlayerListener.onPaused();
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // onStopped is reported even when nothing was playing; a stopped MediaPlayer must be
            // prepared again before it can start, which play does through reset.
            baseMediaPlayerListener.onStopped();
        }
    }

    /**
     * 快进到xx毫秒
     *
     * @param millSeconds
     */
    public void seekTo(int millSeconds) {
        if (mMediaPlayer != null) {
            // Position is in milliseconds; there is no prepared check here.
            mMediaPlayer.seekTo(millSeconds);
        }
    }

    /**
     * 设置音量大小
     */
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Both getters return 0 once doDestroy has nulled the player.
     */
    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 视频销毁时候记得要调用
     */
    public void doDestroy() {
        // Since play also returns early on a null player, a new BaseMediaPlayer is needed to play
        // again after this.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Resume offset in milliseconds, read by trySeekToStartPosition; a value of 0 means no seek.
     */
    protected int currentPosition = 0;

    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (mediaPlayer == null) {
                return;
            }
            mAutoPlayWhenHolderCreated = false;
            mMediaPlayerIsPrepared = true;
            mIsLoading = false;
            // Loading is reported as finished before the display is attached.
            baseMediaPlayerListener.onFinishLoading();
            // Reads the holder again; if none is available, attaching the display is left to
            // surfaceCreated through mAutoPlayWhenHolderCreated.
            videoHolder = mSurfaceView.getHolder();
            if (videoHolder == null) {
                mAutoPlayWhenHolderCreated = true;
            } else {
                mediaPlayer.setDisplay(videoHolder);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // Shows the first frame; playback itself begins only when start() is called.
                mediaPlayer.seekTo(0);
            }
        }
    };

    private void trySeekToStartPosition() {
        int seekToPosition = currentPosition;
        // Seeks only when the player exists, is prepared, knows the video size and has a positive
        // offset, so a callback that arrives before preparation does nothing.
        if ((mMediaPlayer != null) && this.mMediaPlayerIsPrepared && this.mVideoSizeInitialized && (seekToPosition > 0)) {
            mMediaPlayer.seekTo(seekToPosition);
        }
    }

    MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds so that a later start() replays from the beginning rather than from the end.
            mp.seekTo(0);
            baseMediaPlayerListener.onPlayComplete();
        }
    };

    MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Takes the size from the player rather than from the callback's width and height
            // arguments.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            //更新视频view的大小
            updateSurfaceSize();
            // Set only after the resize; any pending start offset is then applied.
            mVideoSizeInitialized = true;
            trySeekToStartPosition();
        }
    };

    private void initSurfaceCallback() {
        mSurfaceCallback = new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

            }

            public void surfaceCreated(SurfaceHolder holder) {
                // Acts only when preparation finished before the surface existed; otherwise
                // onPrepared has already attached the display.
                if (mAutoPlayWhenHolderCreated) {
                    mAutoPlayWhenHolderCreated = false;
                    mMediaPlayer.setDisplay(holder);
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                    mMediaPlayer.seekTo(0);
                }
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                // Playback is stopped as the surface goes away.
                if (isPlaying()) {
                    stop();
                }
            }
        };
    }

    protected int mBufferPercent;
    MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Buffered share of the stream, from 0 to 100; it is only stored here, and no listener
            // callback is made.
            mBufferPercent = percent;
        }
    };

    MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String whatDesc;
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    whatDesc = "MEDIA_ERROR_UNKNOWN";
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    whatDesc = "MEDIA_ERROR_SERVER_DIED";
                    break;
                default:
                    whatDesc = "!";
                    break;
            }
            String extraDesc;
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    extraDesc = "MEDIA_ERROR_UNSUPPORTED";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    extraDesc = "MEDIA_ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    extraDesc = "MEDIA_ERROR_IO";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    extraDesc = "MEDIA_ERROR_TIMED_OUT";
                    break;
                default:
                    extraDesc = "!";
                    break;
            }
            // %#x prints hex with a 0x prefix: what=1 with extra=-1004 gives
            // "what:0x1,MEDIA_ERROR_UNKNOWN extra:0xfffffc14,MEDIA_ERROR_IO"; codes not matched
            // get "!".
            String errorInfo = String.format("what:%#x,%s extra:%#x,%s", what, whatDesc, extra, extraDesc);
            baseMediaPlayerListener.onError(what, errorInfo);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    protected void updateSurfaceSize() {
        // Clearing the stored width makes the overload's change check pass again, so a new video
        // size is applied for an unchanged container; if no width was ever recorded it stays 0 and
        // nothing is resized.
        int containerWidth = mVideoContainerZoneWidth;
        this.mVideoContainerZoneWidth = 0;
        updateSurfaceSize(containerWidth);
    }

    public void updateSurfaceSize(int videoContainerZoneWidth) {
        if (!isRotate) {
            // Recomputes only when the width differs from the last one recorded; the width is
            // stored even while the video size is unknown, so the next size change can use it.
            if (this.mVideoContainerZoneWidth != videoContainerZoneWidth) {
                this.mVideoContainerZoneWidth = videoContainerZoneWidth;
                if (this.mVideoWidth != 0 && this.mVideoHeight != 0) {
                    //根据视频的比例重新设置容器的宽高
                    float videoRatio = (float) mVideoWidth / mVideoHeight;
                    //按指定的宽度计算出整数高度
                    int fixHeight = (int) (videoContainerZoneWidth / videoRatio);
                    // Example with a 1280x720 video: a 1920 container gives fixHeight 1080, which
                    // is above 720, so the surface becomes 1920x1080; a 1080 container gives
                    // fixHeight 607, so the surface keeps the native 1280x720.
                    int rightWidth = 0;
                    int rightHeight = 0;
                    //如果计算出的高度大于视频高度，则使用容器宽度和计算出的高度
                    if (fixHeight > mVideoHeight) {
                        rightWidth = videoContainerZoneWidth;
                        rightHeight = fixHeight;
                    } else {
                        //否则使用视频高度和按比例计算出的宽度
                        rightHeight = mVideoHeight;
                        rightWidth = (int) (mVideoHeight * videoRatio);
                    }
                    ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
                    layoutParams.width = rightWidth;
                    layoutParams.height = rightHeight;
                    mSurfaceView.setLayoutParams(layoutParams);
                }
            }
        } else {
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            // In rotated mode the surface fills its parent, and the stored width is cleared so
            // that the next non-rotated call recomputes.
            this.mVideoContainerZoneWidth = 0;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Must be called before play, because callbacks are invoked on this listener without a null
     * check.
     */
    public void setPlayerListener(BaseMediaPlayerListener baseMediaPlayerListener) {
        this.baseMediaPlayerListener = baseMediaPlayerListener;
    }
}
