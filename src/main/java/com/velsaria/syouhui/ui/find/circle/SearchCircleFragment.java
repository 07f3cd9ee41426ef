/*
 * Shows paged circle search results for a keyword pushed in through notifyChange, and updates one
 * row's follow state through notifyItem. A new keyword resets to page 1, asks the shared
 * VolleyController to cancel pending requests, then fetches the first page. Later pages are
 * requested by the adapter's load-more callback and appended. currentPage and currentKeyword are
 * the state both fetches read. A first-page failure empties the list and shows a tappable footer
 * that repeats the first-page request.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.adapter.SearchCircleAdapter;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.CircleItem;
import com.velsaria.syouhui.bridge.OnSearchNotifyRefresh;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCircleFragment extends PagerBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnSearchNotifyRefresh {
    public static final String TAG = "SearchCircleFragment";

    private SearchCircleAdapter mAdapter;
    private RecyclerView mListView;
    private View loadFail;

    /**
     * Page last requested. A failed load-more decrements it so the next load-more retries the same
     * page.
     */
    private int currentPage=1;
    /**
     * The keyword sent with every request. The shown code starts a search only from notifyChange
     * or from the retry footer.
     */
    private String currentKeyword="";

    public SearchCircleFragment() {
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_circle;
    }

    @Override
    protected void findViews(View view) {
        mListView= (RecyclerView) view.findViewById(R.id.list_view);
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void initialization() {
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.white_f5)));
        mAdapter = new SearchCircleAdapter(null);
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(false);
        // Page size 10, matching the fewer-than-10 check that decides the last page.
        mAdapter.openLoadMore(10);
        mListView.setAdapter(mAdapter);
        // Footer the adapter shows when a later page fails.
        View footView = inflater.inflate(R.layout.view_load_fail_bottom, null);
        mAdapter.setLoadMoreFailedView(footView);

        // A separate footer, added by the first-page failure paths, whose click listener repeats
        // the first-page search.
        loadFail = inflater.inflate(R.layout.view_load_fail_bottom, null);
    }

    @Override
    protected void bindEvent() {
        mAdapter.setOnLoadMoreListener(this);

        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry footer is removed and load-more is re-enabled, because an earlier
                // short page may have called loadComplete.
                mAdapter.removeAllFooterView();
                mAdapter.openLoadMore(10);
                httpRefreshCircle();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        currentPage++;
        httpLoadCircle();
    }

    @Override
    public void notifyChange(String keyword) {
        currentKeyword=keyword;
        currentPage=1;
        // The pending-request cancel comes before the new search, so requests still queued for the
        // previous keyword are dropped before results for the new one are requested.
        VolleyController.getInstance(mContext).cancelPendingRequests();
        httpRefreshCircle();
    }

    @Override
    public void notifyItem(Bundle bundle, int state) {
        // The state value becomes the row's new isFollow value.
        setFollowChange(bundle, state);
    }

    /** 搜索圈子 */
    private void httpRefreshCircle(){
        String url= "https://203.0.113.1:8693/v9/group/search";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "1");
        params.put("keywords", currentKeyword);
        // Always asks for page 1; notifyChange resets currentPage to match.
        params.put("page", "1");
        VolleyRequest post=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    List<CircleItem> list= CircleItem.getList(responseResult.getData().optJSONArray("list"));
                    mAdapter.setNewData(list);
                    mAdapter.removeAllFooterView();
                    // The adapter receives the keyword together with the rows it produced.
                    mAdapter.setKeyword(currentKeyword);
                    // Fewer than 10 rows ends paging. For example, 0 rows shows the "no data"
                    // footer and 4 rows shows "no more data"; exactly 10 leaves load-more enabled.
                    if (list.size() < 10) {
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        View noDataView;
                        if (list.size() == 0) {
                            noDataView = inflater.inflate(R.layout.item_no_data, (ViewGroup) mListView.getParent(), false);
                        } else {
                            noDataView = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                        }
                        mAdapter.addFooterView(noDataView);
                    }
                }else {
                    // On failure the list is emptied and only the tappable retry footer remains.
                    mAdapter.removeAllFooterView();
                    mAdapter.setNewData(new ArrayList<CircleItem>());
                    mAdapter.addFooterView(loadFail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mAdapter.removeAllFooterView();
                mAdapter.setNewData(new ArrayList<CircleItem>());
                mAdapter.addFooterView(loadFail);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    /** 加载更多 */
    private void httpLoadCircle() {
        String url= "https://203.0.113.1:8693/v9/group/search";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "1");
        params.put("keywords", currentKeyword);
        // currentPage was already incremented by onLoadMoreRequested before this request is built.
        params.put("page", String.valueOf(currentPage));
        VolleyRequest post=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    List<CircleItem> list= CircleItem.getList(responseResult.getData().optJSONArray("list"));
                    // Rows are appended after the existing results, not used to replace them.
                    mAdapter.addData(list);
                    if (list.size() < 10) {
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        View noDataView = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                        mAdapter.addFooterView(noDataView);
                    }
                }else {
                    // Undoes the increment from onLoadMoreRequested, so the next load-more retries
                    // this page.
                    currentPage--;
                    mAdapter.showLoadMoreFailedView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                currentPage--;
                mAdapter.showLoadMoreFailedView();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    /** 更改关注状态 */
    private void setFollowChange(Bundle bundle, int follow) {
        // Finds the first row with the given group_id, overwrites its isFollow value, and redraws
        // only that row through notifyItemChanged. If no row matches, nothing changes.
        int groupId = bundle.getInt("group_id");
        for(int i=0; i<mAdapter.getData().size(); i++) {
            if(mAdapter.getData().get(i).groupId == groupId) {
                mAdapter.getData().get(i).isFollow = follow;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
