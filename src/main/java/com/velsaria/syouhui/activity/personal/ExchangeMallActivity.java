/*
 * Shows a points exchange mall: a paged, pull-to-refresh list of goods under an auto-scrolling
 * banner of activities, both filled from POST requests queued on Volley. Refresh, load-more and
 * the first load all go through httpGetGoodsList, which shares mCurrentPage and the isLoading flag
 * with the listeners so they start no second goods request while one is pending, and which
 * restores both when the response or error arrives. getBanner rebuilds the banner adapter and dot
 * indicators from mPics, and drawIndicator keeps the dots in step with the selected page. Tapping
 * a goods row, a banner page or the help icon opens another screen.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.CommodityAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Activity_Banner;
import com.velsaria.syouhui.bean.Commodity;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.adapter.pager.SimpleViewPagerAdapter;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;
import com.studio.jframework.widget.pager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeMallActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ExchangeMallActivity";

    /**
     * Result code handed back through setResult when the user leaves with back, for the caller's
     * onActivityResult.
     */
    public static final int EXCHANGE_MALL = 0x67;
    /**
     * Actions passed to httpGetGoodsList: REFRESH replaces the shown goods with the fetched page,
     * LOAD_MORE appends it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;


    // AppBar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Page number of the last goods request; starts at 1, is reset to 1 on refresh, is advanced
     * before a load-more and is stepped back when that load fails.
     */
    private int mCurrentPage = 1;
    // other
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mLoadMoreList;
    /**
     * List footer holding a progress bar and a notice; inflated once, added to the list in
     * initialization and hidden until a load-more starts.
     */
    private View mFooterView;
    private ProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * Footer text as inflated, kept so a refresh can put it back after the end-of-list notice has
     * replaced it.
     */
    private CharSequence mFooterDefaultText;
    private CommodityAdapter mAdapter;
    /**
     * Backing list of goods; a refresh swaps in a new list object, so each response hands the
     * current one to the adapter again through setData.
     */
    private List<Commodity> mCommodityList;
    /**
     * True while a goods request started by refresh, load-more or the first load is pending; both
     * the response and the error callback clear it.
     */
    private boolean isLoading = false;

    private FrameLayout mFlBanner;
    // banner
    private List<Activity_Banner> mPics;
    /**
     * One dot per banner, in banner order, so drawIndicator can address a dot by page position.
     */
    private ArrayList<ImageView> mIndicatorGroup;
    private AutoScrollViewPager mBannerPager;
    private LinearLayout mIndicator;

    private View mHeader;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.activity_exchange_mall);
        this.setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) this.findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) this.findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) this.findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.exchange_mall_swipe_refresh);
        mLoadMoreList = (LoadMoreListView) this.findViewById(R.id.exchange_mall_list);
        mFlBanner = (FrameLayout) findViewById(R.id.fl);
        mBannerPager = (AutoScrollViewPager) findViewById(R.id.banner_viewpager);
        mIndicator = (LinearLayout) findViewById(R.id.indicator);

        // Guard keeps the footer from being inflated again if findViews runs more than once; its
        // children are looked up only here.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterDefaultText = mFooterNotice.getText();
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        getBanner();
        // 初始化SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        // 初始化LoadMoreListView
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            // Footer is added only when the list has none, so repeated initialization cannot stack
            // footers, and stays hidden until a load-more shows it.
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

        // Activity and adapter start out sharing this empty list.
        mCommodityList = new ArrayList<Commodity>();
        mAdapter = new CommodityAdapter(this, mCommodityList);
        mLoadMoreList.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {

        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer sits after the last goods row, so its position equals the list size;
                // tapping it opens nothing. Example: with 10 goods, positions 0 to 9 open a goods
                // page and position 10 is the footer.
                if (position != mCommodityList.size()) {

                    Intent mIntent = new Intent(ExchangeMallActivity.this, CommodityActivity.class);
                    // CommodityActivity receives the tapped goods' id and score under goods_id and
                    // goods_score.
                    mIntent.putExtra("goods_id", mCommodityList.get(position).getId());
                    mIntent.putExtra("goods_score", mCommodityList.get(position).getScore());
                    startActivity(mIntent);

                }

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skipped while another goods request is pending, so a pull cannot start a second
                // one.
                if (!isLoading) {
                    isLoading = true;
                    // Refresh always starts again from page 1 and reloads the banner as well.
                    mCurrentPage = 1;
                    httpGetGoodsList(REFRESH, mCurrentPage);
                    getBanner();
                }
            }
        });

        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // Page is advanced before the request, and httpGetGoodsList steps it back if
                    // this load fails. Example: with page 2 shown, this asks for page 3, and a
                    // failed answer returns mCurrentPage to 2.
                    mCurrentPage++;
                    httpGetGoodsList(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                // Highlight the dot that matches the newly selected page.
                drawIndicator(arg0);

            }
        });

        // 拖动轮播图时禁用下拉刷新，松手后恢复
        mBannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still turns banner
                // pages.
                return false;
            }
        });

        mAppBarBack.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);

    }

    @Override
    protected void doMoreInOnCreate() {
        // 第一次进入自动刷新
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the layout's queue so it runs after onCreate's setup; isLoading is set
                // by hand because no refresh listener fires for this first load, and mCurrentPage
                // is still 1.
                isLoading = true;
                httpGetGoodsList(REFRESH, mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void initAppBar() {
        mAppBarTitle.setText("兑换商城");
        mAppBarMore.setImageResource(R.drawable.ic_help);
        mAppBarMore.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                this.onBackPressed();
                break;
            case R.id.navigation_more:
                // The help icon opens the exchange Q&A screen.
                Intent intent = new Intent(this, ExchangeProgressActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        Intent back = new Intent();
        // Hands EXCHANGE_MALL back to the caller with an empty intent before closing.
        setResult(EXCHANGE_MALL, back);
        finish();
        super.onBackPressed();
    }

    /**
     * Posts the page request with token, session and user fields from MyApplication; action
     * decides in the callbacks whether the parsed page replaces or extends mCommodityList.
     */
    private void httpGetGoodsList(final int action, int page) {
        String url = "https://203.0.113.10:8693/v3/goods/showGoodsList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据: page=" + page);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                LogUtils.d(TAG, "Http请求成功:" + jsonStr);
                // 网络请求后，状态复位
                mSwipeRefreshLayout.setRefreshing(false);
                // Reset before the result is checked, so a failure reported in the body still lets
                // the next refresh or load-more run.
                isLoading = false;

                ResponseResult result = new ResponseResult(jsonStr);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    Log.d("cccc", "" + data);
                    try {
                        JSONArray array = data.getJSONArray("list");
                        List<Commodity> temp = Commodity.getList(array);
                        switch (action) {
                            case REFRESH:
                                // A refresh drops earlier pages and re-arms the footer, which an
                                // earlier empty page may have switched to the end notice.
                                mCommodityList = temp;
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText(mFooterDefaultText);
                                break;
                            case LOAD_MORE:
                                // An empty page marks the end: the footer stays visible with its
                                // spinner hidden and the end notice shown.
                                if (temp.size() != 0)
                                    mCommodityList.addAll(temp);
                                else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        // Runs for both actions, since a refresh leaves mCommodityList pointing at
                        // a new list the adapter has not seen.
                        mAdapter.setData(mCommodityList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (action == LOAD_MORE) {
                    // A rejected load-more gives back its page number and hides the footer; a
                    // rejected refresh leaves the shown list as it was.
                    mCurrentPage--;
                    mFooterView.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE) {
                    // Same rollback as a rejected result, so mCurrentPage returns to the last page
                    // actually shown.
                    mCurrentPage--;
                    mFooterView.setVisibility(View.GONE);
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Fetches activity banners; with banners it rebuilds the pager adapter and dots and starts
     * auto-scrolling, with an empty list it hides the whole banner frame, and on a rejected result
     * or network error it only logs.
     */
    public void getBanner() {

        String url = "https://203.0.113.10:8693/v3/adver/getActivityList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        LogUtils.d(TAG, params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                LogUtils.d(TAG, jsonStr);
                ResponseResult result = new ResponseResult(jsonStr);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    try {
                        mPics = Activity_Banner.getList(data.getJSONArray("list"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Returning here leaves the pager and mPics as they were before this
                        // response.
                        return;
                    }

                    if (mPics.size() > 0) {
                        mBannerPager.setAdapter(new BannerAdapter(ExchangeMallActivity.this, mPics));
                        // Starting at page 0 matches the first dot that initIndicator marks as
                        // checked.
                        mBannerPager.setCurrentItem(0);
                        mBannerPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        mIndicator.setVisibility(View.VISIBLE);
                        initIndicator();
                        mBannerPager.setInterval(5000);
                        mBannerPager.startAutoScroll();
                        mBannerPager.setSlideBorderMode(0);

                        // A single banner needs no dots, so the indicator just made visible is
                        // hidden again.
                        if (mPics.size() == 1) {
                            mIndicator.setVisibility(View.GONE);
                        }

                    } else if (mPics.size() == 0) {
                        mFlBanner.setVisibility(View.GONE);
                    }

                } else {
                    LogUtils.w(TAG, result.getErrorCode() + "");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Clears old dots before adding one per banner, so a refresh that reloads banners does not
     * stack a second row; the first dot is marked checked to match page 0.
     */
    private void initIndicator() {
        mIndicatorGroup = new ArrayList<ImageView>();
        mIndicator.removeAllViews();

        for (int i = 0; i < mPics.size(); i++) {
            ImageView group = new ImageView(this);
            group.setBackgroundResource(R.drawable.point_unchecked);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            mIndicator.addView(group, params);
            if (i == 0) {
                group.setBackgroundResource(R.drawable.point_checked);
            }
            mIndicatorGroup.add(group);
        }

    }

    /**
     * Checks only the dot at position and unchecks all others. Example: with three banners and
     * position 1, dot 1 is checked and dots 0 and 2 are unchecked.
     */
    private void drawIndicator(int position) {
        for (int i = 0; i < mIndicatorGroup.size(); i++) {
            if (position == i) {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_checked);
            } else {
                mIndicatorGroup.get(i).setBackgroundResource(R.drawable.point_unchecked);
            }
        }
    }

    /**
     * Builds one full-width, center-cropped image page per banner for the pager.
     */
    private class BannerAdapter extends SimpleViewPagerAdapter<Activity_Banner> {
        public BannerAdapter(Context context, List<Activity_Banner> data) {
            super(context, data);
        }

        @Override
        public List<View> inflateContent(List<Activity_Banner> data) {
            List<View> views = new ArrayList<View>();
            LayoutInflater inflater = LayoutInflater.from(ExchangeMallActivity.this);
            // Loops over mPics rather than the data argument; getBanner passes mPics in, so both
            // are the same list.
            for (int i = 0; i < mPics.size(); i++) {
                ImageView view = (ImageView) inflater.inflate(R.layout.view_guide_page, null);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Pages share one listener type that looks up the banner from the pager's current
                // item rather than from the tapped view.
                view.setOnClickListener(new BannerClickListener());

                views.add(view);
                VolleyImageLoader.getInstance(ExchangeMallActivity.this).showImage(view, mPics.get(i).getActivity_image(), R.drawable.default_img, 350, 350);
            }
            return views;
        }
    }

    private class BannerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The tapped page is the one showing, so the pager's current item index picks its
            // banner from mPics.
            Activity_Banner mBanner = mPics.get(mBannerPager.getCurrentItem());

            intent.setClass(ExchangeMallActivity.this, LotteryDrawActivity.class);
            // LotteryDrawActivity gets the banner's link and description under url and desc.
            intent.putExtra("url", mBanner.getActivity_link());
            intent.putExtra("desc", mBanner.getActivity_desc());
            startActivity(intent);
        }

    }


}
