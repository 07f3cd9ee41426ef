/*
 * Builds four tabs over a pager, each backed by its own AttentionFragment whose "id" argument
 * carries a type id. Titles and fragments are created together in one loop, so index i in the
 * title list, the type list and the fragment list all refer to the same tab. The host activity
 * calls onNotify, which passes the refresh down to the first tab's fragment only.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.my.AttentionFragment;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.pager.NoSlidingViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends BaseFragment implements NotifyRefreshInterface {


    private TabLayout mLabLayout;
    private NoSlidingViewPager mViewPager;
    /**
     * Replaced with a fresh list in initialization. onNotify reads index 0, so calling it before
     * initialization has run throws IndexOutOfBoundsException.
     */
    List<Fragment> mFragmentLis = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_my_attention;
    }

    @Override
    protected void findViews(View view) {
        mLabLayout = (TabLayout) view.findViewById(R.id.tab_view);
        mViewPager = (NoSlidingViewPager) view.findViewById(R.id.pager_view);

    }

    @Override
    protected void initialization() {
        List<String> mTitleList = new ArrayList<>();
        List<Integer> mTypeList = new ArrayList<>();
        mFragmentLis = new ArrayList<>();
        mTitleList.add("圣友");
        mTitleList.add("透析中心");
        mTitleList.add("医生专家");
        mTitleList.add("企业");
        // Type ids match the titles by index, so the first tab gets 4, the second 2, and so on.
        // Reordering one list means reordering the other.
        mTypeList.add(4);
        mTypeList.add(2);
        mTypeList.add(1);
        mTypeList.add(3);
        // Each pass adds one tab and one fragment with the matching type id. With four titles,
        // four fragments are built.
        for (int i = 0; i < mTitleList.size(); i++) {
            mLabLayout.addTab(mLabLayout.newTab().setText(mTitleList.get(i)));
            AttentionFragment fragmentTwo = new AttentionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", mTypeList.get(i));
            fragmentTwo.setArguments(bundle);
            mFragmentLis.add(fragmentTwo);
        }
        // Unlike the outer pager in FollowsAndFansActivity, this pager calls setCanSliding(true).
        mViewPager.setCanSliding(true);
        mViewPager.setAdapter(new AttentionAdapter(getChildFragmentManager(), mFragmentLis, mTitleList));
        // With 4 pages the limit is 4, which is more than the at most 3 other pages, so no page is
        // destroyed while switching tabs.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        mLabLayout.setTabMode(TabLayout.MODE_FIXED);
        // After this call the tab labels come from the adapter's getPageTitle. The title list
        // therefore decides both how many tabs there are and what they are labelled.
        mLabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void onCreateView() {

    }

    private class AttentionAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragmentList;
        private List<String> mLabTitleList;

        public AttentionAdapter(FragmentManager fm, List<Fragment> list, List<String> mTitleList) {
            super(fm);
            this.mFragmentList = list;
            this.mLabTitleList = mTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the title list. This matches the fragment list only because the
            // two are filled in the same loop.
            return mLabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range. Since the pager asks only for positions below
            // getCount, position 2 maps to the third title unchanged.
            return mLabTitleList.get(position % mLabTitleList.size());
        }
    }

    @Override
    public void onNotify() {
        // The cast relies on every list entry being an AttentionFragment. Only index 0, the tab
        // with type id 4, is refreshed.
        AttentionFragment  attentionFragment = (AttentionFragment) mFragmentLis.get(0);
        attentionFragment.onNotify();
    }
}
