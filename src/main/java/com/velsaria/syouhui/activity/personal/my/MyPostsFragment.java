/*
 * Lists one user's status posts in a RecyclerView, topped by a header that offers sharing a post
 * or a blood record; the user id comes from the "friend_id" argument. Pull-to-refresh, a task
 * posted after view creation, addItem and a successful return from the share screen all reload
 * page 1 through httpRefreshPosts, which isLoading keeps to one at a time. The adapter's load-more
 * callback fetches later pages through httpLoadPosts. Both paths send the same parameters apart
 * from the page, and both treat a page of fewer than 10 items as the end, finishing load-more and
 * swapping in an end footer. onRefreshItem and onShareRefresh patch one row in place from a bundle
 * whose "tab_name" is "MyStatusActivity".
 */
package com.velsaria.syouhui.activity.personal.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.PersonPostsAdapter;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.bridge.OnMyPostsRefresh;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.ui.record.PhysiologicalActivity;
import com.velsaria.syouhui.ui.share.ShareActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  描述：我动态碎片
 */
public class MyPostsFragment extends PagerBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, OnMyPostsRefresh {
    public static final String TAG = "FriendPostsFragment";

    /**
     * Request code for the share screen; onActivityResult reloads only when this code returns with
     * RESULT_OK.
     */
    private static final int REFRESH_DATA = 100;
    private RecyclerView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private PersonPostsAdapter mAdapter;

    private RelativeLayout mShareLayout;
    private TextView mSharePosts;
    private TextView mShareBlood;

    /**
     * Header inflated in findViews and added to the adapter in initialization, so every adapter
     * position is offset by the header count.
     */
    private View todayView;

    /**
     * Sent as "other_id"; it stays 0 until initialization reads it from the arguments.
     */
    private int friendId = 0;

    /**
     * Used only by load-more: it is raised before httpLoadPosts and lowered again on failure. A
     * refresh resets it to 1, while httpRefreshPosts always sends page 1 itself.
     */
    private int currentPage = 1;
    /**
     * Guards httpRefreshPosts only; it is set when a refresh is queued and cleared by either
     * listener.
     */
    private boolean isLoading = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_friend_posts;
    }

    @Override
    protected void findViews(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mListView = (RecyclerView) view.findViewById(R.id.list_view);

        todayView = inflater.inflate(R.layout.view_my_posts_top, null);
        mShareLayout = (RelativeLayout) todayView.findViewById(R.id.item_view);
        mSharePosts = (TextView) todayView.findViewById(R.id.item_share_posts);
        mShareBlood = (TextView) todayView.findViewById(R.id.item_share_blood);
    }

    @Override
    protected void initialization() {
        // Requires an arguments bundle; a missing "friend_id" key yields 0.
        friendId = getArguments().getInt("friend_id");
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data. The string is the same tab name that onRefreshItem and
        // onShareRefresh compare against.
        mAdapter = new PersonPostsAdapter(null, mContext, "MyStatusActivity");
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(false);
        // Load-more page size, matching the "nums" value sent with every request.
        mAdapter.openLoadMore(10);
        mListView.setAdapter(mAdapter);
        // This view appears when httpLoadPosts calls showLoadMoreFailedView after a failed page.
        mAdapter.setLoadMoreFailedView(inflater.inflate(R.layout.view_load_fail_bottom, (ViewGroup) mListView.getParent(), false));
        mAdapter.addHeaderView(todayView);
        mShareLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this);
        mSharePosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "FriendPostsFragment");
                intent.putExtras(bundle);
                // Started for a result, so a successful share comes back through onActivityResult
                // and reloads the list.
                startActivityForResult(intent, REFRESH_DATA);
            }
        });
        mShareBlood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("tag", "FriendPostsFragment");
                openActivityWithBundle(PhysiologicalActivity.class, bundle1);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting the counter makes the next load-more request page 2.
        currentPage = 1;
        httpRefreshPosts();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; httpLoadPosts lowers it again if the page fails.
        currentPage++;
        httpLoadPosts();
    }

    @Override
    protected void onCreateView() {
        // Posted to the refresh layout so the first load and its spinner start after view creation
        // completes.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                httpRefreshPosts();
            }
        });
    }

    @Override
    public void onRefreshItem(Bundle bundle) {
        if (bundle != null) {
            String name = bundle.getString("tab_name");
            if(!TextUtils.isEmpty(name)&&name.equals("MyStatusActivity")){
                int position = bundle.getInt("position");
                int postsId = bundle.getInt("posts_id");
                // Converts an adapter position to a data index; for example, position 1 with one
                // header is item 0. The post id check makes sure the row still holds the same post
                // before its counters are overwritten.
                int index = position - mAdapter.getHeaderViewsCount();
                if (index < mAdapter.getData().size() && postsId == mAdapter.getData().get(index).postsId) {
                    mAdapter.getData().get(index).isStar = bundle.getInt("is_star");
                    mAdapter.getData().get(index).isDespise = bundle.getInt("is_despise");
                    mAdapter.getData().get(index).starCount = bundle.getInt("star_count");
                    mAdapter.getData().get(index).despiseCount = bundle.getInt("despise_count");
                    mAdapter.getData().get(index).isCuddle = bundle.getInt("is_cuddle");
                    mAdapter.getData().get(index).cuddleCount = bundle.getInt("cuddle_count");
                    mAdapter.getData().get(index).commentCount = bundle.getInt("comment_count");
                    // Notified with the adapter position, not the data index, because the adapter
                    // counts the header.
                    mAdapter.notifyItemChanged(position);
                }
            }

        }
    }

    @Override
    public void addItem(Bundle bundle) {
        // The bundle is not read; any added item simply triggers a reload of page 1.
        currentPage = 1;
        httpRefreshPosts();
    }

    @Override
    public void onShareRefresh(Bundle bundle) {
        if (bundle != null) {
            String name = bundle.getString("tab_name");

            if(!TextUtils.isEmpty(name)&&name.equals("MyStatusActivity")){
                int position = bundle.getInt("position");
                int index = position - mAdapter.getHeaderViewsCount();
                // Each call adds exactly one to the share count of the row, if the index falls
                // inside the data.
                if (index >= 0 && index < mAdapter.getData().size()) {
                    mAdapter.getData().get(index).shareCount++;
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Reloads the first page and replaces all rows. The request is skipped while another refresh
     * is in flight, and a failed body leaves the rows unchanged.
     */
    private void httpRefreshPosts() {
        if (!isLoading) {
            isLoading = true;
            mRefreshLayout.setRefreshing(true);

            String url = "https://203.0.113.1:8693/v9/group/getOtherUserStatus";
            Map<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("other_id", String.valueOf(friendId));
            params.put("page", "1");
            params.put("nums", "10");
            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    ResponseResult responseResult = new ResponseResult(response);
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        List<ShareItem> list = ShareItem.getList(data.optJSONArray("list"));
                        // setNewData replaces every row with this page.
                        mAdapter.setNewData(list);
                        data.optInt("server_time");
                        // A short first page ends paging. Old footers are removed and one end
                        // footer is added: the no-data layout for 0 items, or the no-more-data
                        // layout for, say, 4 items.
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
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                }
            });
            VolleyController.getInstance(mContext).addToQueue(post);
        }
    }

    /**
     * Fetches page currentPage and appends it. It has no isLoading check and relies on the
     * adapter's load-more callback for pacing.
     */
    private void httpLoadPosts() {
        String url = "https://203.0.113.1:8693/v9/group/getOtherUserStatus";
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
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONArray data = responseResult.getData().optJSONArray("list");
                    List<ShareItem> list = ShareItem.getList(data);
                    // addData appends after the existing rows.
                    mAdapter.addData(list);
                    if (list.size() < 10) {
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        View noDataView = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                        mAdapter.addFooterView(noDataView);
                    }
                } else {
                    // Rolls the page back and shows the failed view; for example, if page 3 fails,
                    // currentPage returns to 2 so a retry asks for 3 again.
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

    /**
     * Hides the share header when the newest post falls on the same calendar day as the server
     * time, and shows it otherwise or when there are no posts. Both times are seconds, so each is
     * multiplied by 1000 before formatting as yyyy-MM-dd.
     */
    private void checkFirstItem(long serverTime, List<ShareItem> list) {
        if (list.size() == 0) {
            mShareLayout.setVisibility(View.VISIBLE);
        } else {
            SimpleDateFormat mSimplePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String today = TimeUtils.parseTimeMillis(serverTime * 1000L, mSimplePattern);
            String postsDay = TimeUtils.parseTimeMillis(list.get(0).postsTime * 1000L, mSimplePattern);
            if (today.equals(postsDay)) {
                mShareLayout.setVisibility(View.GONE);
            } else {
                mShareLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isLoading is cleared before the reload so the refresh runs even if the flag is still set
        // from an earlier request.
        if (requestCode == REFRESH_DATA && resultCode == Activity.RESULT_OK) {
            currentPage = 1;
            isLoading = false;
            httpRefreshPosts();
        }
    }

    /**
     * Delegates to the video player library to leave a full-screen player window and returns its
     * result, so the caller can tell whether the back press was used.
     */
    public boolean onBackPressed() {
        return StandardGSYVideoPlayer.backFromWindowFull(getActivity());
    }
}
