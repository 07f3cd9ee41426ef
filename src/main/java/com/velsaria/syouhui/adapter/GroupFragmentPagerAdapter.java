package com.velsaria.syouhui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the question categories, one fragment per tab. The page rebuilds the fragment list and
 * this adapter when the tabs change, so pages are not kept by position.
 */
public class GroupFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public GroupFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
