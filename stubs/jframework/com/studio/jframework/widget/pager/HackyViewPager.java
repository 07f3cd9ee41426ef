/*
 * Stand-in for com.studio.jframework.widget.pager.HackyViewPager, part of the com.studio.jframework
 * utility framework, which no registry serves. A ViewPager for zoomable photo pages: the
 * IllegalArgumentException ("pointerIndex out of range") that multi-touch zoom can raise inside
 * ViewPager's touch handling is caught instead of crashing.
 */
package com.studio.jframework.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
