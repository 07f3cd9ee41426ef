/*
 * Shows daily health records for a chosen day in two tabs, a log and a curve, with one day
 * selector in the app bar. setupViewPager creates DailyRecordFragment and CurveFragment and
 * registers them, in that order, with the nested Adapter, whose titles the TabLayout shows. The
 * app bar date starts as today in "yyyy-MM-dd". Confirming the bottom DatePicker dialog writes the
 * picked day in the same format and notifies both fragments. Switching tabs notifies only the
 * newly selected fragment, using whatever date text the app bar holds, so that text is the shared
 * record of the chosen day.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.CustomViewPager;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordCartogramActivity extends BaseActivity {

    private static final String TAG = "RecordCartogramActivity";
    private String keyWord;

    private LinearLayout mSearchResult;
    private TabLayout mSearchTab;
    private CustomViewPager mSearchViewPager;

    /**
     * These page indexes follow the order in which setupViewPager adds the fragments, and
     * handlePageChange switches on them.
     */
    public static final int TAB_DAILY = 0;
    public static final int TAB_CURVE = 1;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private Dialog mDateSelector;
    private DatePicker birthDatePicker;
    private Button birthCancel, birthConfirm;
    private String UploadDate;
    private long Time;
    private TextView navigation_date;
    private DailyRecordFragment mDailyRecordFragment;
    private CurveFragment mCureFragment;
    /**
     * The last date confirmed in the picker; tab changes read the app bar text, not this field.
     */
    private String dateString;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_cartogram_record);
        setSystemTintColor(R.color.theme_color);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void findViews() {
        mSearchResult = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchTab = (TabLayout) findViewById(R.id.search_tab_layout);
        mSearchViewPager = (CustomViewPager) findViewById(R.id.search_view_pager);
        //选择日期
        View birthView = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        navigation_date = (TextView) findViewById(R.id.navigation_date);

    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("健康数据");
        if (mSearchViewPager != null) {
            setupViewPager(mSearchViewPager);
        }
        // Runs after setupViewPager has set the adapter, so the tabs get the adapter's two titles.
        mSearchTab.setupWithViewPager(mSearchViewPager);
        // This pattern matches what the confirm handler builds (day 5 of month index 0 ends in
        // "-01-05"), so handlePageChange always passes the fragments a date of one shape.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        navigation_date.setText(format.format(new Date()) + "");
        // Blocks future days in the picker.
        birthDatePicker.setMaxDate(System.currentTimeMillis());
    }


    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigation_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelector.show();
            }
        });
        birthCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelector.dismiss();
            }
        });
        birthConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month, day;
                // getMonth counts from zero, so index 8 becomes 9 and is padded to "09".
                // getDayOfMonth already counts from one and only needs padding, so 7 becomes "07"
                // and 21 stays "21".
                if ((birthDatePicker.getMonth() + 1) < 10) {
                    month = "0" + (birthDatePicker.getMonth() + 1);
                } else {
                    month = String.valueOf(birthDatePicker.getMonth() + 1);
                }
                if (birthDatePicker.getDayOfMonth() < 10) {
                    day = "0" + birthDatePicker.getDayOfMonth();
                } else {
                    day = String.valueOf(birthDatePicker.getDayOfMonth());
                }
                dateString = birthDatePicker.getYear() + "-" + month + "-" + day;
                navigation_date.setText(dateString);
                // Both fragments get the new day at once, so the tab that is not on screen is
                // already up to date when it is selected.
                mDailyRecordFragment.onNotify(dateString);
                mCureFragment.onNotify(dateString);
                mDateSelector.dismiss();
                LogUtils.d("tag",dateString);
            }
        });

        // Only onPageSelected does anything; scroll and scroll-state callbacks are ignored.
        mSearchViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                handlePageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    private void handlePageChange(int position) {
        // Sends the current app bar date again to the fragment that just came into view, whether
        // it is the initial today value or the last confirmed pick. Positions other than the two
        // tabs do nothing.
        switch (position) {
            case TAB_DAILY:
                mDailyRecordFragment.onNotify(navigation_date.getText().toString());
                break;
            case TAB_CURVE:
                mCureFragment.onNotify(navigation_date.getText().toString());
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void setupViewPager(ViewPager viewPager) {
        mDailyRecordFragment = new DailyRecordFragment();
        mCureFragment = new CurveFragment();
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(mDailyRecordFragment, "日志");
        adapter.addFragment(mCureFragment, "曲线");
        viewPager.setAdapter(adapter);
    }

    /**
     * Only logs the result code after the base handling; nothing here uses the returned data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("tag","resultCode = "+resultCode);
    }

    /**
     * Parallel fragment and title lists kept aligned by addFragment, so getItem and getPageTitle
     * at each position refer to the same tab, and getCount is the number of fragments added.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
