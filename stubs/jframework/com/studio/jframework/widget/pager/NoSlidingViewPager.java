/*
 * Stand-in for com.studio.jframework.widget.pager.NoSlidingViewPager, part of the com.studio.jframework
 * utility framework, which no registry serves. A ViewPager whose swiping can be switched off with
 * setCanSliding(false) (pages still change through setCurrentItem).
 */
package com.studio.jframework.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlidingViewPager extends ViewPager {

    private boolean mCanSliding = true;

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSliding(boolean canSliding) {
        mCanSliding = canSliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanSliding && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanSliding && super.onTouchEvent(ev);
    }
}
