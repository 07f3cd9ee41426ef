/*
 * Shows the health-coin history as two fixed tabs, earned and spent, each a GoldDetailFragment
 * told its type through the "id" argument (1 for earned, 2 for spent). initialization builds
 * parallel title, type and fragment lists, gives the fragments and titles to a
 * FragmentStatePagerAdapter, and binds the TabLayout to the pager so tab taps and page changes
 * stay in step. The back arrow is the only other control.
 */
package com.velsaria.syouhui.activity.personal.gold;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.widget.pager.NoSlidingViewPager;

import java.util.ArrayList;
import java.util.List;

public class HealthGoldDetailActivity extends BaseActivity{

    public static final String TAG=HealthGoldDetailActivity.class.getSimpleName();

    //返回按钮
    private ImageView mAppBarBack;
    //标题
    private TextView mAppBarTitle;
    //更多
    private ImageView mAppBarMore;

    //标签
    private TabLayout mLabLayout;
    //里面分Fragment
    private NoSlidingViewPager mViewPager;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_health_gold_detail);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack= (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle= (TextView) findViewById(R.id.navigation_title);
        mAppBarMore= (ImageView) findViewById(R.id.navigation_more);
        mLabLayout= (TabLayout) findViewById(R.id.tab_view);
        mViewPager= (NoSlidingViewPager) findViewById(R.id.pager_view);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("健康币明细");
        mAppBarMore.setVisibility(View.INVISIBLE);

        List<String> mTitleList=new ArrayList<>();
        List<Integer> mTypeList=new ArrayList<>();
        List<Fragment> mFragmentList=new ArrayList<>();
        mTitleList.add("健康币获取");
        mTitleList.add("健康币消耗");
        //健康币类型  1：健康币获取，2：健康币消费
        mTypeList.add(1);
        mTypeList.add(2);
        // Titles, types and fragments share one index, so adding a tab means adding to both the
        // title and type lists; the loop length comes from the title list.
        for(int i=0;i<mTitleList.size();i++){
            //初始化Tab
            mLabLayout.addTab(mLabLayout.newTab().setText(mTitleList.get(i)));
            GoldDetailFragment fragment=new GoldDetailFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("id",mTypeList.get(i));
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        mViewPager.setCanSliding(true);
        mViewPager.setAdapter(new QuestionAdapter(getSupportFragmentManager(),mFragmentList,mTitleList));
        // A limit equal to the page count keeps the other page alive, so neither fragment is
        // destroyed when switching tabs.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        mLabLayout.setTabMode(TabLayout.MODE_FIXED);
        mLabLayout.setupWithViewPager(mViewPager);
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
     * Serves fragments already created in initialization instead of building them in getItem; the
     * count follows the title list, so the fragment list must be at least as long.
     */
    private class QuestionAdapter extends FragmentStatePagerAdapter{
        private List<Fragment> mFragmentList;
        private List<String>  mLabTitleList;

        public QuestionAdapter(FragmentManager fm,List<Fragment> fragments,List<String> labTitles) {
            super(fm);
            mFragmentList=fragments;
            mLabTitleList=labTitles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mLabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For any position below the count the modulo leaves it unchanged, e.g. 1 % 2 gives 1,
            // so the title matches its page.
            return mLabTitleList.get(position%mLabTitleList.size());
        }
    }

}
