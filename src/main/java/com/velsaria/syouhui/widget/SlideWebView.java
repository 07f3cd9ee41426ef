package com.velsaria.syouhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView for the lower page of a DragLayout: while its content is scrolled down it keeps the
 * touch for itself; at the top of its content it lets the parent take a downward drag, so the
 * user can pull back to the upper page.
 */
public class SlideWebView extends WebView {

    private float mDownY;

    public SlideWebView(Context context) {
        super(context);
    }

    public SlideWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean pullingDown = ev.getY() > mDownY;
                // At the top of the page a pull downwards belongs to the parent.
                getParent().requestDisallowInterceptTouchEvent(!(pullingDown && getScrollY() == 0));
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
