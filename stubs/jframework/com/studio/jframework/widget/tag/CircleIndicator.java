/*
 * Stand-in for com.studio.jframework.widget.tag.CircleIndicator, part of the com.studio.jframework utility
 * framework, which no registry serves. Draws one small circle per page of a ViewPager, the current page's
 * opaque and the others faded, and follows page changes (for a LoopViewPager, its real pages).
 */
package com.studio.jframework.widget.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.studio.jframework.widget.pager.LoopViewPager;

public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private PagerAdapter mObservedAdapter;
    private float mRadius;
    private float mSpacing;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mSpacing = mRadius * 3;
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataObserver);
            mObservedAdapter = null;
        }
        mPager = pager;
        mPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = realAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
            mObservedAdapter = adapter;
        }
        requestLayout();
        invalidate();
    }

    private PagerAdapter realAdapter() {
        if (mPager instanceof LoopViewPager) {
            return ((LoopViewPager) mPager).getRealAdapter();
        }
        return mPager == null ? null : mPager.getAdapter();
    }

    private int pageCount() {
        PagerAdapter adapter = realAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int currentPage() {
        if (mPager instanceof LoopViewPager) {
            return ((LoopViewPager) mPager).getRealCurrentItem();
        }
        return mPager == null ? 0 : mPager.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * mRadius * 2 + Math.max(count - 1, 0) * mSpacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count <= 1) {
            return;
        }
        float total = count * mRadius * 2 + (count - 1) * mSpacing;
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        int current = currentPage();
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == current ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpacing;
        }
    }
}
