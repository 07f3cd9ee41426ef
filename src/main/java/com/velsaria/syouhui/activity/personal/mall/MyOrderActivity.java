/*
 * Shows the current user's orders as a paged, pull-to-refresh list and opens an order's detail
 * screen for a result on tap. All fetches go through httpGetOrder. That method shares the
 * isLoading, isLoadMore and mCurrentPage fields with the refresh, empty-layout tap, load-more and
 * observer callback paths. The activity subscribes to CallBackObserver in initialization and
 * unsubscribes in onDestroy; a success callback tagged with this TAG reloads the list from page 1.
 * Leaving through onBackPressed hands RESULT_CODE back to the caller.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.MyOrderAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Order;
import com.velsaria.syouhui.bridge.CallBackObserver;
import com.velsaria.syouhui.bridge.OnCallBackListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements OnCallBackListener {
    public static final int REFRESH = 0;          /* 获取列表 */
    public static final int LOAD_MORE = 1;        /* 加载更多 */
    /**
     * Result code set for the caller on back press; REQUEST_CODE below is used when opening an
     * order's detail screen.
     */
    public static final int RESULT_CODE = 801; 
    public static final int REQUEST_CODE = 802; 
    public static final String TAG = "MyOrderActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private LinearLayout mEmptyLayout;
    private ImageView mEmptyImg;
    private SearchTextView mEmptyText;

    private TextView mBottomView;

    private List<Order> mList;
    private MyOrderAdapter mAdapter;

    /**
     * isLoading blocks overlapping requests, and isLoadMore marks that the last page has arrived;
     * both are checked at the top of httpGetOrder.
     */
    private boolean isLoading = false;
    private boolean isLoadMore =false;
    /**
     * Advanced only after a load-more page succeeds.
     */
    private int     mCurrentPage = 1; 	/* 当前数据页数 */

    @Override protected boolean onRestoreState(Bundle paramSavedState) { return false;}

    @Override protected void setContentView() {
        setContentView(R.layout.activity_my_order);
        setSystemTintColor(R.color.theme_color);
    }

    @Override protected void findViews() {
        mAppBarBack  = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)  findViewById(R.id.navigation_title);
        mAppBarMore  = (ImageView) findViewById(R.id.navigation_more);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mListView     = (LoadMoreListView)   findViewById(R.id.list);
        // Inflated once without a parent; it is attached as a footer only when a short page
        // arrives.
        mBottomView = (TextView) View.inflate(this,R.layout.view_list_bottom,null);
        mBottomView.setText("已经到底部了");

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyImg    = (ImageView) findViewById(R.id.empty_img);
        mEmptyText   = (SearchTextView)  findViewById(R.id.empty_text);
    }

    @Override protected void initialization() {
        mAppBarTitle.setText("我的订单");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // Hidden until the first response decides between the list, the empty state and the error
        // state.
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyText.setText("暂时没有订单，赶紧到商城兑换把！");

        mList = new ArrayList<>();
        mAdapter = new MyOrderAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        // Subscribes so that onCallBlack receives results; the matching removeSubscriber in
        // onDestroy drops this activity from the observer.
        CallBackObserver.getInstance().addSubscriber(this);
    }

    @Override protected void bindEvent() {

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        // The empty layout doubles as a retry button; httpGetOrder makes it clickable only in the
        // error states.
        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mCurrentPage = 1;
                isLoadMore = false;
                httpGetOrder(REFRESH,mCurrentPage);
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                mCurrentPage = 1;
                isLoadMore = false;
                mBottomView.setVisibility(View.GONE);
                httpGetOrder(REFRESH, mCurrentPage);
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override public void loadMore() {
                // Asks for the next page without touching mCurrentPage. For example, with
                // mCurrentPage at 2 it requests page 3, and only a successful response sets
                // mCurrentPage to 3, so a failed request is retried for the same page.
                httpGetOrder(LOAD_MORE, mCurrentPage + 1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the footer row, which sits at position mList.size() once it has been
                // added.
                if (position < mList.size()){
                    Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", mList.get(position).getOrderId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    @Override protected void doMoreInOnCreate() {
        // Posted so that the first request and its spinner start after the current setup step
        // returns.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                httpGetOrder(REFRESH, mCurrentPage);
            }
        });
    }

    /**
     * Reloads from page 1 only for successful callbacks addressed to this screen by its TAG; other
     * callbacks are ignored.
     */
    @Override public void onCallBlack(boolean isSucceed, String comeTo) {
        if (isSucceed && comeTo.equals(TAG)){
            mCurrentPage = 1;
            isLoadMore = false;
            httpGetOrder(REFRESH,mCurrentPage);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity, so it is
        // delivered to the caller.
        setResult(RESULT_CODE);
        super.onBackPressed();
    }

    @Override protected void onDestroy() {
        // Unsubscribes before teardown so the observer no longer calls back into this activity.
        CallBackObserver.getInstance().removeSubscriber(this);
        super.onDestroy();
    }

    public void httpGetOrder(final int action, final int currentPage) {
        // Drops the call while a request is in flight or after the last page has arrived.
        if (isLoading || isLoadMore){
            return ;
        }

        mSwipeRefresh.setRefreshing(true);
        isLoading = true;

        String url = "https://203.0.113.10:8693/v9/shop/buyertrade";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        // No page size is sent; the check below treats a page of fewer than 10 orders as the last.
        params.put("page", String.valueOf(currentPage));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                LogUtils.d(TAG, response);
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    List<Order> tempList = Order.getList(result.getData().optJSONArray("list"));
                    if (action == REFRESH){
                        mList = tempList;
                        if (mList.size() == 0){
                            // An empty first page shows a non-clickable empty state with its
                            // image, since there is nothing to retry.
                            mEmptyLayout.setClickable(false);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyImg.setVisibility(View.VISIBLE);
                            mEmptyText.setText("暂无订单");
                        }else {
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                    }else if (action == LOAD_MORE){
                        // Commits the page number only now that the requested page has arrived.
                        mCurrentPage = currentPage;
                        mList.addAll(tempList);
                    }
                    // A short page ends paging; e.g. 4 orders sets isLoadMore and shows the
                    // footer, and the footer count check adds the footer only once.
                    if (tempList.size() < 10){
                        isLoadMore = true;
                        if (mListView.getFooterViewsCount() == 0){
                            mListView.addFooterView(mBottomView);
                        }
                        mBottomView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setData(mList);
                } else {
                    // A server-reported failure turns the empty layout into a clickable retry
                    // prompt without the image.
                    mEmptyLayout.setClickable(true);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mEmptyImg.setVisibility(View.GONE);
                    mEmptyText.setText("请检测网络设置状态,,点击刷新");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                // Network errors show the same retry prompt. The page number needs no rollback,
                // because load-more commits it only on success.
                mEmptyLayout.setClickable(true);
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyImg.setVisibility(View.GONE);
                mEmptyText.setText("请检测网络设置状态,,点击刷新");
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

}
