/*
 * A ViewPager that, after setScrollble(false), drops leftward finger movement before it reaches
 * the pager's own touch handling.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanotSlidingViewpager extends ViewPager {

    /**
     * X of the last touch event that was let through; each move is compared with it to find its
     * direction.
     */
    private float beforeX;
    private boolean isCanScroll = true;


    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanotSlidingViewpager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 如果不能滚动，则只能向右滑动切换，向左不能滚动。
         */
        if (isCanScroll) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Swallows leftward moves and leaves beforeX unchanged, so the pager never
                    // sees them. Down at x=200, then a move to 180 gives -20 and is dropped. A
                    // later move to 210 gives +10, passes through, and beforeX becomes 210.
                    if (ev.getX() - beforeX < 0) return true;
                    beforeX = ev.getX();
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    public boolean isScrollble() {
        return isCanScroll;
    }

    public void setScrollble(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
