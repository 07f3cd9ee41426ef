/*
 * Stand-in for com.studio.jframework.widget.TimerTextView, part of the com.studio.jframework utility
 * framework, which no registry serves. A TextView for "get SMS code" buttons: startTimer() counts down
 * 60 seconds once a second on the view's Handler, showing "N秒后重新获取" while not clickable, then shows
 * its text from before again and can be clicked. reStartTimer() stops the countdown and makes it ready
 * again at once (the app calls it when sending failed); clearTimer() just stops it (onDestroy).
 */
package com.studio.jframework.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView {

    public static final int DEFAULT_SECONDS = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mOriginalText;
    private int mSecondsLeft;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                reset();
            } else {
                setText(mSecondsLeft + "秒后重新获取");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mOriginalText = getText();
        mSecondsLeft = DEFAULT_SECONDS;
        setEnabled(false);
        setText(mSecondsLeft + "秒后重新获取");
        mHandler.postDelayed(mTick, 1000);
    }

    public void reStartTimer() {
        reset();
    }

    public void clearTimer() {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
    }

    private void reset() {
        mHandler.removeCallbacks(mTick);
        if (mRunning) {
            setText(mOriginalText);
        }
        mRunning = false;
        setEnabled(true);
    }
}
