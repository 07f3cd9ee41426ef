/*
 * Shows lab indicators in two tabs, a table and a curve, inside a ViewPager, with a month selector
 * in the title bar. At start the title shows the current month as zero-padded "yyyy-MM" from
 * findYearMonth. Confirming the bottom date dialog rewrites the title in "yyyy-M" form. It then
 * broadcasts action "laboratoryTime" with that title text, which LaboratorySheetTableFragment
 * receives to reload its records. The dialog and its picker are built in setContentView, and their
 * buttons are wired in bindEvent.
 */
package com.velsaria.syouhui.activity.home;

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
import com.studio.jframework.widget.dialog.DialogCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordActivity extends BaseActivity{

    private static final String TAG = "RecordActivity";

    /**
     * Tab positions; they match the order of addFragment calls in setupViewPager.
     */
    public static final int TAB_LABORATORY_TABLE = 0;

    public static final int TAB_LABORATORY_CURVE = 1;

    private ImageView mAppBarBack;

    private TextView mAppBarTitle;

    private LinearLayout mSearchResult;

    private TabLayout mSearchTab;

    private ViewPager mSearchViewPager;

    private LaboratorySheetCurveFragment mCureFragment;

    private LaboratorySheetTableFragment mTableFragment;

    private String keyWord;

    private Dialog mDateSelector;
    private DatePicker birthDatePicker;
    private Button birthCancel, birthConfirm;
    /**
     * The last confirmed month as "yyyy-M" text; Time holds the same month as epoch millis.
     */
    private String UploadDate;
    private long Time;
    /** 标题导航栏区域 */
    private TextView navigation_date;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_record);
        setSystemTintColor(R.color.theme_color);

        View birthView = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);
    }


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
        // Makes the date visible, since the table tab shows first.
        navigation_date.setVisibility(View.VISIBLE);
        mAppBarTitle.setText("检查指标");


        if(mSearchViewPager != null) {
            setupViewPager(mSearchViewPager);
        }
        // Tab布局与Viewpager关联
        mSearchTab.setupWithViewPager(mSearchViewPager);

        String strDate = findYearMonth();
        // Zero-padded "yyyy-MM" text at start.
        navigation_date.setText(strDate);

        // Blocks future dates in the picker.
        birthDatePicker.setMaxDate(System.currentTimeMillis());//历史时间不能大于当前时间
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
                // DatePicker months are zero-based, hence the plus one; for month index 4 and day
                // 17 the text reads "<year>-5-17".
                String dateString = birthDatePicker.getYear() + "-" + (birthDatePicker.getMonth() + 1) + "-" + birthDatePicker.getDayOfMonth();
                // DateFormat.parse(String) need not consume the whole text, so "yyyy-M" reads the
                // year and month and ignores the "-17" day part, giving midnight on the first of
                // that month.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-M");
                try {
                    Date date = null;
                    date = sdf.parse(dateString);
                    UploadDate = sdf.format(date);
                    String s2 = String.valueOf(date.getTime() / 1000);
                    Time = date.getTime();
                    // Writes single-digit months unpadded, as "<year>-5"; the fragment's "yyyy-MM"
                    // parse still accepts this because a lone numeric field may have any digit
                    // count.
                    navigation_date.setText(sdf2.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Sent after the try block, so it carries the title text as it stands whether or
                // not the parse succeeded.
                Intent mIntent = new Intent("laboratoryTime");
                mIntent.putExtra("date", navigation_date.getText().toString());
                sendBroadcast(mIntent);
                mDateSelector.dismiss();
            }
        });

        mSearchViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                handlePageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


	/**
     * 处理ViewPager Page跳转
     * @param position
     */
    private void handlePageChange(int position) {
        // Both tabs keep the date visible, so a page change does nothing else here.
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
        // Creates the table tab and the curve tab; their order below fixes positions 0 and 1.
        mTableFragment = new LaboratorySheetTableFragment();
        mCureFragment = new LaboratorySheetCurveFragment();
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(mTableFragment, "表格");
        adapter.addFragment(mCureFragment, "曲线");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in parallel lists, where index i of each belongs to tab i;
     * positions outside the added range throw.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the current month as "yyyy-MM" in the default time zone.
     */
    public static String findYearMonth() {

        Calendar calendar = Calendar.getInstance();
        /*
         *  得到年
         * */
        int year = calendar.get(Calendar.YEAR);

        /*
         *  得到月, 因为Calendar里的月是从0开始, 所以要加1
         * */
        int month = calendar.get(Calendar.MONTH) + 1;

        // Pads months below 10 with a leading zero, so month index 2 becomes 3 and then "03".
        String date = year + "-" + (month < 10 ? "0" + month : month);

        return date;

    }

}
