/*
 * Draws a row of dots, one per ViewPager page, and blends the selected colour between two dots
 * while the pager is dragged. setViewPager registers this view as the pager's page-change listener
 * and takes the dot count from its adapter; a pager with no adapter gives zero dots until setCount
 * is called. onPageScrolled writes mSelected, mScrollingTo and mScrollFraction, and onDraw reads
 * only these three to colour each dot. onMeasure sizes the view to the dot row plus padding.
 */
package com.velsaria.syouhui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots, one per page of a ViewPager, drawn in code. The dot of the shown page has the
 * selected colour; while the pager is dragged the colour passes over to the next dot.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCount;
    private int mSelected;
    /**
     * Index of the dot the colour is passing to during a drag, or -1 when no drag is in progress.
     */
    private int mScrollingTo = -1;
    private float mScrollFraction;

    private int mSelectedColor = Color.parseColor("#33B5E5");
    private int mUnselectedColor = Color.parseColor("#33000000");
    private float mRadius;
    private float mSpacing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = dp(6);
        mSpacing = dp(8);
    }

    /** Follows the pager's pages; the dot count is taken from its adapter. */
    public void setViewPager(ViewPager pager) {
        // Unregisters from the previous pager so that its scrolling no longer moves these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            mSelected = pager.getCurrentItem();
            setCount(pager.getAdapter() == null ? 0 : pager.getAdapter().getCount());
        }
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        // Keeps the selected index inside the new range; a count of 0 resets it to 0.
        if (mSelected >= mCount) {
            mSelected = Math.max(0, mCount - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        mUnselectedColor = color;
        invalidate();
    }

    /** Dot radius in dp. */
    public void setRadius(int radiusDp) {
        mRadius = dp(radiusDp);
        // After this call the gap between dots equals one dot's diameter; the constructor's
        // defaults (6dp radius, 8dp gap) use a different ratio.
        mSpacing = mRadius * 2;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: count 5, position 2, offset 0.25 gives dot 2 at 0.75 of the selected colour and
        // dot 3 at 0.25. On the last page position + 1 is not below the count, so no blend is set
        // up.
        if (positionOffset > 0f && position + 1 < mCount) {
            mSelected = position;
            mScrollingTo = position + 1;
            mScrollFraction = positionOffset;
        } else {
            mSelected = position;
            mScrollingTo = -1;
            mScrollFraction = 0f;
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Applies only when no drag is in progress; during a drag onPageScrolled already sets the
        // dots, and jumping here would cut the gradual blend short.
        if (mScrollingTo == -1) {
            mSelected = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots with a 6dp radius and an 8dp gap are 3 * 12 + 2 * 8 = 52dp wide, plus
        // padding.
        int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing;
        // Centres the row in the space inside the padding; adding mRadius turns the row's left
        // edge into the first dot's centre.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            float selectedPart = 0f;
            if (i == mSelected) {
                // The two dots' shares of the selected colour always add up to 1.
                selectedPart = 1f - mScrollFraction;
            } else if (i == mScrollingTo) {
                selectedPart = mScrollFraction;
            }
            mPaint.setColor(blend(mUnselectedColor, mSelectedColor, selectedPart));
            canvas.drawCircle(startX + i * (2 * mRadius + mSpacing), cy, mRadius, mPaint);
        }
    }

    /**
     * Interpolates each ARGB channel on a straight line: a fraction of 0 gives from, and a
     * fraction of 1 gives to.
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
