/*
 * Shows what the user follows in three tabs, each backed by an AttentionFragment that receives its
 * category code through the "id" argument. The titles and mTypeList are filled in parallel, so tab
 * position i maps to code mTypeList.get(i). The search button uses the same mapping to pass the
 * current tab's code to the search screen. The tab strip is bound to the pager and takes its
 * titles from the adapter.
 */
package com.velsaria.syouhui.activity.personal.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.doctor.SearchPrivateDoctorActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.widget.pager.NoSlidingViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionActivity extends BaseActivity {

    private TabLayout mLabLayout;
    private NoSlidingViewPager mViewPager;
    /**
     * Category codes in tab order (2, 1, 3); each index must stay aligned with the title at the
     * same index.
     */
    private List<Integer> mTypeList = new ArrayList<>();

    /*Appbar*/
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {

        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_attention_personal);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mLabLayout = (TabLayout) findViewById(R.id.tab_view);
        mViewPager = (NoSlidingViewPager) findViewById(R.id.pager_view);

    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("我的关注");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarMore.setImageResource(R.drawable.icon_search_attetion);

        List<String>mTitleList = new ArrayList<>();
        List<Fragment>mFragmentList = new ArrayList<>();
        mTitleList.add("透析中心");
        mTitleList.add("医生专家");
        mTitleList.add("企业");
        // Codes are added in the same order as the titles, so the second title gets code 1.
        mTypeList.add(2);
        mTypeList.add(1);
        mTypeList.add(3);


        for(int i = 0;i<mTitleList.size();i++) {
            mLabLayout.addTab(mLabLayout.newTab().setText(
                    mTitleList.get(i)
                    ));

            AttentionFragment fragment = new AttentionFragment();
            Bundle bundle =new Bundle();
            // Each fragment reads its category from the "id" argument.
            bundle.putInt("id", mTypeList.get(i));
            fragment.setArguments(bundle);

            mFragmentList.add(fragment);
        }
        mViewPager.setCanSliding(true);
        mViewPager.setAdapter(new AttentionAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
        // An offscreen limit equal to the tab count keeps all three fragments alive, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        mLabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the tabs
        // added in the loop above.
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
        mAppBarMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's current position indexes mTypeList, so the search screen receives
                // the same code as the fragment on screen.
                startActivity(new Intent(MyAttentionActivity.this, SearchPrivateDoctorActivity.class)
                        .putExtra("id", mTypeList.get(mViewPager.getCurrentItem())));
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * Pager adapter over the prebuilt fragments. Its count comes from the title list, so the
     * fragment and title lists must have the same length.
     */
    private class AttentionAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragmentList;
        private List<String> mLabTitleList;
        public AttentionAdapter(FragmentManager fm, List<Fragment>list,List<String>mTitleList) {
            super(fm);
            mFragmentList = list;
            mLabTitleList = mTitleList;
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
            // The modulo keeps the index in range; since the count equals the list size, it
            // returns the title at position itself.
            return mLabTitleList.get(position % mLabTitleList.size());
        }
    }

}
