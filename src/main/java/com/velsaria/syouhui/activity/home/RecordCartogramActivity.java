/*
 * Health data screen with a daily log tab and a curve tab in a CustomViewPager, plus a day
 * selector in the title bar. At start the title shows today as "yyyy-MM-dd". Confirming the date
 * dialog rewrites the title in that padded form and broadcasts action "time" with the title text.
 * Selecting a tab calls that tab's fragment notifiInfo to refresh it. It also hides the date while
 * the daily tab is selected and shows it on the curve tab. Unlike RecordActivity, the dialog is
 * built in findViews, alongside the title-bar views.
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
import android.util.Log;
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
import com.studio.jframework.widget.dialog.DialogCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordCartogramActivity extends BaseActivity{

    private static final String TAG = "RecordCartogramActivity";

    /**
     * Tab positions; they must match the addFragment order in setupViewPager, because
     * handlePageChange switches on them.
     */
    public static final int TAB_DAILY = 0;

    public static final int TAB_CURVE = 1;

    private ImageView mAppBarBack;

    private TextView mAppBarTitle;

    private LinearLayout mSearchResult;

    private TabLayout mSearchTab;

    private CustomViewPager mSearchViewPager;

    private CurveFragment mCureFragment;

    private DailyRecordFragment mDailyRecordFragment;

    private String keyWord;

    private Dialog mDateSelector;
    private DatePicker birthDatePicker;
    private Button birthCancel, birthConfirm;
    /**
     * The last confirmed day as unpadded "yyyy-M-d" text; Time holds it as epoch millis.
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
        setContentView(R.layout.activity_cartogram_record);
        setSystemTintColor(R.color.theme_color);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void findViews() {

        mSearchResult = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchTab = (TabLayout) findViewById(R.id.search_tab_layout);
        mSearchViewPager = (CustomViewPager) findViewById(R.id.search_view_pager);
        // The dialog is built here with the other views, so the picker and buttons exist before
        // initialization and bindEvent use them.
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
        navigation_date.setVisibility(View.VISIBLE);
        mAppBarTitle.setText("健康数据");


        if(mSearchViewPager != null) {
            setupViewPager(mSearchViewPager);
        }
        // Tab布局与Viewpager关联
        mSearchTab.setupWithViewPager(mSearchViewPager);
        // Today's date, zero-padded, as the starting title.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String str = format.format(date);
        navigation_date.setText(str + "");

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
                // The month is shifted from the picker's zero-based value; month index 4 and day 7
                // give "<year>-5-7".
                String dateString = birthDatePicker.getYear() + "-" + (birthDatePicker.getMonth() + 1) + "-" + birthDatePicker.getDayOfMonth();
                // sdf parses the full day from the unpadded text, and sdf2 turns it into the
                // padded "<year>-05-07" shown in the title.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = null;
                    date = sdf.parse(dateString);
                    // Kept unpadded, unlike the title text.
                    UploadDate = sdf.format(date);
                    String s2 = String.valueOf(date.getTime() / 1000);
                    Time = date.getTime();
                    navigation_date.setText(sdf2.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The broadcast carries the padded title text and is sent even when the parse
                // throws.
                Intent mIntent = new Intent("time");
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
     *
     * @param position
     */
    private void handlePageChange(int position) {
        // The handler refreshes the fragment of the newly selected tab each time a tab is
        // selected.
        switch (position) {
            case TAB_DAILY:
                Log.d("cccaaa", "1111");
                // Relies on the fragment fields that setupViewPager assigned.
                mDailyRecordFragment.notifiInfo();
                // INVISIBLE views take no clicks, so no date can be picked while the daily tab is
                // showing.
                navigation_date.setVisibility(View.INVISIBLE);
                break;
            case TAB_CURVE:
                Log.d("cccaaa", "2222");
                navigation_date.setVisibility(View.VISIBLE);
                // The curve tab shows the date again before it refreshes.
                mCureFragment.notifiInfo();
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    /**
     * Adding the daily tab first and the curve tab second gives TAB_DAILY and TAB_CURVE their
     * positions.
     */
    private void setupViewPager(ViewPager viewPager) {
        mDailyRecordFragment = new DailyRecordFragment();
        mCureFragment = new CurveFragment();
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(mDailyRecordFragment, "日志");
        adapter.addFragment(mCureFragment, "曲线");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in parallel lists, where index i of each belongs to tab i; a
     * position outside the added range throws.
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
