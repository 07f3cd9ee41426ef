/*
 * Measures itself from the given width and the drawable's intrinsic ratio, falling back to
 * ImageView's own measuring when there is no usable drawable or width.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that keeps the width:height ratio of its picture: with an exact width its height
 * follows the drawable's proportions, so list images of different sizes show uncropped.
 */
public class RadioImageView extends ImageView {

    public RadioImageView(Context context) {
        super(context);
    }

    public RadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // There is no ratio without a drawable of positive size, and no width to scale from when
        // the width is unspecified.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // E.g. width 600 with a 400x300 picture gives height 450.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        // An AT_MOST height caps the result, turning 450 into 400 under a 400 limit; an EXACTLY
        // height replaces it.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        } else if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }
}
