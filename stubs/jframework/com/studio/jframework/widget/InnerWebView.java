/*
 * Stand-in for com.studio.jframework.widget.InnerWebView, part of the com.studio.jframework utility
 * framework, which no registry serves. A WebView measured at the full height of its content, for use
 * inside a scrolling parent (it doesn't scroll itself).
 */
package com.studio.jframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class InnerWebView extends WebView {

    public InnerWebView(Context context) {
        super(context);
        init();
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t != 0) {
            scrollTo(l, 0);
        }
    }
}
