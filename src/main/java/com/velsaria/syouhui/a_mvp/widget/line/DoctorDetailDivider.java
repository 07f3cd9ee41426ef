/*
 * Decorates a RecyclerView so that a divider appears only between two neighbouring items of the
 * same view type. hasDividerBelow decides this for each child. getItemOffsets reserves the gap
 * under that child, and onDraw paints a bar into the same gap, so both must follow the same rule.
 */
package com.velsaria.syouhui.a_mvp.widget.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsaria.syouhui.R;

/**
 * 医生详情列表的分割线: 只画在同一类型的相邻两项之间(如套餐列表、评论列表的各行),
 * 不同类型的区块之间不画线。
 */
public class DoctorDetailDivider extends RecyclerView.ItemDecoration {

    private int mDividerHeight;
    private Paint mPaint;

    /**
     * @param dividerHeight 分割线高度, 单位px
     */
    public DoctorDetailDivider(Context context, int dividerHeight) {
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, R.color.under_line_grey));
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns false when there is no adapter, when the view is no longer bound to a position, or
     * when it is the last item. Example: view types [A, B, B, C] give a divider only under
     * positions 1 and 2.
     */
    private boolean hasDividerBelow(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (adapter == null || position == RecyclerView.NO_POSITION || position + 1 >= adapter.getItemCount()) {
            return false;
        }
        return adapter.getItemViewType(position) == adapter.getItemViewType(position + 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDividerBelow(view, parent) ? mDividerHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The bar spans the list's width inside its horizontal padding, not the child's own
        // bounds.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDividerBelow(child, parent)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar starts below the child's bottom margin, where getItemOffsets left the
                // gap.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + mDividerHeight, mPaint);
            }
        }
    }
}
