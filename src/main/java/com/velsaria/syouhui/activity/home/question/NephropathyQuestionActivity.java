/*
 * Shows the subcategories of one question category as a scrolling tab strip above a ViewPager,
 * with one page per subcategory. The parent id comes from the "type_id" intent extra, and
 * getGroupCategory posts it with level "child". On success, initTabColumn builds one TextView tab
 * per category, then initFragment builds one NephropathyQuestionSubCategoryFragment per category
 * in the same order. Tab i and page i therefore stay paired: tapping a tab sets the pager's
 * current item, and a page change calls selectTab, which scrolls the strip and marks the matching
 * tab selected. Each tab is a quarter of the screen width read at startup.
 */
package com.velsaria.syouhui.activity.home.question;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.GroupFragmentPagerAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.NephropathyQusetionCategory;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.widget.ColumnHorizontalScrollView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 肾病问答分类界面
 */
public class NephropathyQuestionActivity extends BaseActivity{
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private View listEmptyView;
    private Button mRetryButton;

    private View mFooterView;

    private ViewPager mViewPager;

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    private LinearLayout ll1;
    RelativeLayout rl_column;
    public ImageView shade_left;
    public ImageView shade_right;

    /**
     * Index of the selected tab. initTabColumn marks the tab with this index selected when it
     * rebuilds the strip, and selectTab updates it.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;//屏幕宽度
    /**
     * Set in initialization to a quarter of mScreenWidth, so about four tabs fit across; on a
     * 1080-pixel screen each tab is 270 pixels plus its 10-pixel side margins.
     */
    private int mItemWidth = 0;//单个item宽度

    /**
     * Rebuilt by initFragment; index i holds the page for userChannelList index i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private ArrayList<NephropathyQusetionCategory> userChannelList = new ArrayList<NephropathyQusetionCategory>();

    /**
     * Parent category id from the intent. It stays -1 when the extra is missing and is then sent
     * as "-1".
     */
    private int type_id = -1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_nephropathy_question);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
    }

    @Override
    protected void initialization() {
        // Both widths are set here because initTabColumn and selectTab read mScreenWidth and
        // mItemWidth once the request returns.
        type_id = getIntent().getIntExtra("type_id",-1);
        mScreenWidth = getWindowsWidth(this);
        mItemWidth = mScreenWidth / 4;
        initAppBar();
    }

    @Override
    protected void bindEvent() {


        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        initColumnData();
    }

    /**
     * 获取频道
     */
    private void initColumnData() {
        getGroupCategory();
    }

    /**
     * 获取当前分类下的子分类
     */
    private void getGroupCategory() {
        String url = "https://203.0.113.10:8693/v9/question/wendaType";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // parent_id and level "child" ask the endpoint that serves the top-level list for the
        // children of type_id instead.
        params.put("parent_id",type_id+"");
        params.put("level","child");
        Log.d("tag",url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            try {
                                // Replaces the field with the parsed list and rebuilds tabs and
                                // pages. A JSON error leaves the previous tabs and pages in place
                                // and shows no message.
                                userChannelList = NephropathyQusetionCategory.getList(object.getJSONArray("list"));
                                initTabColumn(userChannelList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A failed result shows the load-failed toast whatever the login
                            // state.
                            Toast.makeText(NephropathyQuestionActivity.this, NephropathyQuestionActivity.this.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(NephropathyQuestionActivity.this, NephropathyQuestionActivity.this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });

        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 动态添加栏目
     *
     * @param userChannelList
     */
    private void initTabColumn(ArrayList<NephropathyQusetionCategory> userChannelList) {
        // Clearing first lets a rebuild run without duplicating tabs.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        // Gives the scroll view the screen width, the tab row, both edge shade images and the
        // column layout before any tab is added.
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        // With exactly one subcategory, the tab area ll1 is hidden; with zero or several, it stays
        // visible.
        if (userChannelList.size() == 1) {
            ll1.setVisibility(View.GONE);
        } else {
            ll1.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // Each tab's view id is its index, so ids run from 0 to count - 1.
            columnTextView.setId(i);
            columnTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            columnTextView.setTextSize(16);
            columnTextView.setText(userChannelList.get(i).getType_name());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            // A tap walks all tabs, selects only the tapped one and moves the pager to its index.
            // If that index differs from the current page, pageListener then runs selectTab.
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            // Inserted at index i, so child order matches list order and the pager index used on
            // tap.
            mRadioGroup_content.addView(columnTextView, i,params);
        }
        // Pages are built after the tabs, from the same list, keeping tab i paired with page i.
        initFragment(userChannelList);
    }

    /**
     * 选择的Column里面的Tab
     * @param tab_postion
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            // Centers the chosen tab by scrolling to its left edge plus half its width, minus half
            // the screen. Example: left 580, width 270 and screen 1080 give 580 + 135 - 540 = 175.
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int measuredWidth = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            int l2 = left + measuredWidth / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(l2, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * 初始化Fragment
     *
     * @param userChannelList
     */
    private void initFragment(ArrayList<NephropathyQusetionCategory> userChannelList) {
        // 清空所有的数据
        fragments.clear();
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putInt("id", userChannelList.get(i).getType_id());
            // Each page fragment receives its subcategory id under "id" and a "flag" of 2 as
            // arguments.
            data.putInt("flag", 2);

            NephropathyQuestionSubCategoryFragment nephropathyQuestionSubCategoryFragment = new NephropathyQuestionSubCategoryFragment();
            nephropathyQuestionSubCategoryFragment.setArguments(data);
            fragments.add(nephropathyQuestionSubCategoryFragment);
        }
        // Each rebuild makes a new adapter over the refreshed fragments list, using the support
        // fragment manager.
        GroupFragmentPagerAdapter mAdapetr = new GroupFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        if (mAdapetr != null && mViewPager != null) {
            mViewPager.setAdapter(mAdapetr);
            // The page listener is attached together with the adapter, so it only fires once pages
            // exist.
            mViewPager.setOnPageChangeListener(pageListener);
        }
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // position is the newly shown page; selectTab then scrolls the strip to the matching
            // tab and updates the selected state.
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 获取Column栏目 屏幕宽度
     *
     * @return
     */
    public static int getWindowsWidth(Activity activity) {
        // Returns widthPixels of the default display for the given activity's window manager, read
        // at call time.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // 获取屏幕信息
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    private void initAppBar() {
        mAppBarTitle.setText("肾病问答");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }
}
