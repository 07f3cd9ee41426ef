/*
 * Lays out children in rows from left to right and wraps when the next child's margin box would
 * pass the content width. onMeasure and onLayout walk the children in the same order with the same
 * wrap rule, so the size measured for each row matches where its children are placed. With an
 * adapter, setAdapter registers a listener on it, and every notifyDataSetChanged removes all
 * children and builds them again from the adapter, attaching a click listener that reports the
 * item's position. The child layout params are MarginLayoutParams, so margins count toward each
 * child's width and height.
 */
package com.velsaria.syouhui.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit. With a FlowItemAdapter it builds its children from the adapter (again on every
 * notifyDataSetChanged) and reports taps on them to the OnItemClickListener.
 */
public class FlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        /**
         * Both position and id carry the item's index.
         */
        void onItemClick(ViewGroup parent, View view, int position, long id);
    }

    private FlowItemAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * A single instance is reused for every adapter, so detaching the old adapter in setAdapter is
     * enough to stop its changes from rebuilding this layout.
     */
    private final FlowItemAdapter.OnDataChangedListener mDataChangedListener = new FlowItemAdapter.OnDataChangedListener() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }
    };

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null removes every child, including ones added by hand.
     */
    public void setAdapter(FlowItemAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setOnDataChangedListener(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(mDataChangedListener);
        }
        // Rebuilds even when the same adapter is set again.
        rebuildChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Makes new views for every item on each call without reusing any, and removes all existing
     * children first.
     */
    private void rebuildChildren() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            final int position = i;
            View child = mAdapter.getView(getContext(), this, position);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The id argument is also the position.
                        mOnItemClickListener.onItemClick(FlowLayout.this, v, position, position);
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED means no wrapping limit; otherwise the limit is the width inside the
        // padding, for example 360 − 10 − 10 = 340.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the full parent specs with no space marked as used, so
            // one child may be as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check places the first child of a row even when it is wider than
            // maxWidth, so a row is never empty. For example, with maxWidth 340, children of 150,
            // 150 and 100 give a first row of 300, and the third child wraps because 300 + 100 >
            // 340.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is not closed inside the loop, so it is added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;
        // resolveSize takes the EXACTLY size as given and caps the content size at the AT_MOST
        // size.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge of the content area, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure: x past paddingLeft means the row already holds a child.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, and the child keeps its measured size.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params keep the casts in onMeasure and onLayout valid for children inflated from
        // XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Copying keeps the margins; plain params are converted with zero margins.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes ViewGroup convert them through generateLayoutParams(p) when
        // a child is added.
        return p instanceof MarginLayoutParams;
    }
}
