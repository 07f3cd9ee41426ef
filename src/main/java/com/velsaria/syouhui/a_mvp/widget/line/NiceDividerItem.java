/*
 * Sets the gaps around each grid item in a RecyclerView. Column 0 gets the full left gap and half
 * the right gap, and every other column gets half the left gap and the full right gap. Only
 * adapter positions 0 and 1 get a top gap; all items get a bottom gap.
 */
package com.velsaria.syouhui.a_mvp.widget.line;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线
 */
public class NiceDividerItem extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacingLeft;
    private int spacingTop;

    public NiceDividerItem(Context context){

    }

    public NiceDividerItem(Context context,int spanCount,int spacingLeft,int spacingTop){
        this(context);
        this.spanCount = spanCount;
        this.spacingLeft = spacingLeft;
        this.spacingTop = spacingTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // spanCount must be nonzero, or % throws ArithmeticException; the Context-only constructor
        // leaves it 0.
        int column = position % spanCount;
        // Example: spacingLeft 20, spacingTop 10, spanCount 2, position 3 gives column 1, so the
        // offsets are (10, 0, 20, 10).
        if (position <= 1) {
            if (column == 0) {
                outRect.set(spacingLeft, spacingTop, spacingLeft/2,spacingTop);
            } else {
                outRect.set(spacingLeft/2, spacingTop, spacingLeft, spacingTop);
            }
        } else {
            if (column == 0) {
                outRect.set(spacingLeft, 0, spacingLeft/2, spacingTop);
            } else {
                outRect.set(spacingLeft/2, 0, spacingLeft, spacingTop);
            }
        }
    }
}
