/*
 * Draws a rounded track whose colour blends from the off colour to the on colour, and a white knob
 * that slides across it, both driven by one fraction from 0 to 1. mOpened holds the logical state
 * and mFraction holds what is drawn; toggleSwitch animates the fraction towards the state, while
 * setState jumps there. A tap reaches performClick, which either flips the switch itself or hands
 * the choice to the listener, who confirms by calling toggleSwitch.
 */
package com.velsaria.syouhui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * iOS-style on/off switch drawn in code. A tap does not flip it by itself: it asks the
 * listener (toggleToOn when off, toggleToOff when on), and the listener confirms with
 * toggleSwitch(state). Without a listener a tap flips it directly. setState sets it at once,
 * without the listener.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    /**
     * toggleSwitch changes this at once, before its animation ends, so a second tap mid-animation
     * asks the listener about the new state.
     */
    private boolean mOpened;
    /** 0 = off, 1 = on; animated between. */
    private float mFraction;
    private ValueAnimator mAnimator;
    private OnStateChangedListener mListener;

    private Paint mPaint;
    private RectF mRect = new RectF();
    private int mOnColor = Color.parseColor("#35C2A0");
    private int mOffColor = Color.parseColor("#E3E3E3");

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mListener == null) {
            toggleSwitch(!mOpened);
        } else if (mOpened) {
            mListener.toggleToOff(this);
        } else {
            mListener.toggleToOn(this);
        }
        return true;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    /** Sets the state at once, without animation and without the listener. */
    public void setState(boolean isOpened) {
        // Cancelling first keeps a running animation from writing its old fraction over the one
        // set here.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOpened = isOpened;
        mFraction = isOpened ? 1f : 0f;
        invalidate();
    }

    /** Moves the switch to the state with a short animation. */
    public void toggleSwitch(boolean isOpened) {
        mOpened = isOpened;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starting from the current fraction rather than from 0 or 1 lets a reversal continue from
        // where the knob is, e.g. from 0.4 back to 0.
        mAnimator = ValueAnimator.ofFloat(mFraction, isOpened ? 1f : 0f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 30 dp plus padding, but resolveSize lets an exact or smaller parent spec
        // win.
        int width = resolveSize((int) dp(50) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The track is at most 0.6 of its width tall and is centred in the spare height; a 100 by
        // 80 px content area gives a 60 px track starting 10 px down.
        float height = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), width * 0.6f);
        top += (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        float radius = height / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(mOffColor, mOnColor, mFraction));
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The knob is inset 2 dp from the track edge; its centre moves from left + radius at
        // fraction 0 to left + width - radius at fraction 1, so with width 100 and radius 30 it
        // goes from 30 to 70.
        float knobRadius = radius - dp(2);
        float cx = left + radius + (width - 2 * radius) * mFraction;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
    }

    /**
     * Interpolates each ARGB channel linearly and truncates, so fraction 0.5 between channel
     * values 0 and 201 gives 100.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
