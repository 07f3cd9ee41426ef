/*
 * Shows a paged list of invited users with pull-to-refresh and load-more, and the first page loads
 * automatically after creation. Both gestures and the initial load call
 * httpGetConcreateDetailsList with an action code. A refresh replaces the list and a load-more
 * appends to it. The isLoading flag lets only one request run at a time. mCurrentPage is moved
 * before each request and moved back if a load-more fails, so it always names the last page
 * loaded. Tapping a row whose reward status is non-zero shows or hides its extra section.
 */
package com.velsaria.syouhui.activity.personal.job;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.ConcreteDetailsAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.ConcreteDetails;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class: 我的钱包页面
 */
public class ConcreteDetailsActivity extends BaseActivity {
    /**
     * Action codes for the list request: REFRESH replaces mlist, LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LinearLayout mSearchBtn;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mLoadMoreList;
    private View listEmptyView;

    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private Button mRetryButton;

    /**
     * One-based page number of the last loaded page, which is also the next page minus one.
     */
    private int mCurrentPage = 1;
    /**
     * Set before each request and cleared in both response paths; while it is true, swipe and
     * load-more gestures are ignored.
     */
    private boolean isLoading = false;
    /**
     * Records only the state of the most recently toggled row, not of each row.
     */
    private boolean isExpanded = false;
    private List<ConcreteDetails> mlist;
    private ConcreteDetailsAdapter mAdapter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_concrete_details);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSearchBtn = (LinearLayout) findViewById(R.id.search_btn);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.details_swipe_refresh);
        mLoadMoreList = (LoadMoreListView) findViewById(R.id.details_list);
        listEmptyView = findViewById(R.id.empty_view);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mEmptyText = (TextView) listEmptyView.findViewById(R.id.empty_text);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mlist = new ArrayList<>();
        // The adapter starts with the same empty list; after a refresh mlist points to a new list,
        // which is handed over again through setData.
        mAdapter = new ConcreteDetailsAdapter(this, mlist);
        mLoadMoreList.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mEmptyText.setText("暂无邀请好友信息,快去立即赚钱,邀请好友");
        // The empty view doubles as a prompt: its button opens the part-time jobs screen instead
        // of retrying.
        mRetryButton.setText("立即赚钱");
        mEmptyImage.setVisibility(View.GONE);
    }

    /**
     * 设置导航栏的数据
     */
    private void initAppBar() {
        mAppBarTitle.setText("我的钱包");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConcreteDetailsActivity.this, InvitedSearchResultActivity.class));
            }
        });
        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_hideView);
                TextView mMobile = (TextView) view.findViewById(R.id.tv_mobile);
                LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ly);
                // The row is looked up through the adapter, so the toggle acts on the data behind
                // the tapped position.
                ConcreteDetails concreteDetails = (ConcreteDetails) parent.getAdapter().getItem(position);
                // Rows with reward status 0 cannot expand; any other value toggles the hidden
                // section.
                if (concreteDetails.getReward_status()==0){
                    ll1.setClickable(false);
                }else {
                    if (ll.getVisibility() != View.VISIBLE) {
                        ll.setVisibility(View.VISIBLE);
                        Drawable drawable = getResources().getDrawable(R.drawable.up); //获取图标资源（上箭头）
                        // setCompoundDrawables draws the drawable at its own bounds, so the bounds
                        // are set to its natural size first; without them the arrow would not
                        // show.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mMobile.setCompoundDrawables(null, null, drawable, null);
                        isExpanded = true;
                    } else {
                        ll.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(R.drawable.down); //下箭头
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mMobile.setCompoundDrawables(null, null, drawable, null);
                        isExpanded = false;
                    }
                }

            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // A refresh always restarts at page 1, whatever pages were loaded before.
                    mCurrentPage = 1;
                    httpGetConcreateDetailsList(REFRESH, mCurrentPage, "");
                }
            }
        });

        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    isLoading = true;
                    // Advances the page before the request, for example from 2 to 3; if the
                    // request fails the response handlers put it back to 2.
                    ++mCurrentPage;
                    httpGetConcreateDetailsList(LOAD_MORE, mCurrentPage, "");
                }
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConcreteDetailsActivity.this, PartTimeJobsActivity.class));
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers the first load until the layout is attached, so the refresh indicator set
        // here actually shows. isLoading is set so that gestures cannot start a parallel request,
        // and mCurrentPage is still 1 here.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                httpGetConcreateDetailsList(REFRESH, mCurrentPage, "");
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }


    // 获取邀请列表信息
    private void httpGetConcreateDetailsList(final int action, final int page, String keywords) {
        String url = "https://203.0.113.1:8693/v9/partJob/inviteList";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The indicator and flag are reset before parsing, so even a malformed response
                // allows the next load.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    Log.d("aaaa",""+data);
                    try {
                        JSONArray jsonArray = data.getJSONArray("list");
                        List<ConcreteDetails> temp = ConcreteDetails.getList(jsonArray);
                        switch (action) {
                            case REFRESH:
                                // mlist is replaced, not cleared, so later load-mores append to
                                // the new list.
                                mlist = temp;
                                break;
                            case LOAD_MORE: // 更多数据
                                // An empty page adds nothing, and the page number stays where the
                                // load-more moved it.
                                if (temp.size()!=0) {
                                    mlist.addAll(temp);
                                }
                                break;
                        }
                        mAdapter.setData(mlist);
                        // The empty view depends on the adapter count after the update, so it
                        // appears only when the whole list is empty, not when a single page comes
                        // back empty.
                        if (mAdapter.getCount() == 0) {
                            listEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            listEmptyView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showShortToast(getString(R.string.load_failed));
                    }
                } else {
                    showShortToast(getString(R.string.load_failed));
                    // A failed load-more moves the page back, so the next attempt asks for the
                    // same page again.
                    if (action == LOAD_MORE) {
                        --mCurrentPage;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                if (action == LOAD_MORE) {
                    --mCurrentPage;
                }
                // Network failures reset the indicator and flag here because the success listener
                // does not run.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

}
