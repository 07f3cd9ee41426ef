/*
 * Stand-in for com.studio.jframework.widget.pager.LoopViewPager, part of the com.studio.jframework utility
 * framework, which no registry serves. A ViewPager whose pages go round: the adapter given to setAdapter
 * is wrapped with one extra page at each end (a second copy of the last page before the first, and of the
 * first after the last; the adapter must build a new view each time it is asked, as the app's does), and
 * when the pager comes to rest on an extra page it jumps, without animation, to the real one.
 * getRealAdapter() and getRealCurrentItem() give the caller's adapter and page.
 */
package com.studio.jframework.widget.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {

    private LoopAdapter mLoopAdapter;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && mLoopAdapter != null && mLoopAdapter.isLooping()) {
                    int current = getCurrentItem();
                    int real = mLoopAdapter.toRealPosition(current);
                    if (current != real + 1) {
                        setCurrentItem(real + 1, false);
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null && mLoopAdapter.isLooping()) {
            setCurrentItem(1, false);
        }
    }

    public PagerAdapter getRealAdapter() {
        return mLoopAdapter == null ? null : mLoopAdapter.mReal;
    }

    public int getRealCurrentItem() {
        return mLoopAdapter == null ? 0 : mLoopAdapter.toRealPosition(getCurrentItem());
    }

    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter mReal;

        LoopAdapter(PagerAdapter real) {
            mReal = real;
            mReal.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isLooping() {
            return mReal.getCount() > 1;
        }

        int toRealPosition(int position) {
            int count = mReal.getCount();
            if (!isLooping()) {
                return position;
            }
            int real = (position - 1) % count;
            return real < 0 ? real + count : real;
        }

        @Override
        public int getCount() {
            return isLooping() ? mReal.getCount() + 2 : mReal.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mReal.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mReal.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mReal.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mReal.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public Parcelable saveState() {
            return mReal.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mReal.restoreState(state, loader);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mReal.getPageTitle(toRealPosition(position));
        }
    }
}
