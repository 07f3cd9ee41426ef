/*
 * Stand-in for com.studio.jframework.adapter.pager.SimpleViewPagerAdapter, part of the com.studio.jframework
 * utility framework, which no registry serves. A small working PagerAdapter: the subclass builds one view
 * per page in inflateContent (called once, from the constructor, after mContext is set); pages are those
 * views.
 */
package com.studio.jframework.adapter.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleViewPagerAdapter<T> extends PagerAdapter {

    protected Context mContext;
    protected List<T> mData;
    protected List<View> mViews;

    public SimpleViewPagerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        mViews = inflateContent(data);
        if (mViews == null) {
            mViews = new ArrayList<>();
        }
    }

    /** Builds the page views, one per page, in page order. */
    public abstract List<View> inflateContent(List<T> data);

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
