/*
 * Hosts two group lists, my groups and all groups, in a pager below a header with two radio tabs,
 * a back button and a button that opens replies. A tab click moves the pager and asks that tab's
 * fragment to reload, and page changes recolor the tabs so the selected one uses the theme color
 * and the other white. The reply button runs only after a login check and resets the stored reply
 * status first. The pager is held in a static field and cleared on destroy.
 */
package com.velsaria.syouhui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.pager.NoSlidingViewPager;

import java.util.ArrayList;
import java.util.List;

public class CommunitysActivity extends BaseActivity {

    private static final String TAG = "CommunitysActivity";

    @Bind(R.id.navigation_back) ImageView navigationBack;
    @Bind(R.id.navigation_my_group)
    RadioButton navigationMyGroup;
    @Bind(R.id.navigation_all_group)
    RadioButton navigationAllGroup;
    @Bind(R.id.navigation_each_more)
    ImageView navigationEachMore;           //更多,回复我的
    /**
     * Static, so it outlives the activity; onDestroy clears it only when it still holds this
     * activity's view.
     */
    public static NoSlidingViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private ViewPagerAdapter mPagerAdapter;

    public AllGroupFragment allGroupFragment;
    public MyGroupFragment myGroupFragment;
    private PushSharePreference pushSp;

    /**
     * These indexes follow the order the fragments are added to mFragmentList.
     */
    private static final int TAB_MY_GROUP = 0, TAB_ALL_GROUP = 1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setSystemTintColor(R.color.theme_color);
        setContentView(R.layout.activity_communitys);
        // Binding comes after setContentView so the annotated views already exist.
        ButterKnife.bind(CommunitysActivity.this);
    }

    @Override
    protected void findViews() {
        mViewPager = (NoSlidingViewPager) findViewById(R.id.content_container);
    }

    @Override
    protected void initialization() {
        pushSp = new PushSharePreference(this);
        mFragmentList = new ArrayList<Fragment>();
        myGroupFragment = new MyGroupFragment();
        allGroupFragment = new AllGroupFragment();
        mFragmentList.add(myGroupFragment);
        mFragmentList.add(allGroupFragment);

        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // With only two pages, a limit of 1 keeps the other fragment alive while one is shown.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mPagerAdapter);
        // INVISIBLE hides the reply button for guests but keeps its space in the header.
        if (!MyApplication.getInstance().getIsLogin())
            navigationEachMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        navigationMyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(TAB_MY_GROUP);
                // The page is switched before notifys, while the all-groups tab reloads before
                // switching; either way the chosen fragment refreshes on every tap.
                myGroupFragment.notifys();
                // The same colors are applied again by handlePageChange when onPageSelected fires
                // for a real page change.
                navigationMyGroup.setTextColor(getResources().getColor(R.color.theme_color));
                navigationMyGroup.setChecked(true);

                navigationAllGroup.setTextColor(getResources().getColor(R.color.white));
            }
        });

        navigationAllGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allGroupFragment.onNotify();
                mViewPager.setCurrentItem(TAB_ALL_GROUP);
                navigationAllGroup.setTextColor(getResources().getColor(R.color.theme_color));
                navigationAllGroup.setChecked(true);

                navigationMyGroup.setTextColor(getResources().getColor(R.color.white));
            }
        });
        navigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        navigationEachMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AuthLogin.getInstance().isLogin(CommunitysActivity.this)){
                    // Clears the stored reply flag and count before opening the reply list; the
                    // bundle passed along is empty.
                    pushSp.putMyReplyStatus(false).putMyReplyNum(0).apply();
                    Intent intent = new Intent(CommunitysActivity.this, ReplyMeActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        //两个ViewPager的界面切换帮顶
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tabs in step with page changes made by setCurrentItem.
                handlePageChange(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Positions other than the two tab indexes leave the tabs unchanged.
     */
    private void handlePageChange(int position) {
        switch (position) {
            case TAB_MY_GROUP:
                navigationMyGroup.setTextColor(getResources().getColor(R.color.theme_color));
                navigationMyGroup.setChecked(true);

                navigationAllGroup.setTextColor(getResources().getColor(R.color.white));

                break;
            case TAB_ALL_GROUP:
                navigationAllGroup.setTextColor(getResources().getColor(R.color.theme_color));
                navigationAllGroup.setChecked(true);

                navigationMyGroup.setTextColor(getResources().getColor(R.color.white));

                break;
            default:
                break;
        }
    }

    /**
     * Returns fragments from the list in the order given, and reports zero pages when the list is
     * null.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return (fragments == null) ? 0 : fragments.size();
        }

    }
    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's pager from being cleared by an older
        // activity being destroyed.
        if (mViewPager != null && mViewPager == findViewById(R.id.content_container)) {
            mViewPager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs; results are not handled here.
        LogUtils.d(TAG, "00000" );
    }
}
