/*
 * Shows a data-record screen with three tabs (morning, noon, evening), each a RecordDataFragment
 * given the launch intent's "tag" and "date" plus a period id of 0, 1 or 2. initialization builds
 * the tabs and fragments, then picks a period type either from DateUtils.DateCompare() when no
 * date was passed or from the "time_type" extra. It selects that period's page and makes later
 * tabs unclickable. The page listener in bindEvent reads the same type field to switch swiping on
 * or off. The measure button checks BLE support and Bluetooth state, then looks up the current
 * user's saved Devices rows to open either device setup or measurement.
 */
package com.velsaria.syouhui.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.bluetooth.DeviceFactorySelectActivity;
import com.velsaria.syouhui.activity.home.bluetooth.MeasureDetailActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Devices;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.BlueBooth;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.widget.CanotSlidingViewpager;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 *
 * 数据记录activity
 */

public class PhysiologicalActivity extends BaseActivity {


    public static final int RESULT_CODE = 100;
    /**
     * Sent as the "tag" extra to MeasureDetailActivity when measuring starts from this screen.
     */
    private static final String TAG = "PhysiologicalActivity";
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mMeasure;
    private TabLayout mLabLayout;
    private CanotSlidingViewpager mViewPager;
    private int mCurrentPage;
    RecordDataAdapter mAdapter;
    private int lastValue;//最新的值
    /**
     * Period index chosen in initialization and later read by onPageSelected; values other than 0
     * and 1 are handled like 2 during setup.
     */
    private int type;
    /**
     * Tab views at positions 0, 1 and 2 of the tab strip, kept so their clickability can follow
     * the chosen period.
     */
    private View tabView;
    private View tabView1;
    private View tabView2;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returns false without reading the bundle, so no state is restored here.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_physiological2);
        setSystemTintColor(R.color.theme_color);

    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mMeasure = (TextView) findViewById(R.id.navigation_measure);
        mLabLayout = (TabLayout) findViewById(R.id.tab_view);
        mViewPager = (CanotSlidingViewpager) findViewById(R.id.pager_view);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void initialization() {

        // Registered under the same key that onDestroy removes.
        ActivityTaskManager.getInstance().putActivity("PhysiologicalActivity", this);


        //获得传递过来的tag
        String tag = getIntent().getStringExtra("tag");
        String date = getIntent().getStringExtra("date");
        // Defaults to -1 when absent; this is only read when a date is present, and -1 falls into
        // the final branch below (page 2, all tabs open).
        int types = getIntent().getIntExtra("time_type", -1);
        mLabLayout.setClickable(false);
        mAppBarTitle.setText("数据记录");

        List<String> mTitleList = new ArrayList<>();
        List<Integer> mTypeList = new ArrayList<>();
        List<Fragment> mFragmentList = new ArrayList<>();

        mTitleList.add("早间");
        mTitleList.add("午间");
        mTitleList.add("晚间");

        mTypeList.add(0);
        mTypeList.add(1);
        mTypeList.add(2);

        // Builds one fragment per title with ids 0, 1 and 2 in step with the titles, so page index
        // equals period id.
        for (int i = 0; i < mTitleList.size(); i++) {
            mLabLayout.addTab(mLabLayout.newTab().setText(mTitleList.get(i)));
            RecordDataFragment fragment = new RecordDataFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", mTypeList.get(i));
            bundle.putString("tag", tag);
            bundle.putString("date", date);
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }

        mViewPager.setAdapter(new RecordDataAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
        // With a limit equal to the page count, all three fragments stay alive while moving
        // between tabs.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        mLabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager fills the tabs from the adapter's page titles, so the tab strip below
        // reflects the adapter.
        mLabLayout.setupWithViewPager(mViewPager);

        // Child 0 of the TabLayout is the internal strip holding one view per tab; it is read
        // after the tabs are set up.
        LinearLayout tabStrip = (LinearLayout) mLabLayout.getChildAt(0);


        // Expects three tab views; if fewer exist, the matching fields stay null and the
        // setClickable calls below would fail.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (i == 0) {
                tabView = tabStrip.getChildAt(i);
            } else if (i == 1) {
                tabView1 = tabStrip.getChildAt(i);
            } else if (i == 2) {
                tabView2 = tabStrip.getChildAt(i);
            }

        }

        // With no date the period comes from the current time. For example, type 1 selects page 1,
        // keeps tabs 0 and 1 clickable, blocks tab 2 and turns off swiping, so a later period
        // cannot be opened.
        if (TextUtils.isEmpty(date)) {
            type = DateUtils.DateCompare();
            if (type == 0) {
                mViewPager.setCurrentItem(0);
                mViewPager.setScrollble(false);
                tabView.setClickable(true);
                tabView1.setClickable(false);
                tabView2.setClickable(false);
            } else if (type == 1) {
                mViewPager.setCurrentItem(1);
                mViewPager.setScrollble(false);
                tabView.setClickable(true);
                tabView1.setClickable(true);
                tabView2.setClickable(false);
            } else {
                mViewPager.setCurrentItem(2);
                mViewPager.setScrollble(true);
                tabView.setClickable(true);
                tabView1.setClickable(true);
                tabView2.setClickable(true);
            }
        } else {
            // With a date the period comes from "time_type" instead, using the same three outcomes
            // as the branch above.
            type = types;
            if (type == 0) {
                mViewPager.setCurrentItem(0);
                mViewPager.setScrollble(false);
                tabView.setClickable(true);
                tabView1.setClickable(false);
                tabView2.setClickable(false);
            } else if (type == 1) {
                mViewPager.setCurrentItem(1);
                mViewPager.setScrollble(false);
                tabView.setClickable(true);
                tabView1.setClickable(true);
                tabView2.setClickable(false);
            } else {
                mViewPager.setCurrentItem(2);
                mViewPager.setScrollble(true);
                tabView.setClickable(true);
                tabView1.setClickable(true);
                tabView2.setClickable(true);
            }
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               onBackPressed();
                                           }
                                       }
        );

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For type 1, page 0 enables swiping so the user can return to page 1, and page 1
                // disables it again so page 2 cannot be reached by swiping. Type 0 never changes
                // the setting, so swiping stays off as set in initialization.
                if (type == 1) {
                    if (position == 0) {
                        mViewPager.setScrollble(true);
                    } else if (position == 1) {
                        mViewPager.setScrollble(false);
                    }
                } else if (type == 2) {
                    mViewPager.setScrollble(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If BLE is supported but Bluetooth is switched off, the click does nothing.
                if (BlueBooth.getInstance().isSupportBle(PhysiologicalActivity.this)) {
                    if (BlueBooth.getInstance().isBluetoothEnable(PhysiologicalActivity.this)) {
                        //如果开启了蓝牙去判断是否存在设备
                        List<Devices> lists = DataSupport.where("uid =?", String.valueOf(MyApplication.getInstance().getUserId())).find(Devices.class);
                        // Counts the same user-filtered rows that were just fetched into lists.
                        int count1 = DataSupport.where("uid =?", String.valueOf(MyApplication.getInstance().getUserId())).count(Devices.class);
                        if (count1 <= 0) {
                            //表示当前没有设备连接,去跳转到添加设备的页面
                            startActivity(new Intent(PhysiologicalActivity.this, DeviceFactorySelectActivity.class));
                        } else if (count1 > 0) {//表示有设备,去跳转到测量界面开始连接设备
                            // The last row returned is used. For example, with three saved devices
                            // the address of lists.get(2) is sent and "count" is 2.
                            Intent intent = new Intent(PhysiologicalActivity.this, MeasureDetailActivity.class);
                            intent.putExtra("deviceAddress", lists.get(lists.size() - 1).getAddress());
                            intent.putExtra("count", count1 - 1);
                            intent.putExtra("tag", TAG);
                            startActivity(intent);
                        }
                    }

                } else {
                    // Shown only when BLE is not supported; the message says the phone's system
                    // version is below 4.3.
                    Toast.makeText(PhysiologicalActivity.this, "手机系统版本低于4.3,无法使用该功能", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters under the key used in initialization before the base class tears down.
        ActivityTaskManager.getInstance().removeActivity("PhysiologicalActivity");
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments by position; the page count comes from the title list, so both
     * lists must be the same length.
     */
    public class RecordDataAdapter extends FragmentStatePagerAdapter {

        private List<String> mLabTitleList;
        private List<Fragment> mFragmentList;

        public RecordDataAdapter(FragmentManager fm, List<Fragment> list, List<String> mTitleList) {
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
            return mLabTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within range. With three titles, position 4 maps to title
            // 1.
            return mLabTitleList.get(position % mLabTitleList.size());
        }
    }

}
