/*
 * Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe), which no registry serves.
 * A FrameLayout whose last child (the surface) can be dragged sideways to uncover its first child
 * (the bottom view, e.g. a delete button, laid out at the right or left edge). A tap while closed
 * counts as a click on the list row holding it; a tap while open closes it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View surface() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /**
     * How far the surface may move: negative when the bottom view sits at the right edge (drag
     * to the left), positive when it sits at the left.
     */
    private float range() {
        View bottom = bottom();
        if (bottom == null) {
            return 0;
        }
        // The drag side is guessed from where the bottom view landed after layout, whereas the
        // library takes it from the bottom view's layout_gravity or its drag_edge attribute.
        boolean atRight = bottom.getLeft() + bottom.getWidth() / 2 > getWidth() / 2;
        return atRight ? -bottom.getWidth() : bottom.getWidth();
    }

    private float clamp(float translation) {
        float range = range();
        return range < 0 ? Math.max(range, Math.min(0, translation)) : Math.min(range, Math.max(0, translation));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (surface() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (surface == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDrag(ev)) {
                    surface.setTranslationX(clamp(startTranslation + ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else if (open) {
                    // Any tap on an open row closes it here, whereas the library closes on tap
                    // only when its clickToClose option is set.
                    close();
                } else {
                    tap();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void start(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startTranslation = surface().getTranslationX();
        dragging = false;
    }

    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            downX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void settle() {
        float range = range();
        if (range != 0 && Math.abs(surface().getTranslationX()) > Math.abs(range) / 2) {
            open();
        } else {
            close();
        }
    }

    /**
     * Opening and closing only animate the surface, while the library also reports these moves to
     * its SwipeListener callbacks, which this stub does not have.
     */
    private void open() {
        open = true;
        surface().animate().translationX(range()).setDuration(150).start();
    }

    private void close() {
        open = false;
        surface().animate().translationX(0).setDuration(150).start();
    }

    private void tap() {
        if (performClick()) {
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
