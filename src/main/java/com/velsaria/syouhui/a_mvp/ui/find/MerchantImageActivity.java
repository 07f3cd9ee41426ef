/*
 * Shows a merchant's image gallery as tabbed pages. doMoreInOnCreate passes the intent extras to
 * MerchantImagePresenter. The presenter answers with initView, giving a list of NineImageFragment
 * pages and their titles, or with httpFail. initView puts the pages into a TabViewAdapter on the
 * ViewPager and links the tab strip to it. httpFail shows the empty layout, whose button runs
 * doMoreInOnCreate again as a retry.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.MerchantImagePort;
import com.velsaria.syouhui.a_mvp.ui.find.presenter.MerchantImagePresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.studio.jframework.widget.tag.PagerSlidingTabStrip;

import java.util.List;

/**
 * 画廊
 */
public class MerchantImageActivity extends BaseActivity implements MerchantImagePort {

    public static final String TAG = "MerchantImageActivity";

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_merchant_image);
    }

    private PagerSlidingTabStrip tab;
    private ViewPager viewPager;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyBtn;

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        tab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("商家相册");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // Created here so that doMoreInOnCreate and the retry button in bindEvent have a presenter
        // to call.
        presenter = new MerchantImagePresenter(this, this);
    }

    @Override
    protected void bindEvent() {
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same load with the same intent extras.
                doMoreInOnCreate();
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
        presenter.initView(getIntent().getExtras());
    }


    /**
     * Serves the presenter's fragments in list order. title needs at least as many entries as
     * fragments, because getPageTitle indexes it with any position below getCount, which counts
     * fragments only.
     */
    public class TabViewAdapter extends FragmentPagerAdapter {


        private List<NineImageFragment> fragments;

        private String[] title;

        public TabViewAdapter(FragmentManager fm, List<NineImageFragment> fragments, String[] title) {
            super(fm);
            this.fragments = fragments;
            this.title = title;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    MerchantImagePresenter presenter;

    @Override
    public void initView(List<NineImageFragment> fragments, String[] titles) {
        // Hides the empty layout in case an earlier httpFail showed it.
        emptyLayout.setVisibility(View.GONE);
        TabViewAdapter adapter = new TabViewAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every gallery page alive, so swiping between tabs
        // never recreates a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Linked after the pager has its adapter, so the strip can read the page count and titles.
        tab.setViewPager(viewPager);
    }

    @Override
    public void httpFail(String msg) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
        // The presenter's message is shown under a fixed no-network image.
        emptyText.setText(msg);
    }
}
