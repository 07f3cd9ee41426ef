/*
 * Shows two pages, the user's fans at index 0 and the accounts they follow at index 1, in a
 * NoSlidingViewPager whose page is picked by the intent extra "type" at start and then by a
 * two-button radio group. The activity registers itself with EventBus once both fragments exist
 * and unregisters in onDestroy. While registered, follow changes reported by FriendDetailActivity
 * are forwarded to the follows fragment so its list reloads.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.studio.jframework.widget.pager.NoSlidingViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FollowsAndFansActivity extends BaseActivity {
    private static final String TAG = "FollowsAndFansActivity";
    /**
     * These indices must match the order the fragments are added to mFragmentList in
     * initialization: fans first, follows second.
     */
    private static final int TAB_FANS = 0;
    private static final int TAB_FOLLOW = 1;


    private RadioGroup mRgFollowAndFans;
    private RadioButton mRbFans;
    private RadioButton mRbFollows;
    private NoSlidingViewPager mViewPager;
    private ImageView mAppBarBack;
    private MyAttentionFragment attentionFragment;
    private MyFansFragment myFansFragment;
    private int type;
    private List<Fragment> mFragmentList;
    private FollowsAndFansAdapter mPagerAdapter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_follows_and_fans);
    }

    @Override
    protected void findViews() {
        mRgFollowAndFans = (RadioGroup) findViewById(R.id.rg_fan_and_follow);
        mRbFans = (RadioButton) findViewById(R.id.rb_fan);
        mRbFollows = (RadioButton) findViewById(R.id.rb_follow);
        mViewPager = (NoSlidingViewPager) findViewById(R.id.pager_view);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
    }

    @Override
    protected void initialization() {
        // The launching intent must carry extras. Bundle.getInt returns 0 when "type" is missing,
        // so the fans page is then shown.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        mFragmentList = new ArrayList<>();
        attentionFragment = new MyAttentionFragment();
        myFansFragment = new MyFansFragment();
        // The whole launch bundle, including "type", goes to the fans fragment. The follows
        // fragment gets no arguments.
        myFansFragment.setArguments(bundle);
        mFragmentList.add(myFansFragment);
        mFragmentList.add(attentionFragment);
        mPagerAdapter = new FollowsAndFansAdapter(getSupportFragmentManager(), mFragmentList);

        // With only two pages, a limit of 1 keeps the page that is not shown alive as well.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(type);
        // Any type other than TAB_FANS checks the follows button.
        if (type == TAB_FANS) {
            mRbFans.setChecked(true);

        } else {
            mRbFollows.setChecked(true);
        }
        // Must stay paired with the unregister in onDestroy. Otherwise the default bus keeps a
        // reference to this activity and keeps delivering events to it.
        EventBus.getDefault().register(this);


    }

    @Override
    protected void bindEvent() {
        mRgFollowAndFans.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked button id to a page index. Any other id leaves the page
                // unchanged.
                if (checkedId == mRbFans.getId()) {
                    mViewPager.setCurrentItem(TAB_FANS);
                } else if (checkedId == mRbFollows.getId()) {
                    mViewPager.setCurrentItem(TAB_FOLLOW);
                }
            }
        });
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only SUB_FRIEND from FriendDetailActivity is handled, and it
     * refreshes the follows list. Every other event is ignored.
     */
    public void onEventMainThread(final BaseEvent event) {
        // activityName must be non-null, because equals is called on it.
        if (event.activityName.equals("FriendDetailActivity")) {
            switch (event.actionType) {
                // refresh the followed list
                case BaseAction.SUB_FRIEND:
                    // Reaches MyAttentionFragment.onNotify, which reloads only its first sub-tab.
                    // The instance here is the one built in initialization and held in
                    // mFragmentList.
                    attentionFragment.onNotify();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every call to getItem returns the same pre-built instance from the activity's list. No new
     * fragment is created, so state set on those instances, such as arguments, carries over.
     */
    private class FollowsAndFansAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        public FollowsAndFansAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }


        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
