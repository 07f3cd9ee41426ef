/*
 * Hosts a two-page pager, with the album at index 0 and recording at index 1, opening on the
 * record page. The activity registers itself with ActivityTaskManager during initialization and
 * removes itself in onDestroy. Every page change releases all video players, and the album tab
 * refuses to switch while recording. Back presses go to the record fragment, or through
 * onBackPressed, which first lets the album fragment leave full-window playback.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.AliYunOSSTool;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.studio.jframework.widget.pager.NoSlidingViewPager;
import com.studio.jframework.widget.tag.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoRecordActivity extends BaseActivity{
    public static final String  TAG = "ShortVideoRecordActivity";
    private NoSlidingViewPager mViewPager;
    private  PagerSlidingTabStrip mTabLayout;
    private List<PagerBaseFragment> mFragmentList;
    private PhotoAlbumFragment photoAlbumFragment;
    private VideoRecordFragemnt videoRecordFragemnt;
    private View tabView,tabView1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_short_video_record);
    }

    @Override
    protected void findViews() {
        mViewPager = (NoSlidingViewPager) findViewById(R.id.pager_view);
        mTabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    @Override
    protected void initialization() {
        ActivityTaskManager.getInstance().putActivity("ShortVideoRecordActivity", this);
        // PublishActivity uploads with these OSS credentials; nothing else fetches them.
        AliYunOSSTool.getOSSInfo(this);
        mFragmentList = new ArrayList<>();
        photoAlbumFragment = new PhotoAlbumFragment();
        videoRecordFragemnt = new VideoRecordFragemnt();
        photoAlbumFragment.setTitle("相册");
        mFragmentList.add(photoAlbumFragment);
        videoRecordFragemnt.setTitle("拍摄");
        mFragmentList.add(videoRecordFragemnt);
        TabViewAdapter adapter = new TabViewAdapter(getSupportFragmentManager(),mFragmentList);
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so both fragments stay created while the other is
        // shown, and the album keeps its loaded grid.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(1);
        // The tab strip's first child holds one view per tab: index 0 is the album tab and index 1
        // the record tab.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {

            if(i==0){
                tabView =tabStrip.getChildAt(i);
            }else if(i==1){
                tabView1 =tabStrip.getChildAt(i);
            }
        }

    }


    @Override
    protected void bindEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page switch releases every player, so an album preview does not keep playing
                // behind the record page.
                GSYVideoPlayer.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Album tab clicks are checked against the record fragment, so the pager cannot leave the
        // record page mid-recording.
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoRecordFragemnt.isRecord()){
                    showShortToast("正在录制无法切换到相册");
                }else{
                    mViewPager.setCurrentItem(0);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    public class TabViewAdapter extends FragmentPagerAdapter {
        private List<PagerBaseFragment> fragments;

        public TabViewAdapter(FragmentManager fm,List<PagerBaseFragment> fragments) {
            super(fm);
            this.fragments =fragments;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in initialization, so the photoAlbumFragment and
            // videoRecordFragemnt fields refer to the pages the pager shows.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true) in both branches, so default key handling never runs for it;
        // other keys go to the superclass.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On the record page, back goes straight to the record fragment; on the album page
                // it goes through onBackPressed.
                if (mViewPager.getCurrentItem() == 1) {
                    videoRecordFragemnt.onBackClick();
                } else {
                    onBackPressed();
                }
                break;
            default:
                result =super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Full-window playback is exited first; only when that does not apply is the record
        // fragment told and every player released. super.onBackPressed is never called, so this
        // method never finishes the activity by itself.
        if (!photoAlbumFragment.onBackPressed()) {
            videoRecordFragemnt.onBackClick();
            GSYVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the name registered in initialization.
        ActivityTaskManager.getInstance().removeActivity("ShortVideoRecordActivity");
    }
}
