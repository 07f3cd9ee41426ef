/*
 * Stacks its first two children as full-size pages and moves both by one vertical offset.
 * onInterceptTouchEvent takes a vertical pull only when the current page's content can scroll no
 * further that way. onTouchEvent then moves the offset with the finger, and on release settle
 * animates it to 0 or the full height.
 */
package com.velsaria.syouhui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-size pages, one above the other (its first two children). Pulling up past the end of
 * the first page's content slides the second page in and tells the ShowNextPageNotifier; pulling
 * down at the top of the second page slides back to the first.
 */
public class DragLayout extends ViewGroup {

    /**
     * Called as the slide from the first page to the second starts; never on the way back.
     */
    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    private ShowNextPageNotifier mNextPageListener;

    /** 0 shows the first page, getHeight() the second. */
    private int mOffset;
    /**
     * Page the layout rests on or is sliding to; settle sets it before the slide begins.
     */
    private boolean mOnSecondPage;
    /**
     * Finger y and offset where the current drag started; onTouchEvent derives the offset from
     * them.
     */
    private float mDownY;
    private int mDownOffset;
    /**
     * While this is set, and while mAnimator runs, onLayout leaves mOffset alone.
     */
    private boolean mDragging;
    private int mTouchSlop;
    /**
     * Fling threshold in px/s, four times the system minimum; slower releases fall back to the
     * quarter rule.
     */
    private int mMinFling;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFling = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setNextPageListener(ShowNextPageNotifier listener) {
        mNextPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // Otherwise the offset follows the resting page, so after a resize on the second page it
        // becomes the new height.
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            mOffset = mOnSecondPage ? height : 0;
        }
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            // With height 1000 and offset 300 the pages sit at -300 and 700.
            int top = i * height - mOffset;
            child.layout(0, top, r - l, top + height);
        }
    }

    private void setOffset(int offset) {
        offset = Math.max(0, Math.min(getHeight(), offset));
        // Shifting the children by the difference avoids a relayout per frame; a larger offset
        // gives a negative delta, which moves both pages up.
        int delta = mOffset - offset;
        mOffset = offset;
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    // A pull is taken only upward on the first page with its content at the bottom
                    // (direction 1), or downward on the second page with its content at the top
                    // (-1); otherwise the child keeps the gesture.
                    if (!mOnSecondPage && dy < 0 && !canScroll(getChildAt(0), 1)) {
                        mDragging = true;
                    } else if (mOnSecondPage && dy > 0 && !canScroll(getChildAt(1), -1)) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        // Restarting from here keeps the pages from jumping by the slop distance.
                        mDownY = ev.getY();
                        mDownOffset = mOffset;
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownOffset = mOffset;
                // Taking the down event keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                // A finger 200 px above mDownY raises the offset by 200.
                setOffset(mDownOffset + (int) (mDownY - event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                boolean toSecond;
                // Negative velocity means the finger moved up. Without a fling, at height 1000 the
                // first page gives way past offset 250, and the second page holds only above 750.
                if (Math.abs(velocity) > mMinFling) {
                    toSecond = velocity < 0;
                } else {
                    // The page that shows more than a quarter of the way wins.
                    toSecond = mOnSecondPage ? mOffset > getHeight() * 3 / 4 : mOffset > getHeight() / 4;
                }
                mDragging = false;
                settle(toSecond);
                return true;
            default:
                return true;
        }
    }

    private void settle(final boolean toSecond) {
        if (mAnimator != null) {
            // Keeps two animators from setting the offset at once.
            mAnimator.cancel();
        }
        final boolean wasOnSecond = mOnSecondPage;
        mOnSecondPage = toSecond;
        mAnimator = ValueAnimator.ofInt(mOffset, toSecond ? getHeight() : 0);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
        if (toSecond && !wasOnSecond && mNextPageListener != null) {
            mNextPageListener.onDragNext();
        }
    }

    /** Whether view or a view inside it can still scroll its content in direction. */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // Searches nested views too, so a list inside the page holds the gesture while it can
        // still scroll.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
