/*
 * Wraps a BaseMediaPlayer that draws into a SurfaceView, and mirrors its loading, error and
 * playback callbacks in overlay views: a spinner, an error panel, a first-start cover and a bottom
 * control bar. While media plays, a Handler message polls the player every 100 ms and pushes the
 * position into the seek bar. The seek bar's change listener then rewrites the time label. Touches
 * reveal the control bar, the poll hides it again after 8 seconds, and a double tap toggles play
 * and pause. Callers start playback with playMedia and must register an OnOrientationListener
 * before the zoom button or setScreenVertical is used.
 */
package com.velsaria.syouhui.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.studio.jframework.utils.LogUtils;

public class ZMediaPlayer extends FrameLayout {
    public static final String TAG = "MyMediaPlayer";
    /**
     * Passed to OnOrientationListener.isOrientationSwitcher: horizontal when the zoom button
     * switches to rotated mode, vertical when it switches back.
     */
    public static final int SCREEN_HORIZONTAL = 1;
    public static final int SCREEN_VERTICAL = 2;

    /**
     * The only message code mHandler handles; each delivery is one progress poll.
     */
    private static final int MSG_GET_POSITION = 0;
    private OnOrientationListener onOrientationListener;
    private FrameLayout mFirstStartLayout;
    private ImageView mFirstStartView;
    private SurfaceView mSurfaceView;
    private BaseMediaPlayer mMediaPlayer;
    private ProgressBar mProgressBar;
    private LinearLayout mErrorLayout;
    private TextView mErrorView;
    private LinearLayout mControlLayout;
    private ImageView mRunView;
    private SeekBar mSeekBar;
    private TextView mZoomView;
    private TextView mTimeView;

    private GestureDetector mGestureDetector;
    private Context mContext;
    /**
     * True only between onFinishLoading and the next onLoading or onLoadFailed; the play button
     * and the first-start cover ignore clicks otherwise.
     */
    private boolean isLoadingFinish = false;
    private boolean isOperationPlay = false;
    /**
     * Set once the first-start cover is tapped; until then touches never reveal the control bar
     * and double taps do nothing.
     */
    private boolean isFirstPlay = false;
    private String videoTimeString;
    /**
     * Time the control bar was last revealed by a touch; the poll hides the bar once 8000 ms have
     * passed since it.
     */
    private long startTime;

    /**
     * Kept with url so that tapping the error panel can replay the same media.
     */
    private int type; // 媒体类型
    private String url; // 媒体地址

    public ZMediaPlayer(Context context) {
        super(context);
        init(context);
    }

    public ZMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated and every view field and mMediaPlayer stays
        // null, which is why onMeasure and isRotateScreen check for a null player.
        if (!isInEditMode()) {
            mContext = context;
            View view = View.inflate(context, R.layout.view_media_player, this);
            mFirstStartLayout = (FrameLayout) view.findViewById(R.id.layout_first_start);
            mFirstStartView = (ImageView) view.findViewById(R.id.item_first_start);
            mSurfaceView = (SurfaceView) view.findViewById(R.id.item_media);
            mProgressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);
            mErrorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
            mErrorView = (TextView) view.findViewById(R.id.item_error);
            mControlLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            mRunView = (ImageView) view.findViewById(R.id.item_run);
            mSeekBar = (SeekBar) view.findViewById(R.id.item_seek_bar);
            mTimeView = (TextView) view.findViewById(R.id.item_time);
            mZoomView = (TextView) view.findViewById(R.id.item_zoom);

            initMediaPlayer();
            initGestureDetector();
            initBinding();
            requestFocus();
        }
    }

    private void initMediaPlayer() {
        // A long-clickable view's super.onTouchEvent returns true, so the view keeps receiving the
        // whole gesture, including the ACTION_UP that reveals the controls.
        setLongClickable(true);
        mMediaPlayer = new BaseMediaPlayer(mContext, mSurfaceView);
        // Field initializers run before the constructor body, so mBasePlayerListener and
        // onSeekBarChangeListener already exist when they are passed here.
        mMediaPlayer.setPlayerListener(mBasePlayerListener);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private void initBinding() {
        // 播放 暂停
        mRunView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after loading has finished, and chooses pause or start from the
                // player's live isPlaying state.
                if (isLoadingFinish) {
                    if (mMediaPlayer.isPlaying()) {
                        // 操作暂停
                        isOperationPlay = false;
                        mMediaPlayer.pause();
                    } else {
                        // 操作播放
                        isOperationPlay = true;
                        mMediaPlayer.start();
                    }
                }
            }
        });

        // 缩放
        mZoomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the player's isRotate flag and reports the new orientation;
                // onOrientationListener is called without a null check.
                if (mMediaPlayer.isRotate) {
                    mZoomView.setText("全屏");
                    mMediaPlayer.isRotate = false;
                    onOrientationListener.isOrientationSwitcher(SCREEN_VERTICAL);
                } else {
                    mZoomView.setText("窗口");
                    mMediaPlayer.isRotate = true;
                    onOrientationListener.isOrientationSwitcher(SCREEN_HORIZONTAL);
                }
            }
        });

        // 准备就绪启动
        mFirstStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from the cover also sets isFirstPlay, which unlocks control-bar reveal
                // and double-tap toggling.
                if (isLoadingFinish) {
                    isOperationPlay = true;
                    isFirstPlay = true;
                    mMediaPlayer.start();
                }
            }
        });

        mErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the type and url stored by the last playMedia call.
                replayMedia();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMediaPlayer != null) {
            // Passes the measured width on each measure pass so the player can size its surface to
            // it.
            mMediaPlayer.updateSurfaceSize(getMeasuredWidth());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the bar is revealed only on release or cancel, and
        // only after the first play.
        mGestureDetector.onTouchEvent(event);
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mControlLayout.getVisibility() != VISIBLE) {
                    if (isFirstPlay) {
                        mControlLayout.setVisibility(VISIBLE);
                        // Restarts the 8-second hide countdown that mHandler checks on each poll.
                        startTime = System.currentTimeMillis();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(mContext, new MediaGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap starts a poll at once, which also applies the hide timeout to a bar
                // left visible.
                mHandler.sendEmptyMessage(MSG_GET_POSITION);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Drops any pending poll. The toggle is skipped while the player reports
                // mIsLoading or before the first play.
                mHandler.removeMessages(MSG_GET_POSITION);
                if (isFirstPlay && !mMediaPlayer.mIsLoading) {
                    if (mMediaPlayer.isPlaying()) {
                        // 操作暂停
                        isOperationPlay = false;
                        mMediaPlayer.pause();
                    } else {
                        // 操作播放
                        isOperationPlay = true;
                        mMediaPlayer.start();
                    }
                }
                return true;
            }
        });
        // 开启长按事件
        mGestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * 时间显示
     */
    private String setTimeString(long milliseconds) {
        String timeSecond;
        // Whole seconds split into minutes and seconds, each padded to two digits. For example,
        // 125000 ms gives 125 s, minute 2, second 5, and "02:05". Minutes are never folded into
        // hours, so 6000000 ms gives "100:00".
        int sumSecond = (int) (milliseconds / 1000);
        int minute = sumSecond / 60;
        int second = sumSecond % 60;
        if (minute < 10) {
            timeSecond = String.format("0%s", minute);
        } else {
            timeSecond = String.valueOf(minute);
        }
        if (second < 10) {
            timeSecond = String.format("%s:0%s", timeSecond, second);
        } else {
            timeSecond = String.format("%s:%s", timeSecond, second);
        }
        return timeSecond;
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    /**
     * Progress poll loop, started by onStartPlay, onResumed, a single tap or the end of a seek
     * while playing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_POSITION:
                    if (mMediaPlayer != null) {
                        // 控制层是否继续显示
                        if (mControlLayout.getVisibility() != GONE) {
                            long time = System.currentTimeMillis();
                            // The bar hides once the poll sees 8000 ms or more since startTime.
                            if (time - startTime >= 8000) {
                                mControlLayout.setVisibility(GONE);
                            }
                        }
                        int progress = mMediaPlayer.getCurrentPosition();
                        // Setting progress fires onProgressChanged with fromUser false, which
                        // refreshes the time label; the same value is copied into the player's
                        // currentPosition.
                        mSeekBar.setProgress(progress);
                        mMediaPlayer.currentPosition = progress;
                        // Reschedules itself. The chain ends only when removeMessages runs, on
                        // pause, stop, completion, seek tracking or double tap.
                        mHandler.sendEmptyMessageDelayed(MSG_GET_POSITION, 100);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * MEDIA控制监听
     */
    private BaseMediaPlayerListener mBasePlayerListener = new BaseMediaPlayerListener() {
        /**
         * 开始加载
         */
        @Override
        public void onLoading() {
            LogUtils.d(TAG, "MediaPlayer Loading...");
            // Marks loading unfinished so the play and first-start controls ignore clicks, then
            // shows only the spinner.
            isLoadingFinish = false;
            mProgressBar.setVisibility(VISIBLE);
            mErrorLayout.setVisibility(GONE);
            mFirstStartLayout.setVisibility(GONE);
        }

        /**
         * 加载失败
         */
        @Override
        public void onLoadFailed(String message) {
            LogUtils.d(TAG, "MediaPlayer Load Failed!!");
            isLoadingFinish = false;
            mErrorView.setText(message);
            mProgressBar.setVisibility(GONE);
            mFirstStartLayout.setVisibility(GONE);
            mErrorLayout.setVisibility(VISIBLE);
        }

        /**
         * 加载完成
         */
        @Override
        public void onFinishLoading() {
            LogUtils.d(TAG, "MediaPlayer Finish Loading!");
            isLoadingFinish = true;
            // The duration sets both the total-time text and the seek bar maximum, so seek bar
            // progress is measured in milliseconds.
            videoTimeString = setTimeString(mMediaPlayer.getDuration());
            mSeekBar.setMax(mMediaPlayer.getDuration());
            mTimeView.setText(String.format("00:00/%s", videoTimeString));
            mProgressBar.setVisibility(GONE);
            mErrorLayout.setVisibility(GONE);
            // The cover stays up until the user taps it; playback does not begin automatically
            // here.
            mFirstStartLayout.setVisibility(VISIBLE);
        }

        /**
         * 播放错误
         */
        @Override
        public void onError(int what, String message) {
            LogUtils.e(TAG, "MediaPlayer Error. what =" + what + " message =" + message);
            mProgressBar.setVisibility(GONE);
            mFirstStartLayout.setVisibility(GONE);
            mErrorView.setText(message);
            mErrorLayout.setVisibility(VISIBLE);
        }

        /**
         * 播放
         */
        @Override
        public void onStartPlay() {
            LogUtils.d(TAG, "MediaPlayer Will Play!");
            // Begins progress polling and hides the cover and error panels.
            mHandler.sendEmptyMessage(MSG_GET_POSITION);
            mRunView.setImageResource(R.drawable.icon_media_shop);
            mErrorLayout.setVisibility(GONE);
            mFirstStartLayout.setVisibility(GONE);
        }

        /**
         * 播放完成
         */
        @Override
        public void onPlayComplete() {
            LogUtils.d(TAG, "MediaPlayer Play Current Complete!");
            // Stops polling before resetting the bar to 0, so the last poll cannot overwrite the
            // reset.
            mHandler.removeMessages(MSG_GET_POSITION);
            mRunView.setImageResource(R.drawable.icon_media_start);
            mSeekBar.setProgress(0);
        }

        /**
         * 继续播放
         */
        @Override
        public void onResumed() {
            LogUtils.d(TAG, "MediaPlayer Resumed.");
            mHandler.sendEmptyMessage(MSG_GET_POSITION);
        }

        /**
         * 暂停
         */
        @Override
        public void onPaused() {
            LogUtils.d(TAG, "MediaPlayer Paused.");
            mRunView.setImageResource(R.drawable.icon_media_start);
            mHandler.removeMessages(MSG_GET_POSITION);
        }

        /**
         * 停止
         */
        @Override
        public void onStopped() {
            LogUtils.d(TAG, "MediaPlayer Resumed.");
            mRunView.setImageResource(R.drawable.icon_media_start);
            mHandler.removeMessages(MSG_GET_POSITION);
        }

        /*
         * 缓冲进度
         */
        @Override
        public void onBufferProgress() {
            // Converts the buffer percentage into milliseconds on the seek bar's scale: 50 percent
            // of a 200000 ms duration gives 100000.
            mSeekBar.setSecondaryProgress(mMediaPlayer.mBufferPercent * mMediaPlayer.getDuration() / 100);
        }
    };
    /**
     * 拖动条监听
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags store the position, because polls already write currentPosition
            // themselves; the label is refreshed in both cases.
            if (fromUser) {
                mMediaPlayer.currentPosition = progress;
            }
            mTimeView.setText(String.format("%s/%s", setTimeString(progress), videoTimeString));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 拖动时停止刷新进度
            mHandler.removeMessages(MSG_GET_POSITION);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mMediaPlayer != null) {
                int progress = seekBar.getProgress();
                // The player seeks only when the drag ends, not on each intermediate progress
                // change.
                mMediaPlayer.seekTo(progress);
                mMediaPlayer.currentPosition = progress;
                // 正在播放则恢复刷新进度
                if (mMediaPlayer.isPlaying()) {
                    mHandler.sendEmptyMessage(MSG_GET_POSITION);
                }
            }
        }
    };

    /**
     * 销毁MEDIA
     */
    public void onDestroy() {
        // Needs the player, so it must not be called on a view built in the layout editor.
        mMediaPlayer.doDestroy();
    }

    /**
     * 是否横屏
     */
    public boolean isRotateScreen() {
        // Reports rotated mode; a view without a player, as in the layout editor, answers true.
        return mMediaPlayer == null ? true : mMediaPlayer.isRotate;
    }

    /**
     * 设置竖屏
     */
    public void setScreenVertical() {
        // Same as the zoom button's rotated-to-vertical branch, but applied even when the view is
        // already vertical.
        mZoomView.setText("全屏");
        mMediaPlayer.isRotate = false;
        onOrientationListener.isOrientationSwitcher(SCREEN_VERTICAL);
    }

    /**
     * 播放媒体
     *
     * @param type 视频类型
     * @param url  视频路径
     */
    public void playMedia(int type, String url) {
        this.type = type;
        this.url = url;
        // Stores type and url before loading, so the error panel's replay uses the same values.
        mMediaPlayer.play(type, url);
    }

    /**
     * 重新播放
     */
    private void replayMedia() {
        mMediaPlayer.play(type, url);
    }
}
