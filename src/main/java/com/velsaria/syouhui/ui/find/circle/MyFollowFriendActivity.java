/*
 * Shows the signed-in user's followed friends as a paged list. The first page is fetched on
 * create, on pull-to-refresh and from the empty-state button, and later pages are appended when
 * the adapter asks for more. Both fetches post the same parameters to the same endpoint and differ
 * only in the page number; they share currentPager, and the first-page fetch is guarded by
 * isLoading. EventBus events from the friend detail, follow and fans screens add or remove single
 * rows, so the list follows changes made there without a refetch. Registration in initialization
 * is paired with unregistering in onDestroy.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.adapter.FollowFriendAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.FriendItem;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowFriendActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = "MyFollowFriendActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mListView;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
    private Button mEmptyBtn;

    private FollowFriendAdapter mAdapter;
    private LayoutInflater inflater;

    /**
     * True only while a first-page request is in flight, and cleared in both of its callbacks, so
     * repeated swipes or taps don't queue duplicate refreshes. Load-more requests neither read nor
     * set it.
     */
    private boolean isLoading = false;
    /**
     * Page last requested. It is set to 1 before every refresh and incremented before every
     * load-more. A failed load-more decrements it again, so the next load-more asks for the same
     * page.
     */
    private int currentPager = 1;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_follow_friend);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack= (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle= (TextView) findViewById(R.id.navigation_title);
        mAppBarMore= (ImageView) findViewById(R.id.navigation_more);

        mRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mListView= (RecyclerView) findViewById(R.id.list_view);
        mEmptyLayout= (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText= (TextView) findViewById(R.id.empty_text);
        mEmptyBtn= (Button) findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        /** 标题栏 */
        mAppBarTitle.setText("关注的圣友");
        mAppBarMore.setVisibility(View.INVISIBLE);

        /** 列表 */
        mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.white_f5)));
        // The adapter starts with no rows; the first successful refresh fills it through
        // setNewData.
        mAdapter = new FollowFriendAdapter(null);
        mAdapter.openLoadAnimation(2);
        mAdapter.isFirstOnly(false);
        // The 10 here matches the threshold the response handlers use: a page with fewer than 10
        // rows is treated as the last.
        mAdapter.openLoadMore(10);
        mListView.setAdapter(mAdapter);
        inflater=LayoutInflater.from(this);
        // Footer the adapter shows through showLoadMoreFailedView when a later page fails.
        View footView = inflater.inflate(R.layout.view_load_fail_bottom, null);
        mAdapter.setLoadMoreFailedView(footView);

        /** 注册广播 */
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mEmptyBtn.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.empty_btn:
                // The retry button restarts from page 1, the same as a pull-to-refresh.
                currentPager=1;
                httpRefreshFriend();
                break;
        }
    }

    @Override
    public void onRefresh() {
        currentPager=1;
        httpRefreshFriend();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request because httpLoadFriend reads currentPager both as the
        // page parameter and as the snapshot its callbacks compare against.
        currentPager++;
        httpLoadFriend();
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers the first fetch to a Runnable on the refresh layout's message queue, so
        // it runs after the current onCreate work has finished.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPager=1;
                httpRefreshFriend();
            }
        });
    }

    @Override
    protected void onDestroy() {
        /** 注销广播 */
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /** 广播 */
    public void onEventMainThread(BaseEvent event) {
        // Events are ignored while signed out, and only the three named source screens are
        // handled. FD_FOLLOW_FRIEND and FW_FS_FOLLOW_FRIEND both insert a row, FD_QUIT_FRIEND
        // removes one, and any other action type does nothing.
        if(AuthLogin.getInstance().isLogin()) {
            if(event.activityName.equals("FriendDetailActivity") || event.activityName.equals("FriendFollowActivity") || event.activityName.equals("FriendFansActivity")) {
                switch(event.actionType) {
                    case BaseAction.FD_FOLLOW_FRIEND:
                    case BaseAction.FW_FS_FOLLOW_FRIEND:
                        addItem(event.bundle);
                        break;
                    case BaseAction.FD_QUIT_FRIEND:
                        removeItem(event.bundle);
                        break;
                }
            }
        }
    }

    /** 刷新关注的圣友 */
    private void httpRefreshFriend() {
        // A second refresh while one is pending returns at once instead of sending another
        // request.
        if(isLoading) return;
        else isLoading=true;
        mRefreshLayout.setRefreshing(true);
        String url= "https://203.0.113.1:8693/v9/group/getUsers";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "2");
        // The page parameter is fixed at "1" here, whatever currentPager holds; callers reset
        // currentPager to match.
        params.put("page", "1");
        VolleyRequest post=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                isLoading=false;
                mRefreshLayout.setRefreshing(false);
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    List<FriendItem> list= FriendItem.getList(responseResult.getData().optJSONArray("list"));
                    mEmptyLayout.setVisibility(View.GONE);
                    // setNewData replaces every row. Removing footers afterwards clears an
                    // end-of-list footer left by an earlier response.
                    mAdapter.setNewData(list);
                    mAdapter.removeAllFooterView();
                    // A short page ends paging. For example, 7 rows calls loadComplete and adds
                    // the "no more data" footer, while 0 rows adds the "no data" footer instead.
                    // Exactly 10 rows leaves load-more enabled.
                    if (list.size() < 10){
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        View noDataView;
                        if(list.size() == 0) {
                            noDataView = inflater.inflate(R.layout.item_no_data, (ViewGroup) mListView.getParent(), false);
                        }else {
                            noDataView = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                        }
                        mAdapter.addFooterView(noDataView);
                    }
                }else {
                    // The adapter rows are left as they were; only the empty layout with the retry
                    // text is shown over them.
                    mEmptyText.setText("请求数据失败...点击刷新...");
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading=false;
                mRefreshLayout.setRefreshing(false);
                mEmptyText.setText(getString(R.string.network_error));
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /** 加载更多 */
    private void httpLoadFriend() {
        String url= "https://203.0.113.1:8693/v9/group/getUsers";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "2");
        params.put("page", String.valueOf(currentPager));
        // Snapshot of the page this request is for, captured so the callbacks can tell whether it
        // is still current.
        final int page = currentPager;
        VolleyRequest post=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // Drops stale responses. For example, if page 3 is in flight and the user pulls to
                // refresh, currentPager becomes 1, 3 != 1, and page 3 is neither appended nor
                // rolled back.
                if(page != currentPager) return;
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    List<FriendItem> list= FriendItem.getList(responseResult.getData().optJSONArray("list"));
                    mEmptyLayout.setVisibility(View.GONE);
                    mAdapter.addData(list);
                    // Fewer than 10 rows marks the final page: load-more stops and a "no more
                    // data" footer is shown.
                    if (list.size() < 10) {
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        mAdapter.addFooterView(inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false));
                    }
                }else {
                    // Rolls back the earlier increment, so the next load-more request retries this
                    // page number.
                    currentPager--;
                    mAdapter.showLoadMoreFailedView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(page != currentPager) return;
                currentPager--;
                mAdapter.showLoadMoreFailedView();
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /** 移除某个Item */
    private void removeItem(Bundle bundle) {
        // A missing bundle is ignored. A missing friend_id key reads as 0 from getInt. Only the
        // first row whose userId matches is removed.
        if(bundle == null) return;
        int friendId = bundle.getInt("friend_id");
        for(int i=0; i<mAdapter.getData().size(); i++) {
            if(mAdapter.getData().get(i).userId == friendId) {
                mAdapter.remove(i);
                break;
            }
        }
    }

    /** 添加某个Item */
    private void addItem(Bundle bundle) {
        if(bundle == null) return;
        int friendId = bundle.getInt("friend_id");
        // The scan stops inserting a duplicate: if the friend is already listed, nothing changes.
        // Otherwise the parcelled friend_item is inserted as the top row.
        boolean isHas = false;
        for(int i=0; i<mAdapter.getData().size(); i++) {
            if(mAdapter.getData().get(i).userId == friendId) {
                isHas = true;
                break;
            }
        }
        if(!isHas) {
            FriendItem item = bundle.getParcelable("friend_item");
            mAdapter.add(0, item);
        }
    }
}
