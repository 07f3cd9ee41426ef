/*
 * Shows friend search results one page at a time in a list that can load more as it scrolls. A
 * keyword arrives through notifyChange, which resets to the first page and runs httpRefreshFriend
 * to replace the list. When the adapter asks for more, onLoadMoreRequested moves to the next page
 * and runs httpLoadFriend to append to the list. Both requests read the shared currentKeyword and
 * currentPage fields and assume pages of 10 items, so a page with fewer than 10 items ends paging.
 * initialization must run before bindEvent, because bindEvent uses the adapter and the loadFail
 * view created there.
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
import com.velsaria.syouhui.adapter.SearchFriendAdapter;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.FriendItem;
import com.velsaria.syouhui.bridge.OnSearchNotifyRefresh;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索好友
 */
public class SearchFriendFragment extends PagerBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnSearchNotifyRefresh {
    /**
     * Only used as the log tag for raw server responses.
     */
    public static final String TAG = "SearchFriendAdapter";
    private RecyclerView mListView;
    private SearchFriendAdapter mAdapter;

    /**
     * One-based page number sent as "page". Load-more increments it before the request, and a
     * failed load-more decrements it again. For example, if page 2 fails it drops back to 1, so
     * the next scroll asks for page 2 again.
     */
    private int currentPage = 1;
    /**
     * Empty until the first notifyChange, and every later request is sent with the keyword it
     * stores.
     */
    private String currentKeyword = "";
    /**
     * Footer for a failed refresh. Tapping it refetches the current page, unlike the adapter's own
     * load-more failure view.
     */
    private View loadFail;

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_friend;
    }

    @Override
    protected void findViews(View rootView) {
        mListView = (RecyclerView) rootView.findViewById(R.id.list_view);

    }

    @Override
    protected void initialization() {
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.addItemDecoration(
                new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.gery_e5)));
        mAdapter = new SearchFriendAdapter(null);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        // The page size 10 must match the list.size() < 10 checks in both response handlers, or
        // paging stops too early or never stops.
        mAdapter.openLoadMore(10);   //数据要大于每页数量
        mListView.setAdapter(mAdapter);
        // This view is shown only by showLoadMoreFailedView when an appended page fails. A failed
        // refresh uses loadFail instead.
        mAdapter.setLoadMoreFailedView(inflater.inflate(R.layout.view_load_fail_bottom, (ViewGroup) mListView.getParent(), false));
        loadFail = inflater.inflate(R.layout.view_load_fail_bottom, null);

    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void bindEvent() {
        mAdapter.setOnLoadMoreListener(this);
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error footer and turns load-more back on before refetching. A refresh
                // that ended with loadComplete may otherwise leave paging switched off.
                mAdapter.removeAllFooterView();
                mAdapter.openLoadMore(10);   //数据要大于每页数量
                httpRefreshFriend();
            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        // The page moves forward before the request, so httpLoadFriend sends the new page. Both
        // failure paths undo this step.
        currentPage++;
        httpLoadFriend();
    }

    @Override
    public void notifyChange(String keyword) {
        currentKeyword = keyword;
        // Starts over from page 1 for a new keyword. httpRefreshFriend sends whatever page the
        // field holds at that moment.
        currentPage = 1;
        httpRefreshFriend();
    }

    @Override
    public void notifyItem(Bundle bundle, int requestCode) {

    }

    /**
     * Posts the search and replaces the adapter's whole list with the result, so any earlier pages
     * shown are dropped.
     */
    private void httpRefreshFriend() {
        String url = "https://203.0.113.1:8693/v9/group/search";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "shenyouhuiAPI");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "2");
        params.put("keywords", currentKeyword);
        params.put("page", String.valueOf(currentPage));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            // The analytics event is recorded only for a successful refresh, never
                            // for a load-more page.
                            UmengEventStatistics.eventStatistics(getContext(), UmengEvent.EVENT_SEARCH_GROUP_OR_FRIEND);
                            List<FriendItem> list = FriendItem.getList(result.getData().optJSONArray("list"));
                            mAdapter.setNewData(list);
                            mAdapter.removeAllFooterView();
                            // The adapter receives the keyword that produced this data, and only
                            // after the new list has been set.
                            mAdapter.setKeyword(currentKeyword);
                            // A short page means there is nothing more to load. For example, 7
                            // items calls loadComplete and adds the "no more data" footer, while 0
                            // items adds the "no data" footer instead. A full page of 10 keeps
                            // load-more open, so if the server has nothing more, the next load
                            // returns 0 items and paging ends there.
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

                        } else {
                            // A failed or rejected refresh empties the list so no old results stay
                            // on screen, then offers the retry footer.
                            mAdapter.removeAllFooterView();
                            mAdapter.setNewData(new ArrayList<FriendItem>());
                            mAdapter.addFooterView(loadFail);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mAdapter.removeAllFooterView();
                mAdapter.setNewData(new ArrayList<FriendItem>());
                mAdapter.addFooterView(loadFail);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    /**
     * Fetches the page in currentPage and appends it below the items already shown.
     */
    private void httpLoadFriend() {
        String url = "https://203.0.113.1:8693/v9/group/search";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "shenyouhuiAPI");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "2");
        params.put("keywords", currentKeyword);
        params.put("page", String.valueOf(currentPage));

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            List<FriendItem> list = FriendItem.getList(result.getData().optJSONArray("list"));

                            mAdapter.addData(list);
                            // Uses the same short-page rule as the refresh. Here, though, the
                            // footer is always "no more data", because earlier pages are already
                            // on screen.
                            if (list.size() < 10) {
                                mAdapter.loadComplete();
                                mAdapter.removeAllFooterView();
                                mAdapter.addFooterView(inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false));
                            }

                        } else {
                            // Rolls the page back so the adapter's retry asks for the same page
                            // again rather than skipping it.
                            currentPage--;
                            mAdapter.showLoadMoreFailedView();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                currentPage--;
                mAdapter.showLoadMoreFailedView();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }


}
