/*
 * Shows the paged comments of one post, whose id comes from the "posts_id" argument, in a
 * RecyclerView with pull-to-refresh and load-more. Refresh asks the server for page 1 and replaces
 * the list, while load-more asks for currentPage and appends, with up to 10 items per page. A page
 * with fewer than 10 items sets isLoadMore and adds a footer saying either that there are no
 * comments or that there is no more data. Through OnPostsNotifyRefresh, other code can insert,
 * remove or update single comments, and checkList then redraws the footer.
 */
package com.velsaria.syouhui.ui.share;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.adapter.ShareCommentAdapter;
import com.velsaria.syouhui.base.HeaderViewPagerFragment;
import com.velsaria.syouhui.bean.ShareComment;
import com.velsaria.syouhui.bridge.OnPostsCallBack;
import com.velsaria.syouhui.bridge.OnPostsNotifyRefresh;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareCommentFragment extends HeaderViewPagerFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, OnPostsNotifyRefresh {

    public static final String TAG = "ShareCommentFragment";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mListView;

    private ShareCommentAdapter mAdapter;

    private int postsId = 0; //帖子Id

    /**
     * onRefresh and the first load reset it to 1, onLoadMoreRequested raises it before each
     * load-more request, and a failed load-more lowers it again.
     */
    private int currentPage = 1; //当前页面请求评论列表的页数

    /**
     * Handed to the adapter in initialization, so setOnPostsCallBack must be called before then; a
     * later call changes only this field.
     */
    private OnPostsCallBack onPostsCallBack;

    /**
     * True only while a refresh request is in flight; it blocks overlapping refreshes but
     * load-more never checks it.
     */
    private boolean isLoading = false;

    /**
     * Set true once a response held fewer than 10 items, meaning no further page; a refresh clears
     * it and checkList reads it to pick the footer.
     */
    private boolean isLoadMore = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_share_comment;
    }

    @Override
    protected void findViews(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
    }

    @Override
    protected void initialization() {
        postsId = getArguments().getInt("posts_id");
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.addItemDecoration(new RecycleViewDivider(mContext, 0, 2, getResources().getColor(R.color.white_f5)));
        // Starts with no data; the adapter gets the callback reference held at this moment.
        mAdapter = new ShareCommentAdapter(null, onPostsCallBack);
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(false);
        // The page size 10 matches the "nums" sent in both requests, so the adapter and the server
        // agree on what a full page is.
        mAdapter.openLoadMore(10);
        mListView.setAdapter(mAdapter);
        // This view is shown by showLoadMoreFailedView when a load-more request fails.
        mAdapter.setLoadMoreFailedView(inflater.inflate(R.layout.view_load_fail_bottom, (ViewGroup) mListView.getParent(), false));
    }

    @Override
    protected void bindEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        httpRefreshComment();
    }

    @Override
    public void onLoadMoreRequested() {
        currentPage++;
        httpLoadComment();
    }

    @Override
    protected void onCreateView() {
        // Posting defers the first refresh until the current message on the UI thread finishes, so
        // it runs after view creation completes.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpRefreshComment();
            }
        });
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Override
    public void addNewComment(ShareComment comment) {
        // New comments go to the top at index 0; checkList then swaps the footer, for example from
        // the no-comment placeholder to no-more-data once the end is known.
        mAdapter.add(0, comment);
        checkList();
    }

    @Override
    public void removeComment(Bundle data) {
        if (data != null) {
            int pPosition = data.getInt("position");
            int pCommentId = data.getInt("comment_id");
            // The row is removed only if the row at this position still holds the given comment
            // id, so a stale position after other inserts or removals doesn't delete a different
            // comment.
            if (mAdapter.getData().get(pPosition).commentId == pCommentId) {
                mAdapter.remove(pPosition);//移除
                mAdapter.notifyDataSetChanged();
            }
        }
        //如果没有评论，则添加评论空占位视图
        if (mAdapter.getData().size() == 0) {
            // This also runs when data is null: an empty list gets the no-comment placeholder in
            // place of any other footer.
            mAdapter.removeAllFooterView();
            mAdapter.addFooterView(inflater.inflate(R.layout.item_no_comment, (ViewGroup) mListView.getParent(), false));
        }
    }

    @Override
    public void refreshComment(Bundle data) {
        // Keys missing from the Bundle read as 0, so all three fields are overwritten even if the
        // sender left one out; notifyItemChanged then redraws only this row.
        int position = data.getInt("position");
        mAdapter.getData().get(position).isStar = data.getInt("is_star");
        mAdapter.getData().get(position).starCount = data.getInt("star_count");
        mAdapter.getData().get(position).commentCount = data.getInt("comment_count");
        mAdapter.notifyItemChanged(position);
    }

    public void setOnPostsCallBack(OnPostsCallBack onPostsCallBack) {
        this.onPostsCallBack = onPostsCallBack;
    }

    //下拉刷新
    private void httpRefreshComment() {
        // A refresh requested while another is in flight is dropped, although onRefresh has
        // already reset currentPage to 1.
        if (!isLoading) {
            isLoading = true;
            // Clearing the end marker reopens load-more until the new first page proves short.
            isLoadMore = false;
            mRefreshLayout.setRefreshing(true);
            String url = "https://203.0.113.1:8693/v9/group/statusCommentList";
            Map<String, String> map = new HashMap<>();
            map.put("sign", "YOUR_API_SIGN");
            map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            map.put("sess_id", MyApplication.getInstance().getSeesId());
            map.put("status_id", String.valueOf(postsId));
            map.put("page", "1");
            map.put("nums", "10");
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            LogUtils.d(TAG, response);
                            ResponseResult result = new ResponseResult(response);
                            // The flag and the spinner are cleared before the result is checked,
                            // so a server-side failure also unblocks the next refresh.
                            isLoading = false;
                            mRefreshLayout.setRefreshing(false);
                            if (result.isReqSuccess()) {
                                List<ShareComment> list = ShareComment.getList(result.getData()
                                        .optJSONArray("list"));
                                mAdapter.setNewData(list);
                                mAdapter.removeAllFooterView();
                                // Fewer than 10 items means this was the last page: 0 items adds
                                // the no-comment footer and 7 adds no-more-data, while exactly 10
                                // adds no footer and leaves load-more open.
                                if (list.size() < 10) {
                                    isLoadMore = true;
                                    mAdapter.loadComplete();
                                    mAdapter.removeAllFooterView();
                                    View view = list.size() == 0 ?
                                            inflater.inflate(R.layout.item_no_comment, (ViewGroup) mListView.getParent(), false) :
                                            inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                                    mAdapter.addFooterView(view);
                                }
                            } else {
                                // On a failed result the earlier list stays as it was.
                                Toast.makeText(mContext, "请求数据失败...下拉刷新", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error also clears the flag and the spinner, so pulling again can
                    // retry.
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
            );
            VolleyController.getInstance(mContext).addToQueue(request);
        }
    }

    //上拉加载更多
    private void httpLoadComment() {
        // There is no isLoading check here, so a load-more can run while a refresh is in flight.
        String url = "https://203.0.113.1:8693/v9/group/statusCommentList";
        Map<String, String> map = new HashMap<>();
        map.put("sign", "YOUR_API_SIGN");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("status_id", String.valueOf(postsId));
        map.put("page", String.valueOf(currentPage));
        map.put("nums", "10");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            List<ShareComment> list = ShareComment.getList(result.getData()
                                    .optJSONArray("list"));
                            // Rows are appended after those already shown. A short page ends
                            // loading and always adds the no-more-data footer, never the empty
                            // one, because earlier rows exist.
                            mAdapter.addData(list);
                            if (list.size() < 10) {
                                mAdapter.loadComplete();
                                isLoadMore = true;
                                mAdapter.removeAllFooterView();
                                View view = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                                mAdapter.addFooterView(view);
                            }
                        } else {
                            // Lowers the page back, for example from 3 to 2, so the next
                            // onLoadMoreRequested raises it to 3 and asks for the same page again.
                            currentPage--;
                            mAdapter.showLoadMoreFailedView();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error rolls the page back the same way as a failed result.
                currentPage--;
                mAdapter.showLoadMoreFailedView();
            }
        }
        );
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Rebuilds the footer after local changes. While isLoadMore is false no footer is added, since
     * more pages may follow. Otherwise an empty list gets the no-comment placeholder and a
     * non-empty one gets no-more-data, and notifyDataSetChanged redraws every row.
     */
    private void checkList() {
        mAdapter.removeAllFooterView();
        if (isLoadMore) {
            View view = mAdapter.getData().size() == 0 ?
                    inflater.inflate(R.layout.item_no_comment, (ViewGroup) mListView.getParent(), false) :
                    inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
            mAdapter.addFooterView(view);
        }
        mAdapter.notifyDataSetChanged();
    }
}
