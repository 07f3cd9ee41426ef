/*
 * Shows a paged, pull-to-refresh list of commodities for one category, chosen by the "type" intent
 * extra, and opens a detail screen for a tapped item. The overridden setup hooks do the
 * groundwork: they look up views, read the category, wire the listeners and post the first page
 * request. Every fetch goes through httpGetCommodity. That method shares the isLoading, isLoadMore
 * and mCurrentPage fields with the retry, pull-to-refresh and load-more listeners. A refresh
 * resets to page 1, load-more advances one page, and a page shorter than ten items marks the end
 * of the list and shows the bottom footer.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.CommodityAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Commodity;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreCommodityActivity extends BaseActivity {
    public static final String TAG = "MoreCommodityActivity";
    /**
     * Action codes passed to httpGetCommodity: REFRESH replaces the list with the returned page,
     * and LOAD_MORE appends the page to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private View mErrorLayout;
    private ImageView mErrorImage;
    private TextView mErrorText;
    private Button mErrorBtn;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private TextView mBottomView;

    private CommodityAdapter mAdapter;
    private List<Commodity> mList;
    /**
     * Raw category key from the intent. It is sent as the request's "type" parameter, and initBar
     * maps it to commodityType.
     */
    private String type;
    /**
     * Numeric category handed to Commodity.getList; it stays 0 when type matches none of the cases
     * in initBar.
     */
    private int commodityType = 0;

    /**
     * True while a request is in flight, so the load-more listener and httpGetCommodity drop
     * overlapping calls.
     */
    private boolean isLoading = false;
    /**
     * Set once a page returns fewer than 10 items; until a refresh or retry clears it,
     * httpGetCommodity refuses every call, not only load-more.
     */
    private boolean isLoadMore= false;
    /**
     * 1-based page number of the last page requested.
     */
    private int     mCurrentPage = 1; 	/* 当前数据页数 */

    @Override protected boolean onRestoreState(Bundle paramSavedState) { return false;}

    @Override protected void setContentView() {
        setContentView(R.layout.activity_more_commodity);
        setSystemTintColor(R.color.theme_color);
    }

    @Override protected void findViews() {
        mAppBarBack  = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)  findViewById(R.id.navigation_title);
        mAppBarMore  = (ImageView) findViewById(R.id.navigation_more);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (LoadMoreListView)  findViewById(R.id.mail_list);
        // Inflated without a parent and kept for reuse; it is attached as a list footer only when
        // the last page arrives.
        mBottomView = (TextView) View.inflate(this,R.layout.view_list_bottom,null);
        mBottomView.setText("已经到底部了");

        mErrorLayout = findViewById(R.id.empty_view);
        mErrorImage = (ImageView) findViewById(R.id.empty_image);
        mErrorText = (TextView) findViewById(R.id.empty_text);
        mErrorBtn   = (Button)       findViewById(R.id.retry);
    }

    @Override protected void initialization() {
        if (getIntent() == null){
            showShortToast("数据错误,退出界面");
            onBackPressed();
        }else {
            // The category key must be read before initBar, which switches on it.
            type = getIntent().getStringExtra("type");
        }
        initBar();

        // The error layout shows only its text and the retry button, never the image.
        mErrorImage.setVisibility(View.GONE);
        mErrorBtn.setText("点击刷新");
        mList = new ArrayList<>();
        // The adapter starts on this empty list; each response later hands it the current list
        // through setData.
        mAdapter = new CommodityAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
    }

    @Override protected void bindEvent() {

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts from page 1 and clears the end-of-list flag, so the guard in
                // httpGetCommodity lets the request through; the footer is hidden until the end is
                // reached again.
                mCurrentPage = 1;
                isLoadMore = false;
                mBottomView.setVisibility(View.GONE);
                httpGetCommodity(REFRESH,mCurrentPage);
            }
        });
        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mCurrentPage = 1;
                isLoadMore = false;
                mBottomView.setVisibility(View.GONE);
                httpGetCommodity(REFRESH,mCurrentPage);
            }
        });

        // Pull-to-refresh resets the paging state the same way as retry.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                mCurrentPage = 1;
                isLoadMore = false;
                mBottomView.setVisibility(View.GONE);
                httpGetCommodity(REFRESH,mCurrentPage);
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The flags are checked before the increment, so a dropped call never advances the
                // page number.
                if (isLoading || isLoadMore) {
                    return;
                }
                // The page advances before the request; the error listener rolls it back, e.g. a
                // failed request for page 3 leaves mCurrentPage at 2.
                mCurrentPage += 1;
                httpGetCommodity(LOAD_MORE,mCurrentPage);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Once the footer is added, it occupies position mList.size(), so taps on it are
                // ignored here.
                if (position < mList.size()){
                    Intent intent = new Intent(MoreCommodityActivity.this,CommodityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",mList.get(position).getCommodityId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override protected void doMoreInOnCreate() {
        // Posted to the refresh layout's queue, so the first request and its setRefreshing(true)
        // run after the current setup step returns.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                httpGetCommodity(REFRESH,mCurrentPage);
            }
        });
    }

    /**
     * Maps the category key to a title and numeric type, e.g. "hot" gives commodityType 4. A key
     * that matches no case leaves the title unchanged and commodityType at 0.
     */
    private void initBar(){
        switch (type) {
            case "hot":
                mAppBarTitle.setText("热门商品");
                commodityType = 4;
                break;
            case "level":
                mAppBarTitle.setText("等级特权");
                commodityType = 3;
                break;
            case "all":
                mAppBarTitle.setText("全部商品");
                commodityType = 1;
                break;
            case "limit_time":
                mAppBarTitle.setText("限时优惠");
                commodityType = 2;
                break;
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the title layout does not shift.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /** 获取商品列表 REFRESH: 获取初始列表 LOAD_MORE:加载更多*/
    public void httpGetCommodity(final int action, int currentPage) {
        // Drops the call while a request is in flight or after the last page has been reached.
        if (isLoading || isLoadMore){
            return ;
        }
        // The spinner and isLoading are both reset in the success and the error listener.
        mSwipeRefresh.setRefreshing(true);
        isLoading = true;
        String url = "https://203.0.113.10:8693/v9/shop/commoditiesList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", type);
        params.put("page", String.valueOf(currentPage));
        // Page size of 10, which matches the end-of-list check below.
        params.put("nums", "10");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                LogUtils.d(TAG, response);
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // Parses the "list" array under the response data, tagging each item with this
                    // screen's commodityType.
                    List<Commodity> tempList = Commodity.getList(result.getData().optJSONArray("list"),commodityType);
                    if (action == REFRESH){
                        // A refresh swaps in the new page as the whole list; an empty first page
                        // shows the empty message in the error layout.
                        mList = tempList;
                        if (mList.size() == 0){
                            mErrorText.setText("暂时没有该类商品，敬请等待");
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }else {
                            mErrorLayout.setVisibility(View.GONE);
                        }
                    }else if (action == LOAD_MORE){
                        mList.addAll(tempList);
                    }
                    // A page shorter than the page size is the last one; e.g. 7 items sets
                    // isLoadMore. The footer count check adds the footer only once across repeated
                    // end-of-list pages.
                    if (tempList.size() < 10){
                        isLoadMore = true;
                        if (mListView.getFooterViewsCount() == 0){
                            mListView.addFooterView(mBottomView);
                        }
                        mBottomView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setData(mList);
                }else {
                    // The server answered but reported failure, so the error layout is shown with
                    // its retry button.
                    mErrorText.setText("获取商品数据失败...请稍后在试试...");
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                // Only LOAD_MORE advanced the page before sending, so only it is rolled back.
                if (action == LOAD_MORE) {
                    mCurrentPage -= 1;
                }
                mErrorText.setText("请检测网络设置状态...请稍后在试试...");
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

}
