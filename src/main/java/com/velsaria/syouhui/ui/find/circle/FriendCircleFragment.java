/*
 * Lists another user's circles, identified by the friend_id argument, in a RecyclerView that loads
 * ten items per page from one POST endpoint. A refresh (pull-down, first display or onNotify) asks
 * for page 1 and replaces the list; the adapter's load-more callback appends the next page. Both
 * paths show one footer when a page comes back with fewer than ten items. isLoading blocks
 * overlapping refreshes, and refreshGeneration drops a load-more response that was sent before a
 * newer refresh, so old rows are not added to the new list.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.support.v4.widget.SwipeRefreshLayout;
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
import com.velsaria.syouhui.adapter.FriendFollowCircleAdapter;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.CircleItem;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCircleFragment extends PagerBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, NotifyRefreshInterface {

    public static final String TAG = "FriendCircleFragment";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mListView;
    private FriendFollowCircleAdapter mAdapter;

    /**
     * Sent as other_id on every request; it stays 0 if the arguments carry no friend_id.
     */
    private int friendId = 0;
    /**
     * The page to request next, or the last one requested; refresh resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Guards only httpRefreshCircle; load-more requests do not check or set it.
     */
    private boolean isLoading = false;
    /**
     * Raised each time a refresh starts; each load-more captures the current value and ignores its
     * response if the value has changed since.
     */
    private int refreshGeneration = 0;

    @Override
    protected int setLayout() {
        return R.layout.fragment_friend_circle;
    }

    @Override
    protected void findViews(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
    }

    @Override
    protected void initialization() {
        // getArguments must not be null here; Bundle.getInt returns 0 when the key is missing.
        friendId = getArguments().getInt("friend_id");
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gery_e5)));
        mAdapter = new FriendFollowCircleAdapter(null);
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(false);
        // Ten matches the nums parameter and the size < 10 checks below; change all three
        // together.
        mAdapter.openLoadMore(10);
        mListView.setAdapter(mAdapter);
        // This view is shown by showLoadMoreFailedView when a load-more fails.
        mAdapter.setLoadMoreFailedView(inflater.inflate(R.layout.view_load_fail_bottom, (ViewGroup) mListView.getParent(), false));
    }

    @Override
    protected void bindEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // The page is reset even when a running refresh makes httpRefreshCircle return without a
        // request.
        currentPage = 1;
        httpRefreshCircle();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request; on failure the callbacks step it back. For example, after
        // page 2 a failed page 3 returns it to 2, so the next attempt asks for 3 again.
        currentPage++;
        httpLoadCircle();
    }

    @Override
    protected void onCreateView() {
        // Posting defers the first load to a later turn of the main thread's message queue, after
        // this method returns.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                httpRefreshCircle();
            }
        });
    }

    private void httpRefreshCircle() {
        if (!isLoading) {
            isLoading = true;
            // Any load-more already in flight now holds an older generation, and its response will
            // be dropped.
            refreshGeneration++;
            mRefreshLayout.setRefreshing(true);
            String url = "https://203.0.113.10:8693/v9/group/getOtherUserGroup";
            Map<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("other_id", String.valueOf(friendId));
            // A refresh always asks for page 1, whatever currentPage holds.
            params.put("page", "1");
            params.put("nums", "10");
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    ResponseResult responseResult = new ResponseResult(response);
                    // The busy flag and spinner are cleared before the success check, so a
                    // response reporting failure still ends the refresh.
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        JSONArray jsonList = data.optJSONArray("list");
                        List<CircleItem> list = CircleItem.getList(jsonList);
                        mAdapter.setNewData(list);
                        // Removes a "no more" or "no data" footer left by an earlier load, so a
                        // full page ends up with no footer.
                        mAdapter.removeAllFooterView();
                        // A short page is the last one: loadComplete stops further load-more
                        // calls, and a single footer shows either no data (0 items) or no more
                        // data (1 to 9 items).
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
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the list keeps its old data; only the busy state and
                    // spinner are reset.
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                }
            });
            VolleyController.getInstance(mContext).addToQueue(post);
        }
    }

    private void httpLoadCircle() {
        // Captured when the request is built, so the callbacks can compare it with
        // refreshGeneration when they run.
        final int generation = refreshGeneration;
        String url = "https://203.0.113.10:8693/v9/group/getOtherUserGroup";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(friendId));
        params.put("page", String.valueOf(currentPage));
        params.put("nums", "10");
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // A refresh started after this request has already reset the page and replaced the
                // data, so this response leaves both untouched.
                if (generation != refreshGeneration) {
                    return;
                }
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    JSONArray jsonList = data.optJSONArray("list");
                    List<CircleItem> list = CircleItem.getList(jsonList);
                    // Rows are appended to the current data; for example, page 3 returning 4 items
                    // appends 4 and then shows the "no more" footer.
                    mAdapter.addData(list);
                    if (list.size() < 10) {
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        View noDataView = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                        mAdapter.addFooterView(noDataView);
                    }
                } else {
                    // Steps the page back so a retry asks for the same page.
                    currentPage--;
                    mAdapter.showLoadMoreFailedView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A stale failure must not decrement a page counter that a newer refresh has
                // already reset to 1.
                if (generation != refreshGeneration) {
                    return;
                }
                currentPage--;
                mAdapter.showLoadMoreFailedView();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    @Override
    public void onNotify() {
        // Reruns the first-display load, which posts a page-1 refresh; the refresh is skipped if
        // one is already running.
        currentPage = 1;
        onCreateView();
    }
}
