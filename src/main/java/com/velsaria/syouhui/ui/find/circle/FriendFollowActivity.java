/*
 * Lists the users that the person given by the "friend_id" extra follows, loaded page by page from
 * the lookUserFollows endpoint through Volley. Setup runs through the base activity hooks: layout,
 * view lookup, reading the extra and building the adapter, then listener wiring, with the first
 * load posted from doMoreInOnCreate. Refreshing by pull, by the empty-page button or on start sets
 * currentPager to 1 and calls httpRefreshFriend to replace the list. Reaching the list end
 * advances currentPager and calls httpLoadFriend to append. Items are parsed as FansItem and shown
 * by a FansAdapter tagged with this activity's name, and any page under 10 items closes paging
 * with a footer.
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
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.widget.line.RecycleViewDivider;
import com.velsaria.syouhui.adapter.FansAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.FansItem;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendFollowActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    public static final String TAG = "FriendFollowActivity";

    /**
     * 标题栏
     */
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    /**
     * 列表
     */
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mListView;

    /**
     * 空页面
     */
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
    private Button mEmptyBtn;

    /**
     * 加载更多页面
     */
    private LayoutInflater inflater;

    /**
     * True only between sending a refresh and receiving its reply or error; while it is true,
     * further refresh calls do nothing. Load-more does not consult it.
     */
    private boolean isLoading = false;
    /**
     * Number of the most recent page requested. A refresh sets it to 1. Load-more raises it before
     * the call and lowers it on failure, so a failed page 2 leaves it at 1 and the retry asks for
     * page 2 again.
     */
    private int currentPager = 1;
    /**
     * User whose follows are listed, sent as look_id; it stays 0 if the extras have no
     * "friend_id".
     */
    private int friendId = 0;

    private FansAdapter mAdapter;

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
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (RecyclerView) findViewById(R.id.list_view);

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyBtn = (Button) findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        // Missing extras leave no user to query, so a toast is shown and the activity finishes.
        Bundle b = getIntent().getExtras();
        if (b == null) {
            showShortToast("数据有误...即将退出界面...");
            finish();
        } else {
            friendId = b.getInt("friend_id");
            mAppBarTitle.setText("关注");
            mAppBarMore.setVisibility(View.INVISIBLE);

            mRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
            mListView.setItemAnimator(new DefaultItemAnimator());
            mListView.setLayoutManager(new LinearLayoutManager(this));
            mListView.addItemDecoration(new RecycleViewDivider(this, 0, 2, getResources().getColor(R.color.white_f5)));

            mAdapter = new FansAdapter(null);
            mAdapter.setToActivityTag("FriendFollowActivity");
            mAdapter.openLoadAnimation(2);
            mAdapter.isFirstOnly(false);
            // Enables load-more with page size 10, the same threshold the response handlers use to
            // decide that the last page has arrived.
            mAdapter.openLoadMore(10);
            mListView.setAdapter(mAdapter);

            inflater = LayoutInflater.from(this);
            // Footer shown by showLoadMoreFailedView when appending a page fails; it is inflated
            // without a parent because the adapter attaches it.
            View failView = inflater.inflate(R.layout.view_load_fail_bottom, null);
            mAdapter.setLoadMoreFailedView(failView);

        }
    }

    /**
     * Needs the adapter that initialization builds, so it depends on that hook having run first.
     */
    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mEmptyBtn.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // Queuing the first load on the refresh layout defers it until the views are set up, so
        // the spinner turned on in httpRefreshFriend can appear.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPager = 1;
                httpRefreshFriend();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow leaves the screen; the empty-page button reloads from page 1.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.empty_btn:
                currentPager = 1;
                httpRefreshFriend();
                break;
        }
    }

    @Override
    public void onRefresh() {
        currentPager = 1;
        httpRefreshFriend();
    }

    /**
     * The adapter triggers this at the end of the list; the increment comes before the request so
     * the new page number is sent.
     */
    @Override
    public void onLoadMoreRequested() {
        currentPager += 1;
        httpLoadFriend();
    }

    /**
     * 刷新关注数据
     *
     */
    private void httpRefreshFriend() {
        // Guards against overlapping refreshes; both callbacks reset the flag and stop the
        // spinner.
        if (!isLoading) {
            isLoading = true;
            mRefreshLayout.setRefreshing(true);
            String url = "https://api.service.example:8080/v1/user/lookUserFollows";
            Map<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("look_id", String.valueOf(friendId));
            // Fixed at 1, matching currentPager, which every caller resets just before.
            params.put("page", "1");

            VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    ResponseResult result = new ResponseResult(response);
                    if (result.isReqSuccess()) {
                        // After a success check, the "list" string inside the response data is
                        // converted to FansItem objects.
                        List<FansItem> data = GsonConvert.fromJsonList(result.getData().optString("list"), FansItem.class);
                        mEmptyLayout.setVisibility(View.GONE);
                        // The new data replaces the old list, and footers from a previous refresh
                        // are dropped.
                        mAdapter.setNewData(data);
                        mAdapter.removeAllFooterView();

                        // Under 10 items means that was the only page. For example, 0 items shows
                        // the "no data" footer, 7 items show "no more data", and a full 10 keep
                        // load-more open.
                        if (data.size() < 10) {
                            mAdapter.loadComplete();
                            mAdapter.removeAllFooterView();
                            View dataView;
                            if (data.size() == 0) {
                                // The list's parent supplies the layout params, and attachToRoot
                                // false keeps the footer out of that parent so the adapter can add
                                // it.
                                dataView = inflater.inflate(R.layout.item_no_data, (ViewGroup) mListView.getParent(), false);
                            } else {
                                dataView = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                            }
                            mAdapter.addFooterView(dataView);
                        }
                    } else {
                        // On a server-side failure, the empty page with its retry message is shown
                        // over the list.
                        mEmptyText.setText("请求数据失败...点击刷新...");
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    // On a network error, the refresh state is cleared and the empty page shows
                    // the network error string.
                    mEmptyText.setText(getString(R.string.network_error));
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            });
            VolleyController.getInstance(this).addToQueue(post);
        }
    }

    /**
     * 分页加载关注数据
     *
     */
    private void httpLoadFriend() {

        // Same endpoint and parameters as a refresh, but with page taken from currentPager; new
        // items are added after the existing ones.
        String url = "https://api.service.example:8080/v1/user/lookUserFollows";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("look_id", String.valueOf(friendId));
        params.put("page", String.valueOf(currentPager));

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    List<FansItem> data = GsonConvert.fromJsonList(result.getData().optString("list"), FansItem.class);
                    mEmptyLayout.setVisibility(View.GONE);
                    mAdapter.addData(data);
                    // A short page here ends paging: for example, page 4 with 3 items stops
                    // load-more and adds the "no more data" footer.
                    if (data.size() < 10) {
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        View dataView = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                        mAdapter.addFooterView(dataView);
                    }
                } else {
                    // The failed page number is handed back so the next attempt requests it again,
                    // and the failed footer appears.
                    currentPager -= 1;
                    mAdapter.showLoadMoreFailedView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error rolls the page number back in the same way before showing the
                // failed footer.
                currentPager -= 1;
                mAdapter.showLoadMoreFailedView();
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }
}
