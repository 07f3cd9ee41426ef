package com.velsaria.syouhui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally paged grid: pages of ROWS x COLUMNS cells, read row by row, turned by swiping and
 * always coming to rest on a whole page. Its adapter is a PagingAdapter: the data list is padded
 * with getEmpty() items up to whole pages. An adapter that is also an OnItemClickListener hears
 * taps on its non-empty cells.
 */
public class PageGridView extends RecyclerView {

    private static final int ROWS = 1;
    private static final int COLUMNS = 4;

    public interface OnItemClickListener {
        void onItemClick(PageGridView pageGridView, int position);
    }

    /**
     * Adapter of a PageGridView. getData() is the adapter's own (modifiable) list, getEmpty() the
     * item that fills the free cells of the last page.
     */
    public abstract static class PagingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract List getData();

        public abstract Object getEmpty();
    }

    private OnItemClickListener mOnItemClickListener;

    public PageGridView(Context context) {
        this(context, null);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, ROWS, GridLayoutManager.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mCellClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    private final View.OnClickListener mCellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (position == NO_POSITION || mOnItemClickListener == null) {
                return;
            }
            Adapter adapter = getAdapter();
            if (adapter instanceof PagingAdapter) {
                PagingAdapter paging = (PagingAdapter) adapter;
                Object item = paging.getData().get(position);
                Object empty = paging.getEmpty();
                if (item == empty || (item != null && item.equals(empty))) {
                    return;
                }
            }
            mOnItemClickListener.onItemClick(PageGridView.this, position);
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof PagingAdapter) {
            arrangePages((PagingAdapter) adapter);
        }
        mOnItemClickListener = adapter instanceof OnItemClickListener ? (OnItemClickListener) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * Pads the data to whole pages and orders each page for the column-wise filling of a
     * horizontal grid, so cells read row by row on screen.
     */
    @SuppressWarnings("unchecked")
    private void arrangePages(PagingAdapter adapter) {
        List data = adapter.getData();
        int pageSize = ROWS * COLUMNS;
        while (data.size() % pageSize != 0) {
            data.add(adapter.getEmpty());
        }
        if (ROWS == 1) {
            return;
        }
        List arranged = new ArrayList(data.size());
        for (int start = 0; start < data.size(); start += pageSize) {
            for (int column = 0; column < COLUMNS; column++) {
                for (int row = 0; row < ROWS; row++) {
                    arranged.add(data.get(start + row * COLUMNS + column));
                }
            }
        }
        data.clear();
        data.addAll(arranged);
    }

    private int pageWidth() {
        if (getChildCount() > 0 && getChildAt(0).getWidth() > 0) {
            return getChildAt(0).getWidth() * COLUMNS;
        }
        return getWidth();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int pageWidth = pageWidth();
        if (pageWidth <= 0) {
            return super.fling(velocityX, velocityY);
        }
        int offset = computeHorizontalScrollOffset();
        int page = offset / pageWidth;
        if (velocityX > 0) {
            page++;
        }
        smoothScrollBy(page * pageWidth - offset, 0);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int pageWidth = pageWidth();
            if (pageWidth <= 0) {
                return;
            }
            int offset = computeHorizontalScrollOffset();
            int target = Math.round((float) offset / pageWidth) * pageWidth;
            if (target != offset) {
                smoothScrollBy(target - offset, 0);
            }
        }
    }
}
