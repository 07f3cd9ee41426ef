/*
 * Draws five stars and fills them up to a fractional rating, clipping the last star to show a
 * partial fill. The public setRating and touch input both go through the private setRating, which
 * clamps the value to 0–5 and calls the listener only when the value changes. Touches set whole
 * stars from 1 to 5 and are ignored when the bar is an indicator or disabled. onSizeChanged
 * rescales the star size and gap to the space the view gets, and onDraw rebuilds one shared star
 * path for each star.
 */
package com.velsaria.syouhui.widget.starbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars drawn in code, filled up to the rating (halves shown as partly filled
 * stars). Touching it sets the rating in whole stars and tells the listener, unless it is an
 * indicator.
 */
public class SimpleRatingBar extends View {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;

    /**
     * Between 0 and NUM_STARS; it may be fractional, but touches only produce whole numbers.
     */
    private float mRating;
    private boolean mIndicator;
    private OnRatingBarChangeListener mListener;

    private float mStarSize;
    private float mStarSpace;
    private Paint mFillPaint;
    private Paint mEmptyPaint;
    private Path mStarPath = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStarSize = dp(16);
        mStarSpace = dp(3);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setColor(Color.parseColor("#FFB400"));
        mFillPaint.setStyle(Paint.Style.FILL);
        mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEmptyPaint.setColor(Color.parseColor("#DDDDDD"));
        mEmptyPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    /** An indicator only shows its rating and ignores touches. */
    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
    }

    private void setRating(float rating, boolean fromUser) {
        // Example: 7 becomes 5 and -1 becomes 0. Because the listener only hears real changes,
        // repeated MOVE events over the same star notify it once.
        rating = Math.max(0, Math.min(NUM_STARS, rating));
        boolean changed = rating != mRating;
        mRating = rating;
        invalidate();
        if (changed && mListener != null) {
            mListener.onRatingChanged(this, mRating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (NUM_STARS * mStarSize + (NUM_STARS - 1) * mStarSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stars grow or shrink to the room they are given.
        float byWidth = (w - getPaddingLeft() - getPaddingRight()) / (NUM_STARS + (NUM_STARS - 1) * 0.2f);
        float byHeight = h - getPaddingTop() - getPaddingBottom();
        float size = Math.min(byWidth, byHeight);
        if (size > 0) {
            mStarSize = size;
            mStarSpace = size * 0.2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Example: with 20px stars and 4px gaps the stride is 24px, so x = 30 gives
                // ceil(1.25) = 2 stars. A touch in the gap after the first star (x = 22) still
                // counts as 1. Touches at or left of the padding give 0 or less and are clamped to
                // 1; touches past the row are clamped to 5.
                int stars = (int) Math.ceil(x / (mStarSize + mStarSpace));
                setRating(Math.max(1, Math.min(NUM_STARS, stars)), true);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Fires the click once per gesture, on release, so click listeners and
                    // accessibility see the tap.
                    performClick();
                }
                return true;
        }
        // Other actions, such as CANCEL, are also consumed, so the parent gets none of this
        // gesture's events.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the star square vertically inside the padding.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mStarSize) / 2;
        for (int i = 0; i < NUM_STARS; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarSpace);
            buildStar(left, top, mStarSize);
            canvas.drawPath(mStarPath, mEmptyPaint);
            // Example: a rating of 2.5 fills stars 0 and 1 completely, fills the left half of star
            // 2 and leaves stars 3 and 4 grey.
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + mStarSize * fill, top + mStarSize);
                canvas.drawPath(mStarPath, mFillPaint);
                canvas.restore();
            }
        }
    }

    /** Five-pointed star inside the square at (left, top) with the given size. */
    private void buildStar(float left, float top, float size) {
        mStarPath.reset();
        float cx = left + size / 2;
        // The lower points sit about 0.81 × outer below the centre, while the top tip sits a full
        // outer above it. Moving the centre down by 5% of the size leaves roughly equal gaps at
        // the top and bottom of the square.
        float cy = top + size / 2 + size * 0.05f;
        float outer = size / 2;
        float inner = outer * 0.4f;
        // Ten vertices 36° apart, starting straight up, alternate between the outer tips and the
        // inner corners at 0.4 × outer. The y offset is subtracted because screen y grows
        // downward.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = (k % 2 == 0) ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                mStarPath.moveTo(px, py);
            } else {
                mStarPath.lineTo(px, py);
            }
        }
        mStarPath.close();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
