/*
 * Lays out three stacked children: a row of tab cells, a thin underline and a container filling
 * the rest. setDropDownMenu fills the row and stacks the content, a dim mask and a frame of popups
 * in the container, later children drawn over earlier ones. mCurrentTab is the shared state:
 * openMenu shows one popup, the mask and a highlighted tab, closeMenu resets all of them, and
 * tabAt finds tab text views through the tag on each cell. setDropDownMenu clears any earlier menu
 * itself through removeDownMenu.
 */
package com.velsaria.syouhui.widget.dropmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Filter bar with a row of tabs above a content view. Tapping a tab drops its popup view down over
 * the dimmed content; tapping the tab again, the dim area or calling closeMenu() folds it up.
 * setTabText changes the text of the open tab (the chosen filter).
 */
public class DropDownMenu extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#35C2A0");
    private static final int UNSELECTED_COLOR = Color.parseColor("#333333");
    private static final int MASK_COLOR = 0x88000000;

    private LinearLayout mTabMenuView;
    private FrameLayout mContainerView;
    private FrameLayout mPopupMenuViews;
    private View mMaskView;
    /** Index of the open tab, or -1. */
    private int mCurrentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mTabMenuView = new LinearLayout(context);
        mTabMenuView.setOrientation(HORIZONTAL);
        mTabMenuView.setBackgroundColor(Color.WHITE);
        addView(mTabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View underLine = new View(context);
        underLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // Kept at least one pixel, since 0.5 dp rounds to 0 px below density 1.
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));

        mContainerView = new FrameLayout(context);
        // Height 0 with weight 1 makes the container take all the height left under the tabs.
        addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Builds the menu: one tab per text, the popup view at the same index for each, and
     * contentView below them. The two lists must have the same size.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Tab i opens popup i, so the lists must match in length; a mismatch throws before
        // anything is cleared.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() must equal popupViews.size()");
        }
        removeDownMenu();
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
            // Dividers go only between tabs and carry no tag, which is how tabAt skips them.
            if (i < tabTexts.size() - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                LayoutParams params = new LayoutParams(Math.max(1, dp(0.5f)), LayoutParams.MATCH_PARENT);
                params.topMargin = dp(10);
                params.bottomMargin = dp(10);
                mTabMenuView.addView(divider, params);
            }
        }

        // A view that still has a parent cannot be added again, so content and popups are first
        // removed from wherever they are.
        detach(contentView);
        // Index 0 puts the content at the bottom of the stack, under the mask and the popups.
        mContainerView.addView(contentView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mMaskView = new View(getContext());
        mMaskView.setBackgroundColor(MASK_COLOR);
        mMaskView.setVisibility(GONE);
        // Tapping the dim area outside the popup closes the menu.
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        mContainerView.addView(mMaskView, 1, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The popups take at most two thirds of the room under the tabs.
        mPopupMenuViews = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Before the container is laid out its height is 0, so the incoming spec's size is
                // used instead; a 900 px container caps popups at 600 px.
                int max = mContainerView.getHeight() > 0 ? mContainerView.getHeight() * 2 / 3
                        : MeasureSpec.getSize(heightMeasureSpec);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
            }
        };
        mPopupMenuViews.setVisibility(GONE);
        for (View popupView : popupViews) {
            detach(popupView);
            // Every popup starts hidden; openMenu shows the one whose index matches the tab.
            popupView.setVisibility(GONE);
            mPopupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mContainerView.addView(mPopupMenuViews, 2, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Removes tabs, popups and content, so setDropDownMenu can build the menu anew. */
    public void removeDownMenu() {
        // Resetting the open index keeps a rebuilt menu from restyling or matching a tab from the
        // old one.
        mCurrentTab = -1;
        mTabMenuView.removeAllViews();
        if (mPopupMenuViews != null) {
            mPopupMenuViews.removeAllViews();
        }
        mContainerView.removeAllViews();
        // With these null, closeMenu and openMenu leave popups and mask alone until
        // setDropDownMenu runs again.
        mPopupMenuViews = null;
        mMaskView = null;
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        // With no tab open tabAt(-1) returns null and nothing changes.
        TextView tab = tabAt(mCurrentTab);
        if (tab != null) {
            tab.setText(text);
        }
    }

    /** Sets the texts of the tabs again, in order. */
    public void refreshTab(List<String> tabTexts) {
        // Texts beyond the number of tabs are ignored, and a shorter list leaves the remaining
        // tabs as they are.
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView tab = tabAt(i);
            if (tab != null) {
                tab.setText(tabTexts.get(i));
            }
        }
    }

    /** Folds up the open popup, if any. */
    public void closeMenu() {
        // Gives the previously open tab the closed colour and a downward arrow again.
        TextView tab = tabAt(mCurrentTab);
        if (tab != null) {
            styleTab(tab, false);
        }
        mCurrentTab = -1;
        if (mPopupMenuViews != null) {
            mPopupMenuViews.setVisibility(GONE);
            // Hides every popup, not only the open one, so after openMenu only the chosen popup
            // shows.
            for (int i = 0; i < mPopupMenuViews.getChildCount(); i++) {
                mPopupMenuViews.getChildAt(i).setVisibility(GONE);
            }
        }
        if (mMaskView != null) {
            mMaskView.setVisibility(GONE);
        }
    }

    private void openMenu(int index) {
        // Closing first resets the old tab and popup, so switching tabs never leaves two open.
        closeMenu();
        // An index with no popup, or no menu built yet, leaves everything closed.
        if (mPopupMenuViews == null || index >= mPopupMenuViews.getChildCount()) {
            return;
        }
        mCurrentTab = index;
        styleTab(tabAt(index), true);
        mPopupMenuViews.getChildAt(index).setVisibility(VISIBLE);
        mPopupMenuViews.setVisibility(VISIBLE);
        mMaskView.setVisibility(VISIBLE);
    }

    private void addTab(String text, final int index) {
        TextView tab = new TextView(getContext());
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setText(text);
        int padding = dp(12);
        tab.setPadding(dp(5), padding, dp(5), padding);
        tab.setCompoundDrawablePadding(dp(4));
        styleTab(tab, false);
        // Wrapped so the text and its arrow stay centred in the tab's share of the width.
        FrameLayout cell = new FrameLayout(getContext());
        cell.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open tab again closes it; any other tab switches to its own popup.
                if (mCurrentTab == index) {
                    closeMenu();
                } else {
                    openMenu(index);
                }
            }
        });
        // The tag links the cell to its text view for tabAt; dividers have none.
        cell.setTag(tab);
        // Zero width with weight 1 gives each tab an equal share of the row.
        mTabMenuView.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void styleTab(TextView tab, boolean open) {
        int color = open ? SELECTED_COLOR : UNSELECTED_COLOR;
        tab.setTextColor(color);
        // A new arrow is made each time, coloured like the text and pointing up when open; 8 by 5
        // dp is its intrinsic size.
        ArrowDrawable arrow = new ArrowDrawable(color, open, dp(8), dp(5));
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    /** The tab TextView at index (dividers not counted), or null. */
    private TextView tabAt(int index) {
        if (index < 0) {
            return null;
        }
        int tab = 0;
        // Counts only children tagged with a TextView, so index 1 skips the divider at child 1 and
        // returns the tag of child 2.
        for (int i = 0; i < mTabMenuView.getChildCount(); i++) {
            Object tag = mTabMenuView.getChildAt(i).getTag();
            if (tag instanceof TextView) {
                if (tab == index) {
                    return (TextView) tag;
                }
                tab++;
            }
        }
        return null;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int dp(float value) {
        // Adds 0.5 before truncating, so sizes round to the nearest pixel.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Small filled triangle, pointing down when closed and up when open. */
    private static class ArrowDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final boolean mUp;
        private final int mWidth;
        private final int mHeight;

        ArrowDrawable(int color, boolean up, int width, int height) {
            mPaint.setColor(color);
            mUp = up;
            mWidth = width;
            mHeight = height;
        }

        @Override
        public void draw(Canvas canvas) {
            // The triangle fills whatever bounds the TextView gives it, which come from the
            // intrinsic size.
            float l = getBounds().left;
            float t = getBounds().top;
            float w = getBounds().width();
            float h = getBounds().height();
            mPath.reset();
            if (mUp) {
                mPath.moveTo(l, t + h);
                mPath.lineTo(l + w, t + h);
                mPath.lineTo(l + w / 2, t);
            } else {
                mPath.moveTo(l, t);
                mPath.lineTo(l + w, t);
                mPath.lineTo(l + w / 2, t + h);
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the triangle leaves the corners of its bounds empty.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
