/*
 * Shows the signed-in user's collected articles in a paged list. The first page is requested once
 * the swipe layout runs a posted task after creation. Pull-to-refresh and the retry button reset
 * to page 1, and reaching the list end asks for the next page. httpGetCollectList is the single
 * network path, and the isLoading and isLoadMore flags it shares with the listeners gate every
 * request: once a page returns fewer than 10 items, no request of any kind is sent until a refresh
 * path clears isLoadMore. An edit toggle flips an edit flag on every loaded item, and an article
 * opened from the list can report an uncollect that triggers a full reload.
 */
package com.velsaria.syouhui.activity.personal.my;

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
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.adapter.MyCollectionAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.MyCollection;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    public static final String TAG = "MyCollectionActivity";
    /**
     * Action codes for httpGetCollectList: REFRESH replaces mList with the returned page, while
     * LOAD_MORE or any other value appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Request code used when opening an article; onActivityResult only reacts to results carrying
     * this code.
     */
    private static final int MY_COLLECTION = 107;

    private SwipeRefreshLayout mSwipeRefresh;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mAppBarTxt;
    private LoadMoreListView mListView;
    private TextView mBottomView;
    private View listEmptyView;
    private Button mRetryButton;

    private MyCollectionAdapter adapter;
    private List<MyCollection> mList;

    /**
     * One-based page number sent as "page". It is incremented before a load-more and decremented
     * again on failure, so the same page is asked for on the next attempt.
     */
    private int mCurrentPage = 1;
    /**
     * True from the moment a request is queued until either listener runs; httpGetCollectList
     * refuses to start another request while it is set.
     */
    private boolean isLoading = false;

    /**
     * Set to true when a page came back short, meaning the server has no more items. It blocks
     * both load-more and httpGetCollectList until a refresh, retry or uncollect clears it.
     */
    private boolean isLoadMore = false;

    /**
     * Current edit mode; also passed to MyCollection.getList so newly loaded items match the mode
     * already shown.
     */
    private boolean isEditShow = false;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_collection);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarTxt = (TextView) findViewById(R.id.navigation_txt);
        mListView = (LoadMoreListView) findViewById(R.id.my_collection_list);

        // Inflated without a parent and attached as a list footer only once the end is reached and
        // the list has items.
        mBottomView = (TextView) View.inflate(this, R.layout.view_list_bottom, null);
        mBottomView.setText("已经到底部了");
        mBottomView.setVisibility(View.VISIBLE);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("我的收藏");
        mAppBarTxt.setText("编辑");
        mAppBarTxt.setVisibility(View.VISIBLE);

        mSwipeRefresh.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);

        mList = new ArrayList<>();
        // The adapter gets the initial empty list; later setData calls hand it whatever mList
        // currently references, because a REFRESH replaces that reference.
        adapter = new MyCollectionAdapter(this, mList);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAppBarTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode, marks every loaded item with it, then passes the list back to
                // the adapter so rows redraw in the new mode.
                isEditShow = !isEditShow;
                if (isEditShow) {
                    mAppBarTxt.setText("取消");
                } else {
                    mAppBarTxt.setText("编辑");
                }
                for (MyCollection collection : mList) {
                    collection.setEditPattern(isEditShow);
                }
                if (mList == null || mList.size() == 0) {

                }
                adapter.setData(mList);
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // Page and end flag must be reset first, because httpGetCollectList does
                        // nothing while isLoadMore is true.
                        mCurrentPage = 1;
                        isLoadMore = false;
                        httpGetCollectList(REFRESH);
                    }
                });
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                isLoadMore = false;
                httpGetCollectList(REFRESH);
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips while a request is in flight or the end was reached, so mCurrentPage only
                // advances when a request will really be sent.
                if (isLoading || isLoadMore) {
                    return;
                }
                mCurrentPage++;
                httpGetCollectList(LOAD_MORE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past mList.size() are the footer row; for example, with 7 items
                // position 7 is the bottom view and is ignored.
                if (position >= mList.size()) {
                    return;
                }
                Intent intent = new Intent(MyCollectionActivity.this, KLArticleDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", mList.get(position).getId());
                // The position goes along so the detail screen can hand it back in its result for
                // onActivityResult.
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                startActivityForResult(intent, MY_COLLECTION);
            }
        });

        adapter.setOnDeleteBack(new MyCollectionAdapter.OnDeleteBack() {
            @Override
            public void onDeleteSucceed() {
                if (mList == null || mList.size() == 0) {

                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Deferred to the swipe layout's queue, so the first request and its refresh indicator
        // start after onCreate has finished.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                httpGetCollectList(REFRESH);
            }
        });
    }

    /**
     * Posts the session fields, the current page and a page size of 10, then updates mList per
     * action. It does nothing while a request is running or the end was reached.
     */
    public void httpGetCollectList(final int action) {
        if (!isLoading && !isLoadMore) {
            isLoading = true;
            mSwipeRefresh.setRefreshing(true);

            String url = "https://203.0.113.1:8693/v9/repository/userCollectArticle";
            HashMap<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("page", String.valueOf(mCurrentPage));
            // Page size; the short-page check below compares against the same 10.
            params.put("nums", "10");

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    mSwipeRefresh.setRefreshing(false);
                    // Flags are cleared before the body is examined, so the next refresh or
                    // load-more is accepted whatever the outcome.
                    isLoading = false;
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        List<MyCollection> list = MyCollection.getList(responseResult.getData().optJSONArray("list"), isEditShow);

                        switch (action) {
                            case REFRESH: {
                                // A refresh takes the new page as the whole list, drops the end
                                // footer because page 1 may not be the last page, and hides the
                                // empty view.
                                mList = list;

                                if (mListView.getFooterViewsCount() != 0) {
                                    mListView.removeFooterView(mBottomView);
                                }
                                listEmptyView.setVisibility(View.GONE);

                                break;
                            }
                            case LOAD_MORE:
                            default: {
                                mList.addAll(list);
                                break;
                            }
                        }
                        // A page shorter than 10 marks the end; for example, 3 items on page 2
                        // stops further loading. The footer is added only if items exist, and only
                        // once.
                        if (list.size() < 10) {
                            isLoadMore = true;

                            if (!(mList.size() == 0)) {
                                if (mListView.getFooterViewsCount() == 0) {
                                    mListView.addFooterView(mBottomView);
                                }
                            }
                        }
                        adapter.setData(mList);

                    } else {
                        if (action == LOAD_MORE) {
                            // Undoes the increment made in loadMore; for example, if page 3 fails
                            // the counter returns to 2, so the next scroll asks for 3 again.
                            mCurrentPage--;
                        }
                        showLongToast("获取数据失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mSwipeRefresh.setRefreshing(false);
                    isLoading = false;
                    if (action == LOAD_MORE) {
                        mCurrentPage--;
                    }
                    // Any network error shows the empty view holding the retry button, on
                    // load-more as well as on refresh.
                    listEmptyView.setVisibility(View.VISIBLE);
                }
            });
            VolleyController.getInstance(this).addToQueue(request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MY_COLLECTION && data != null) {
            // The defaults mean "still collected" and "no position"; only an explicit 0 together
            // with a real position removes an item.
            int isCollect = data.getIntExtra("isCollect", 1);
            int position = data.getIntExtra("position", -1);
            if (position != -1 && isCollect == 0) {
                // Removes the row locally, then reloads from page 1 so the list is rebuilt from
                // the server.
                mList.remove(position);
                mCurrentPage = 1;
                isLoadMore = false;
                httpGetCollectList(REFRESH);
            }
        }
    }
}
