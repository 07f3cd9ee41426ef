/*
 * Shows lab results for a chosen month in two tabs, a table and a curve, under one shared month
 * selector in the app bar. setupViewPager creates both fragments and registers them with the
 * nested Adapter, and the TabLayout takes its tab labels from that adapter. The app bar date
 * starts at the current year-month from findYearMonth. Tapping the date opens a bottom dialog with
 * a DatePicker. Confirming formats the picked year and month as "yyyy-MM" and passes it to both
 * fragments through onNotify, so both tabs show the same month.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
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
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordActivity extends BaseActivity {

    private static final String TAG = "RecordActivity";
    private String keyWord;

    private LinearLayout mSearchResult;
    private TabLayout mSearchTab;
    private ViewPager mSearchViewPager;

    /**
     * These page indexes match the order in which setupViewPager adds the fragments: table first,
     * curve second.
     */
    public static final int TAB_LABORATORY_TABLE = 0;
    public static final int TAB_LABORATORY_CURVE = 1;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private Dialog mDateSelector;
    private DatePicker birthDatePicker;
    private Button birthCancel, birthConfirm;
    private String UploadDate;
    private long Time;
    private TextView navigation_date;
    /**
     * Kept as fields so the confirm handler can push the chosen month straight into each fragment.
     */
    private LaboratorySheetTableFragment mTableFragment;
    private LaboratorySheetCurveFragment mCureFragment;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_record);
        setSystemTintColor(R.color.theme_color);
        //选择日期
        View birthView = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void findViews() {
        mSearchResult = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchTab = (TabLayout) findViewById(R.id.search_tab_layout);
        mSearchViewPager = (ViewPager) findViewById(R.id.search_view_pager);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        navigation_date = (TextView) findViewById(R.id.navigation_date);

    }

    @Override
    protected void initialization() {
        navigation_date.setVisibility(View.VISIBLE);
        mAppBarTitle.setText("检查指标");
        // setupViewPager also sets mTableFragment and mCureFragment, and the confirm handler's
        // onNotify calls depend on it having run.
        if (mSearchViewPager != null) {
            setupViewPager(mSearchViewPager);
        }


        // Runs after setupViewPager has set the adapter, so the tabs are built from the adapter's
        // two titles.
        mSearchTab.setupWithViewPager(mSearchViewPager);
        String strDate = findYearMonth();
        navigation_date.setText(strDate);
        // Limits the picker to today and earlier, so no future month can be chosen.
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
                String month;
                // DatePicker months count from zero: index 0 becomes 1 and is padded to "01",
                // while index 10 becomes 11 and stays "11".
                if ((birthDatePicker.getMonth() + 1) < 10) {
                    month = "0" + (birthDatePicker.getMonth() + 1);
                } else {
                    month = String.valueOf(birthDatePicker.getMonth() + 1);
                }
                // Produces the same "yyyy-MM" shape as findYearMonth, so the app bar text has one
                // format before and after a pick.
                String strDate = birthDatePicker.getYear() + "-" + month;
                navigation_date.setText(strDate);
                // Both fragments are notified, not only the visible one, so switching tabs shows
                // the same month without another pick.
                mTableFragment.onNotify(strDate);
                mCureFragment.onNotify(strDate);
                mDateSelector.dismiss();
            }
        });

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
        // Both tabs keep the date selector visible; any other position leaves its visibility
        // unchanged.
        switch (position) {
            case TAB_LABORATORY_TABLE:
                navigation_date.setVisibility(View.VISIBLE);
                break;
            case TAB_LABORATORY_CURVE:
                navigation_date.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void setupViewPager(ViewPager viewPager) {
        mTableFragment = new LaboratorySheetTableFragment();
        mCureFragment = new LaboratorySheetCurveFragment();
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(mTableFragment, "表格");
        adapter.addFragment(mCureFragment, "曲线");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * one list matches index i in the other. getItem, getCount and getPageTitle all read by that
     * shared index.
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
    /**
     * Calendar.MONTH counts from zero, so one is added. Month index 2 gives m = 3, padded to "03",
     * while m = 12 stays "12", so the result is the year, a dash and a two-digit month.
     */
    public static String findYearMonth() {

        String date;
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        date = y + "-" + (m < 10 ? "0" + m : m);
        return date;


    }
}
