/*
 * Hosts merchant information as three fragment tabs, with MerchantWebFragment first. Each fragment
 * gets the activity's intent extras as its arguments. Swiping is turned off on the pager, so pages
 * change only through the tab strip. Missing extras close the screen with a toast before any page
 * is built.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.pager.NoSlidingViewPager;
import com.studio.jframework.widget.tag.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家图文介绍Activity
 */

public class MerchantWebActivity extends BaseActivity {
    public static final String TAG = "MerchantWebActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private PagerSlidingTabStrip tabs;
    private NoSlidingViewPager viewPager;

    private MerchantWebFragment webFragment;
    private MerchantDoctorFragment doctorFragment;
    private MerchantArticleFragment articleFragment;

    /**
     * Null until initialization finds extras. ViewPagerAdapter.getCount treats null as zero pages.
     */
    private List<BaseFragment> fragments;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_graphic_info);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (NoSlidingViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("商家信息");
        mAppBarMore.setVisibility(View.INVISIBLE);

        Bundle bundle = getIntent().getExtras();
        // Without extras no fragment could get its arguments, so the screen closes. finish does
        // not return early, which is why the pages are built only in the else branch.
        if (bundle == null) {
            showShortToast("数据有误,即将退出界面！");
            finish();
        } else {
            fragments = new ArrayList<>();
            webFragment = new MerchantWebFragment();
            webFragment.setArguments(bundle);

            doctorFragment = new MerchantDoctorFragment();
            doctorFragment.setArguments(bundle);

            articleFragment = new MerchantArticleFragment();
            articleFragment.setArguments(bundle);

            fragments.add(webFragment);
            fragments.add(doctorFragment);
            fragments.add(articleFragment);

            // Titles match fragments by index, so this array must keep the same order and length
            // as the list above.
            String[] titles = new String[]{"商家简介", "医生专家", "文章知识"};
            viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
            // A limit of 3 covers all three pages, so switching tabs never destroys and rebuilds a
            // page.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCanSliding(false);
            tabs.setViewPager(viewPager);
        }

    }


    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * A state-saving pager adapter over prebuilt instances. getPageTitle assumes titles is at
     * least as long as the fragment list.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        List<BaseFragment> fragments;
        String[] titles;


        public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
