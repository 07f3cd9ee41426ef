/*
 * Maps a scroll offset in pixels to a step index and each step to the value mMinValue + step /
 * mModel, drawing the ticks around a fixed centre mark. Touch moves change mOffset through
 * setOffset, which clamps it to 0..mTotalSteps * mStepSpace and calls the listener only when the
 * rounded step changes. Releasing the finger either starts an OverScroller fling, which
 * computeScroll feeds back through setOffset frame by frame, or snaps straight to the nearest
 * step; a fling also snaps once it stops.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Scale ruler that is dragged or flung under a fixed centre mark and reports the value under the
 * mark. initViewParam(default, min, max, model) sets it up: one scale step is 1/model (model 10
 * gives 0.1 steps, model 1 whole steps), a long labelled mark stands every 10 steps.
 * It runs along its longer side: horizontal when wider than tall, vertical otherwise.
 */
public class TuneWheel extends View {

    public interface OnValueChangeListener {
        void onValueChange(double value);
    }

    private static final int LONG_EVERY = 10;

    private OnValueChangeListener mListener;

    private double mMinValue = 0;
    private double mMaxValue = 100;
    private int mModel = 1;
    /**
     * Number of steps between min and max; step indices run from 0 to this value inclusive.
     */
    private int mTotalSteps = 100;
    /**
     * Last step reported to the listener; it is -1 until initViewParam runs, so the first move
     * before that is always reported.
     */
    private int mLastStep = -1;

    /** Distance (px) scrolled from the minimum. */
    private float mOffset;
    private float mStepSpace;

    private float mLastPos;
    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;
    private int mMinFling;
    private int mMaxFling;

    private Paint mLinePaint;
    private Paint mMarkPaint;
    private Paint mTextPaint;

    public TuneWheel(Context context) {
        this(context, null);
    }

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mMinFling = config.getScaledMinimumFlingVelocity();
        mMaxFling = config.getScaledMaximumFlingVelocity();
        mStepSpace = dp(8);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#B5B5B5"));
        mLinePaint.setStrokeWidth(dp(1));

        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setColor(Color.parseColor("#35C2A0"));
        mMarkPaint.setStrokeWidth(dp(2.5f));
        mMarkPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#8A8A8A"));
        mTextPaint.setTextSize(dp(12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sets the scale and puts defaultValue (clamped to min..max) under the mark. The listener is
     * not called; it hears only moves made afterwards.
     */
    public void initViewParam(double defaultValue, double minValue, double maxValue, double model) {
        // model is rounded and kept at least 1, and max is raised to min if lower, so mTotalSteps
        // is never negative; e.g. (60.5, 30, 150, 10) gives 1200 steps with the default at step
        // 305.
        mModel = Math.max(1, (int) Math.round(model));
        mMinValue = minValue;
        mMaxValue = Math.max(minValue, maxValue);
        mTotalSteps = (int) Math.round((mMaxValue - mMinValue) * mModel);
        int step = (int) Math.round((defaultValue - mMinValue) * mModel);
        step = Math.max(0, Math.min(mTotalSteps, step));
        // A running fling has to stop here, otherwise computeScroll would overwrite the offset set
        // below.
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        mOffset = step * mStepSpace;
        mLastStep = step;
        invalidate();
    }

    /** Value currently under the mark. */
    private double valueOfStep(int step) {
        double value = mMinValue + (double) step / mModel;
        // Rounding to the nearest 1/mModel removes floating-point noise from the division; step
        // 305 with min 30 and model 10 gives 60.5.
        return Math.round(value * mModel) / (double) mModel;
    }

    private boolean isVertical() {
        return getHeight() > getWidth();
    }

    private float maxOffset() {
        return mTotalSteps * mStepSpace;
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0, Math.min(maxOffset(), offset));
        // Nearest step, so the reported value changes when the mark passes halfway between two
        // ticks.
        int step = Math.round(mOffset / mStepSpace);
        if (step != mLastStep) {
            mLastStep = step;
            if (mListener != null) {
                mListener.onValueChange(valueOfStep(step));
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(300), widthMeasureSpec);
        int height = resolveSize((int) dp(60), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the coordinate along the ruler's long axis is used, matching the orientation chosen
        // by isVertical.
        float pos = isVertical() ? event.getY() : event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastPos = pos;
                if (getParent() != null) {
                    // Keeps the parent from taking the gesture over once a drag starts on the
                    // ruler.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left or up raises the offset and so the value, the scale
                // following the finger.
                setOffset(mOffset + (mLastPos - pos));
                mLastPos = pos;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the maximum fling speed.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                float velocity = isVertical() ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFling) {
                    // The velocity is negated because the offset grows as the finger moves the
                    // other way; the fling is bounded to 0..maxOffset and uses the x slots
                    // whatever the orientation.
                    mScroller.fling((int) mOffset, 0, (int) -velocity, 0, 0, (int) maxOffset(), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each fling frame moves the offset through setOffset; the frame on which the scroller
        // finishes snaps to a step instead of asking for another frame.
        if (mScroller.computeScrollOffset()) {
            setOffset(mScroller.getCurrX());
            if (mScroller.isFinished()) {
                snap();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** Lines the nearest step up with the mark. */
    private void snap() {
        setOffset(Math.round(mOffset / mStepSpace) * mStepSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean vertical = isVertical();
        float length = vertical ? getHeight() : getWidth();
        float depth = vertical ? getWidth() : getHeight();
        float center = length / 2;
        // Only ticks within half the view length of the mark are drawn; length 300, step 16 px and
        // offset 160 draw steps 0 through 20.
        int first = (int) Math.max(0, Math.floor((mOffset - center) / mStepSpace));
        int last = (int) Math.min(mTotalSteps, Math.ceil((mOffset + center) / mStepSpace));
        float longLine = depth * 0.45f;
        float shortLine = depth * 0.25f;
        for (int i = first; i <= last; i++) {
            // The step whose offset equals mOffset lands exactly on the centre mark.
            float p = center + i * mStepSpace - mOffset;
            // Long ticks fall where the absolute step count from zero is a multiple of 10, so with
            // min 30 and model 10 they land on 30.0, 31.0 and so on.
            boolean isLong = (i + Math.round(mMinValue * mModel)) % LONG_EVERY == 0;
            float lineLength = isLong ? longLine : shortLine;
            if (vertical) {
                canvas.drawLine(0, p, lineLength, p, mLinePaint);
            } else {
                canvas.drawLine(p, 0, p, lineLength, mLinePaint);
            }
            if (isLong) {
                String label = formatValue(valueOfStep(i));
                if (vertical) {
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    // In vertical mode the label sits to the right of the tick, shifted down a
                    // third of the text size to sit centred on it.
                    canvas.drawText(label, lineLength + dp(6), p + mTextPaint.getTextSize() / 3, mTextPaint);
                } else {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, p, lineLength + dp(4) + mTextPaint.getTextSize(), mTextPaint);
                }
            }
        }
        if (vertical) {
            canvas.drawLine(0, center, depth * 0.6f, center, mMarkPaint);
        } else {
            canvas.drawLine(center, 0, center, depth * 0.6f, mMarkPaint);
        }
    }

    private String formatValue(double value) {
        if (mModel == 1) {
            // With whole steps the label drops the decimal, e.g. 170 rather than 170.0.
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(value);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
