/*
 * Shows patient photos in a swipeable pager, with one ImageDetailFragment per photo URL, opening
 * at the "position" extra. The "tag" extra decides the mode. When it equals
 * "PatientPathologyActivity", the bar with the delete button is shown and onBackPressed returns
 * the remaining photos with result code 301. Deleting removes the same index from both mImgs and
 * mFragmentList, so the two lists must stay index-aligned. mCurrentPosition, kept current by the
 * page listener, picks which index is removed.
 */
package com.velsaria.syouhui.activity.personal.patient;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.ImageDetailFragment;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.PatientPhoto;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.studio.jframework.widget.pager.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PhotoReviewActivity";

    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private LinearLayout mAppLayout;
    private HackyViewPager mViewPager;          // 图片ViewPager

    public static final String URLS = "urls";
    public static final String CURRENT_POSITION = "current_position";

    private ArrayList<PatientPhoto> mImgs;
    private int mCurrentPosition;
    private PhotoPagerAdapter mAdapter;
    /**
     * 是否显示删除按钮
     */
    private String comeFromActivity = "";

    private Dialog deleteDialog;
    private TextView mDeleteVeiw;
    private TextView mCancelView;
    private List<Fragment> mFragmentList;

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
        mAppLayout = (LinearLayout) findViewById(R.id.navigation_layout);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mViewPager = (HackyViewPager) findViewById(R.id.photo_view_pager);
        View deleteView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_delete, null);
        mDeleteVeiw = (TextView) deleteView.findViewById(R.id.photo_delete);
        mCancelView = (TextView) deleteView.findViewById(R.id.photo_cancel);
        // The delete dialog is built once, anchored at the bottom, and reused each time it is
        // shown.
        deleteDialog = DialogCreator.createNormalDialog(this, deleteView, DialogCreator.Position.BOTTOM);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("");
        mAppBarMore.setImageResource(R.drawable.icon_delete_phote);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mImgs = bundle.getParcelableArrayList("PatientPhoto");
        // Without a photo list, setup stops early and no adapter is attached.
        if (mImgs == null) {
            LogUtils.d("tag", "imageList is null");
            return;
        }
        mCurrentPosition = bundle.getInt("position");
        comeFromActivity = bundle.getString("tag");
        mFragmentList = new ArrayList<>();

        // The bar carries the title, the back button and the delete button, so only the pathology
        // caller can delete photos.
        if (!comeFromActivity.equals("PatientPathologyActivity")) {
            mAppLayout.setVisibility(View.GONE);
        } else {
            mAppLayout.setVisibility(View.VISIBLE);
        }

        // Each fragment receives only its photo's URL.
        for (int i = 0; i < mImgs.size(); i++) {
            Fragment fragment = new ImageDetailFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("url", mImgs.get(i).getUrl());
            fragment.setArguments(mBundle);
            mFragmentList.add(fragment);
        }
        mAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        // The title is one-based, so position 2 of 5 photos shows "3/5".
        mAppBarTitle.setText(String.format("%s/%s", mCurrentPosition + 1, mImgs.size()));
    }


    /**
     * Serves the pre-built fragments from the same list object that the activity edits.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;

        public PhotoPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild its pages on notifyDataSetChanged.
            // Because of this, the pages after a deleted photo show the right images.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        public void setList(List<Fragment> fragmentList) {
            this.mFragments = fragmentList;
            // Refreshing here makes the pager pick up the shorter list.
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mDeleteVeiw.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeping this in step with the pager ensures that delete removes the photo being
                // shown.
                mCurrentPosition = position;
                mAppBarTitle.setText(String.format("%s/%s", mCurrentPosition + 1, mImgs.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.navigation_more:
                deleteDialog.show();
                break;
            case R.id.photo_delete:
                deleteDialog.dismiss();
                // The same index is removed from both lists to keep them aligned before the pager
                // is refreshed.
                mImgs.remove(mCurrentPosition);
                mFragmentList.remove(mCurrentPosition);
                mAdapter.setList(mFragmentList);
                mAdapter.notifyDataSetChanged();

                // Deleting the last photo leaves the screen, and the empty list is returned
                // through onBackPressed.
                if (mImgs.size() == 0) {
                    onBackPressed();
                    return;
                }
                // For example, with 5 photos, deleting index 4 leaves 4 photos; since 4 >= 3, the
                // view moves to index 3 and shows "4/4". Deleting index 1 instead stays at index
                // 1, which now holds the former third photo, and shows "2/4".
                if (mCurrentPosition >= mImgs.size() - 1) {
                    mViewPager.setCurrentItem(mImgs.size() - 1);
                    mAppBarTitle.setText(String.format("%s/%s", mImgs.size(), mImgs.size()));
                } else {
                    mViewPager.setCurrentItem(mCurrentPosition);
                    mAppBarTitle.setText(String.format("%s/%s", mCurrentPosition + 1, mImgs.size()));
                }
                break;
            case R.id.photo_cancel:
                deleteDialog.dismiss();
                break;
        }
    }


    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    public void onBackPressed() {
        // The remaining photos are returned with code 301 so the pathology screen can update; the
        // result is set before super finishes.
        if (comeFromActivity.equals("PatientPathologyActivity")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("PatientPhoto", mImgs);
            intent.putExtras(bundle);
            setResult(301, intent);
        }
        super.onBackPressed();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime to collect garbage when the system reports low memory.
        System.gc();
    }
}
