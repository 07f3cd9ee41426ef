/*
 * Stand-in for com.studio.jframework.widget.header.HeaderScrollHelper, part of the com.studio.jframework
 * utility framework, which no registry serves. Keeps the ScrollableContainer (e.g. the fragment on the
 * current page) whose scrollable view a HeaderViewPager watches, and tells whether that view is scrolled
 * to its top.
 */
package com.studio.jframework.widget.header;

import android.view.View;

public class HeaderScrollHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentScrollableContainer = container;
    }

    /** True when there is no scrollable view or it can't scroll further up. */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
