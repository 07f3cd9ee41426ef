/*
 * Shows a full-screen, swipeable introduction of three pages, each built from one entry of the
 * image, title and text arrays. initialization passes the page indices to GuideAdapter and ties
 * the indicator to the pager. The page-change listener from bindEvent toggles the start button,
 * which appears only on the last page. Pressing the button records that the first launch is over,
 * starts MainActivity with this activity's own extras, and closes the guide.
 */
package com.velsaria.syouhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.indicator.PageIndicatorView;
import com.studio.jframework.adapter.pager.SimpleViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * 首次启动时由SplashActivity打开(带着启动广告的Bundle: SPLASH_BANNER、banner、isClick),
 * 最后一页点击"立即体验"后记录已引导, 把Bundle原样交给MainActivity。
 */
public class GuidelineActivity extends BaseActivity {
    public static final String TAG = "GuidelineActivity";

    // 每页的图片、标题、说明, 三个数组按下标一一对应
    private static final int[] GUIDE_IMAGES = {
            R.drawable.icon_new_health_analysis,
            R.drawable.book,
            R.drawable.friend
    };
    private static final String[] GUIDE_TITLES = {
            "记录健康数据",
            "学习肾病知识",
            "结识病友伙伴"
    };
    private static final String[] GUIDE_CONTENTS = {
            "体重、血压、心率、化验单随手记, 病程变化一目了然",
            "专家文章、视频, 每天都有新内容",
            "和病友交流康复经验, 一起加油"
    };

    private ViewPager mViewPager;
    private PageIndicatorView mIndicator;
    private Button mStart;
    private AppSharePreference appSp;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // Window features must be requested before the content view is set, so these two calls
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.activity_guideline);
    }

    @Override
    protected void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicator = (PageIndicatorView) findViewById(R.id.indicator);
        mStart = (Button) findViewById(R.id.btn_finish);
    }

    @Override
    protected void initialization() {
        appSp = new AppSharePreference(this);
        // The pager's data is just the indices 0 to length-1, and GuideAdapter turns each index
        // into a page.
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            pages.add(i);
        }
        mViewPager.setAdapter(new GuideAdapter(this, pages));
        // Turns off the edge glow when the user swipes past the first or last page.
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setSelectedColor(ContextCompat.getColor(this, R.color.theme_color));
        // The listener added in bindEvent reacts only to later page changes, so the button state
        // for the first page is set here.
        showStartButton(0);
    }

    @Override
    protected void bindEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStartButton(position);
            }
        });
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMain();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * 只有最后一页显示开始按钮
     */
    private void showStartButton(int position) {
        // With three pages, only position 2 shows the button; GONE also removes it from the
        // layout.
        if (position == GUIDE_IMAGES.length - 1) {
            mStart.setVisibility(View.VISIBLE);
        } else {
            mStart.setVisibility(View.GONE);
        }
    }

    /**
     * 记录已经不是首次启动, 进入主界面
     */
    private void startMain() {
        // The flag is written before leaving, so it is stored even though this activity finishes
        // right after.
        appSp.putIsFirstStart(false).apply();
        Intent intent = new Intent(this, MainActivity.class);
        // Extras are copied only when present; with none, MainActivity starts with a plain intent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * 引导页面
     */
    private class GuideAdapter extends SimpleViewPagerAdapter<Integer> {

        public GuideAdapter(Context context, List<Integer> pages) {
            super(context, pages);
        }

        @Override
        public List<View> inflateContent(List<Integer> pages) {
            // Builds every page up front, one view per index, in list order.
            List<View> views = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < pages.size(); i++) {
                int index = pages.get(i);
                // Each page is inflated without a parent, and the pager attaches the view itself.
                View view = inflater.inflate(R.layout.view_guideline_page, null);
                ImageView image = (ImageView) view.findViewById(R.id.item_image);
                TextView title = (TextView) view.findViewById(R.id.item_title);
                TextView content = (TextView) view.findViewById(R.id.item_content);
                image.setImageResource(GUIDE_IMAGES[index]);
                title.setText(GUIDE_TITLES[index]);
                content.setText(GUIDE_CONTENTS[index]);
                views.add(view);
            }
            return views;
        }
    }
}
