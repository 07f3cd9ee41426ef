package com.velsaria.syouhui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Red count badge pinned to the top right corner of a target view. setTargetView puts it into the
 * overlay of the target's parent, so the target stays where it is (a RadioButton keeps working
 * inside its RadioGroup). setBadgeCount shows the count, or hides the badge for zero or less.
 */
public class BadgeView extends TextView {

    private View mTarget;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;

    private final View.OnLayoutChangeListener mTargetLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            layoutBadge();
        }
    };

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F43530"));
        background.setCornerRadius(dp(8));
        setBackgroundDrawable(background);
    }

    /** Pins the badge to target. The target must already sit in a parent layout. */
    public void setTargetView(View target) {
        if (mTarget != null) {
            mTarget.removeOnLayoutChangeListener(mTargetLayoutListener);
            if (mTarget.getParent() instanceof ViewGroup) {
                ((ViewGroup) mTarget.getParent()).getOverlay().remove(this);
            }
        }
        mTarget = target;
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(mTargetLayoutListener);
        layoutBadge();
    }

    /**
     * Margins in dp from the target's edges. The badge sits at the top right corner, so the
     * bottom margin has no effect.
     */
    public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
        mMarginLeft = dp(leftDipMargin);
        mMarginTop = dp(topDipMargin);
        mMarginRight = dp(rightDipMargin);
        layoutBadge();
    }

    /** Shows count, or hides the badge when count is zero or less. */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        layoutBadge();
    }

    /** Measures the badge and places it over the target's top right corner. */
    private void layoutBadge() {
        if (mTarget == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int right = mTarget.getRight() - mMarginRight;
        int left = Math.max(mTarget.getLeft() + mMarginLeft, right - width);
        int top = mTarget.getTop() + mMarginTop;
        layout(left, top, left + width, top + height);
        invalidate();
    }

    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }
}
