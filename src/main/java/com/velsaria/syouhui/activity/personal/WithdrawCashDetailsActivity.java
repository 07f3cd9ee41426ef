/*
 * Shows the user's withdrawal history as a paged list with pull-to-refresh and
 * scroll-to-load-more. After the base activity's setup hooks build the views, doMoreInOnCreate
 * starts the first request for page 1. The swipe and load-more listeners then call
 * httpGetDetailsList with REFRESH or LOAD_MORE. The Volley callbacks either replace or extend
 * mlist, hand it to the adapter and show or hide the empty view. The shared flag isLoading and the
 * counter mCurrentPage keep one request in flight at a time and keep the page number in step with
 * what has actually loaded.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.library.PartTimeJobsActivity;
import com.velsaria.syouhui.adapter.WithdrawCashdetailsAdater;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.WithdrawCashdetails;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashDetailsActivity extends BaseActivity {

    /**
     * Action codes passed to httpGetDetailsList: REFRESH replaces the list with the response and
     * LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SwipeRefreshLayout mSwipeRefreshLayout; // 刷新控件

    private LoadMoreListView mLoadMoreList; // 下拉加载控件
    private View mFooterView;
    private ProgressBar mProgressbar; // 底部Item加载条
    private TextView mFooterNotice; // 底部Item的加载提示
    /**
     * The footer's initial text, saved so a refresh can restore it after the end-of-list notice
     * has replaced it.
     */
    private CharSequence mFooterDefaultText;

    private UserSharePreference UserSp;
    private View listEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private Button mRetryButton;

    private List<WithdrawCashdetails> mlist;
    private WithdrawCashdetailsAdater adapter;

    /**
     * One-based page last requested. Load-more increments it before the request, and every failure
     * path of a LOAD_MORE decrements it. For example, at page 2 a scroll asks for 3, a network
     * error sets it back to 2, and the next scroll asks for 3 again.
     */
    private int mCurrentPage = 1;
    /**
     * Set before each request and cleared in both Volley callbacks. The refresh and load-more
     * listeners skip their request while it is true, so a page cannot be fetched twice or out of
     * order.
     */
    private boolean isLoading = false;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_withdraw_cash_details);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.withdraw_cash_details_refresh_layout);
        mLoadMoreList = (LoadMoreListView) findViewById(R.id.withdraw_cash_details_list_view);
        // 初始化底部FooterView
        if (mFooterView == null) {
            // Inflated with no parent because it is attached to the list later, in initialization,
            // through addFooterView.
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
            mFooterDefaultText = mFooterNotice.getText();
        }

    }

    @Override
    protected void initialization() {
        initAppBar();

        UserSp = new UserSharePreference(this);
        mlist = new ArrayList<>();
        adapter = new WithdrawCashdetailsAdater(this,mlist);
        // The adapter starts with this empty list; each successful response hands it the current
        // list through setData.
        mLoadMoreList.setAdapter(adapter);
        // 设置下拉刷新的按钮的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        // Adds the footer only when the list has none, and keeps it hidden until a load-more
        // begins.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE); // 初始化时底部View不显示
        }

        listEmptyView = findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);
        // The empty view doubles as a prompt: its button is relabelled and opens the part-time
        // jobs screen instead of retrying.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView)listEmptyView.findViewById(R.id.empty_text);
        mEmptyText.setText("暂无提现信息,快去立即赚钱吧");
        mRetryButton.setText("立即赚钱");
        mEmptyImage.setVisibility(View.GONE);
    }

    private void initAppBar() {
        mAppBarTitle.setText("提现明细");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新数据
                if (!isLoading) {
                    isLoading = true;
                    // A refresh always restarts at page 1.
                    mCurrentPage = 1;
                    httpGetDetailsList(REFRESH, mCurrentPage);
                }
            }
        });

        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // The page is advanced before the request; the callbacks undo this if that
                    // page fails.
                    mCurrentPage++;
                    httpGetDetailsList(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the part-time jobs screen and closes this one, so going back from there
                // does not return to this list.
                startActivity(new Intent(WithdrawCashDetailsActivity.this, PartTimeJobsActivity.class));
                onBackPressed();
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // Posted to the refresh layout so the spinner is switched on once the view is attached.
        // isLoading is set first so that a pull gesture cannot start a second page-1 request.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                httpGetDetailsList(REFRESH,mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);

            }
        });
    }

    /**
     * Posts the session fields and the page number, then on success applies the result according
     * to action. Both callbacks reset the spinner and isLoading before anything else, so the
     * listeners are unlocked even when parsing fails.
     */
    private void httpGetDetailsList(final int action,int page){
        String url = "https://203.0.113.10:8693/v3/partJob/withdrawalsList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        JSONArray array = data.getJSONArray("list");
                        List<WithdrawCashdetails> temp = WithdrawCashdetails.getList(array);
                           switch (action) {
                            case REFRESH:
                                // Replaces the list reference. The footer's progress bar and
                                // default text come back in case an earlier load-more had shown
                                // the end notice.
                                mlist = temp;
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText(mFooterDefaultText);
                                break;
                            case LOAD_MORE:
                                if (temp.size() != 0) {
                                    mlist.addAll(temp);
                                } else {
                                    // An empty page marks the end, so the spinner is hidden and
                                    // the end notice shown. mCurrentPage keeps the empty page's
                                    // number, so a later scroll asks for the page after it.
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                break;
                        }
                        adapter.setData(mlist);
                        // The empty view follows the adapter count. It appears after a refresh
                        // that returns no rows and disappears once any row exists.
                        if (adapter.getCount()==0){
                            listEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            listEmptyView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showShortToast(getString(R.string.load_failed));
                        if (action == LOAD_MORE) {
                            // Undoes the increment from the load-more listener so the same page is
                            // requested next time.
                            mCurrentPage--;
                            mFooterView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showShortToast(getString(R.string.load_failed));
                    if (action == LOAD_MORE) {
                        mCurrentPage--;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
