/*
 * Full-screen picture browser: initialization gets the picture addresses through the overridable
 * getImageUrls, then a FragmentStatePagerAdapter builds one ImageDetailFragment per address and
 * passes isGif() to each. The app-bar title shows the current position as "n/total" and is updated
 * on each page change. Subclasses change only where the addresses come from or whether the
 * pictures load as GIFs. mUrls is set in initialization and then read by the adapter and
 * showTitle, so it must be filled before the adapter is attached.
 */
package com.velsaria.syouhui.activity.others;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.jframework.widget.pager.HackyViewPager;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: extras的"images_list"为图片地址列表, 从第"Position"张开始显示
 */
public class PhotoReviewStringActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private HackyViewPager mViewPager;

    /**
     * Not null once initialization has run; getCount, getItem and showTitle all read it.
     */
    private List<String> mUrls;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_photo_view);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mViewPager = (HackyViewPager) findViewById(R.id.photo_view_pager);
    }

    @Override
    protected void initialization() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        Bundle extras = getIntent().getExtras();
        // getImageUrls is called only with non-null extras, so overrides need not check for null.
        mUrls = extras == null ? null : getImageUrls(extras);
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        int position = extras == null ? 0 : extras.getInt("Position");
        // A position outside the list, such as 5 for three pictures, falls back to the first page;
        // on an empty list any position becomes 0.
        if (position < 0 || position >= mUrls.size()) {
            position = 0;
        }
        mViewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(position);
        // Setting the title here covers the starting page, because setCurrentItem(0) on a fresh
        // pager selects nothing new and raises no onPageSelected.
        showTitle(position);
    }

    /**
     * 从extras中取出要显示的图片地址
     */
    protected List<String> getImageUrls(Bundle extras) {
        return extras.getStringArrayList("images_list");
    }

    /**
     * 图片是否按动图加载
     */
    protected boolean isGif() {
        return false;
    }

    private void showTitle(int position) {
        // 1-based: the first of five pictures reads "1/5".
        mAppBarTitle.setText(mUrls.isEmpty() ? "" : String.format("%s/%s", position + 1, mUrls.size()));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter can destroy and recreate pages, so each page gets its
            // address and GIF flag through arguments, which are restored together with the
            // fragment.
            Fragment fragment = new ImageDetailFragment();
            Bundle args = new Bundle();
            args.putString("url", mUrls.get(position));
            args.putBoolean(ImageDetailFragment.ARG_GIF, isGif());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }
    }
}
