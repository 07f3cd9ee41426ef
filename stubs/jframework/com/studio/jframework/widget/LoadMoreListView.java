/*
 * Stand-in for com.studio.jframework.widget.LoadMoreListView, part of the com.studio.jframework utility
 * framework, which no registry serves. A ListView that calls OnLoadMoreListener.loadMore() when the user
 * scrolls (or flings) to its last row: once per arrival at the end, and again when the user drags at the
 * end once more. A scroll listener set by the caller still hears every scroll.
 */
package com.studio.jframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void loadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mUserScrollListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mAtEnd;
    private boolean mFired;

    public LoadMoreListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mUserScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mScrollState == SCROLL_STATE_IDLE) {
            mFired = false;
        }
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE && mAtEnd) {
            fireLoadMore();
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mAtEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!mAtEnd) {
            mFired = false;
        } else if (mScrollState != SCROLL_STATE_IDLE) {
            fireLoadMore();
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void fireLoadMore() {
        if (!mFired && mOnLoadMoreListener != null) {
            mFired = true;
            mOnLoadMoreListener.loadMore();
        }
    }
}
