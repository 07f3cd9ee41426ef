/*
 * Draws per-position right and bottom divider lines around RecyclerView items. getItemOffsets
 * reserves space after each child equal to its line widths, and onDraw paints filled rectangles
 * into that space. Both ask the subclass's getDivider for the child's adapter position, so they
 * must return the same result for a position. Dp values become pixels through the display density,
 * which is read once at construction.
 */
package com.velsaria.syouhui.a_mvp.widget.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 按位置设置分割线的ItemDecoration, 子类在getDivider中返回每一项的分割线
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private float mDensity;
    private Paint mPaint;

    public Y_DividerItemDecoration(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param itemPosition 项在adapter中的位置
     * @return 该项的分割线, 为null时不画
     */
    public abstract Y_Divider getDivider(int itemPosition);

    /**
     * Rounds half up to whole pixels: 1dp at density 1.5 gives (int)(1.5 + 0.5) = 2, while 0.2dp
     * at 1.5 gives (int)0.8 = 0, so a very thin line can disappear.
     */
    private int px(float dp) {
        return (int) (dp * mDensity + 0.5f);
    }

    private static boolean has(Y_Divider.SideLine line) {
        return line != null && line.isHave;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A null divider clears the whole rect; otherwise only right and bottom are set.
        // RecyclerView places these insets outside the child's margins, which is why onDraw starts
        // each line at the margin edge.
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0,
                has(divider.rightSideLine) ? px(divider.rightSideLine.widthDp) : 0,
                has(divider.bottomSideLine) ? px(divider.bottomSideLine.widthDp) : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Y_Divider.SideLine right = divider.rightSideLine;
            if (has(right)) {
                int left = child.getRight() + params.rightMargin;
                mPaint.setColor(right.color);
                // The right line covers the height of the margin box minus both paddings; e.g. top
                // 100, bottom 200, no margins and 10dp paddings at density 2 draw it from 120 to
                // 180.
                c.drawRect(left, child.getTop() - params.topMargin + px(right.startPaddingDp),
                        left + px(right.widthDp),
                        child.getBottom() + params.bottomMargin - px(right.endPaddingDp), mPaint);
            }
            Y_Divider.SideLine bottom = divider.bottomSideLine;
            if (has(bottom)) {
                int top = child.getBottom() + params.bottomMargin;
                // The bottom line also runs under the right line, so the corner is filled.
                int rightEdge = child.getRight() + params.rightMargin + (has(right) ? px(right.widthDp) : 0);
                mPaint.setColor(bottom.color);
                c.drawRect(child.getLeft() - params.leftMargin + px(bottom.startPaddingDp), top,
                        rightEdge - px(bottom.endPaddingDp), top + px(bottom.widthDp), mPaint);
            }
        }
    }
}
