package com.velsaria.syouhui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Horizontally scrolling column (tab) bar. After setParam it shows the left shade while columns
 * are hidden to the left and the right shade while columns are hidden to the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View mContentLayout;
    private View mColumnLayout;
    private ImageView mLeftShade;
    private ImageView mRightShade;
    private int mScreenWidth;
    private Activity mActivity;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param activity      the hosting screen
     * @param screenWidth   width the bar is seen in
     * @param contentLayout the layout holding the columns
     * @param leftShade     shade shown while columns are hidden on the left
     * @param rightShade    shade shown while columns are hidden on the right
     * @param columnLayout  the layout around the whole bar
     */
    public void setParam(Activity activity, int screenWidth, View contentLayout,
                         ImageView leftShade, ImageView rightShade, View columnLayout) {
        mActivity = activity;
        mScreenWidth = screenWidth;
        mContentLayout = contentLayout;
        mLeftShade = leftShade;
        mRightShade = rightShade;
        mColumnLayout = columnLayout;
        post(new Runnable() {
            @Override
            public void run() {
                updateShades();
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades();
    }

    private void updateShades() {
        if (mContentLayout == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        int visibleWidth = getWidth() > 0 ? getWidth() : mScreenWidth;
        if (mColumnLayout != null && mColumnLayout.getWidth() > 0) {
            visibleWidth = Math.min(visibleWidth, mColumnLayout.getWidth());
        }
        int contentWidth = mContentLayout.getWidth();
        int scrollX = getScrollX();
        setShade(mLeftShade, scrollX > 0);
        setShade(mRightShade, contentWidth > visibleWidth && scrollX + visibleWidth < contentWidth);
    }

    private static void setShade(ImageView shade, boolean show) {
        if (shade != null) {
            shade.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
