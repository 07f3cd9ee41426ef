/*
 * Shows the signed-in user's own posts in a paged list, fetched by POST from the server, with
 * pull-to-refresh and load-more. Both gestures, the retry button and the first load all go through
 * getMyStatus. The shared isLoading flag stops a gesture from starting a second request while one
 * is in flight, and both response callbacks clear it. mCurrentPage is advanced before a load-more
 * request and rolled back if that request fails. Tapping a post opens its detail screen for a
 * result, and the returned like and comment counts are written back into the matching list entry.
 */
package com.velsaria.syouhui.activity.personal;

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
import com.android.volley.toolbox.ImageLoader;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.community.StatusDetailActivity;
import com.velsaria.syouhui.adapter.MyStatusAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心  我的动态界面（我的发布）
 */

public class MyStatusActivity extends BaseActivity implements View.OnClickListener,
        OnAdapterOperateListener {

    public static final String TAG = "MyStatusActivity";
    /**
     * Request code for the detail screen; onActivityResult applies returned counts only when this
     * code comes back.
     */
    public static final int MY_STATUS = 401;


    /**
     * Load modes passed to getMyStatus: REFRESH replaces the list with the page's results,
     * LOAD_MORE appends them.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mListView;
    private View listEmptyView;
    private MyStatusAdapter mAdapter;

    /**
     * Backing list for the adapter; a refresh swaps in a new list object, so the list is handed to
     * the adapter again through setData after each successful response.
     */
    private List<Status> mStatusList;

    private ImageLoader mImageLoader;

    /**
     * 1-based number of the last page requested; it starts at 1, so the first load fetches page 1.
     */
    private int mCurrentPage = 1;

    /**
     * True while a request is outstanding; set before each call to getMyStatus and cleared in both
     * response callbacks.
     */
    private boolean isLoading = false;

    private Button mRetryButton;
    private TextView none_tv;   //没有记录

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_status);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_status_refresh_layout);
        mListView = (LoadMoreListView) findViewById(R.id.my_status_list_view);

        listEmptyView = findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view rather than on the whole activity.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        none_tv = (TextView) findViewById(R.id.none_tv);

    }

    @Override
    protected void initialization() {
        // Sets text on views found in findViews, so findViews must have run before this.
        initAppBar();
        mImageLoader = VolleyController.getInstance(this).getImageLoader();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
        mStatusList = new ArrayList<>();
        // The activity is passed as the operate listener, so the adapter's onBegin and onFinish
        // callbacks land in this class.
        mAdapter = new MyStatusAdapter(this, mStatusList, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // 加载更多
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips the request while another load or refresh is running; the page is bumped
                // only when a request actually starts.
                if (!isLoading) {
                    isLoading = true;
                    // The page advances before the call, and the failure paths in getMyStatus
                    // decrement it again for LOAD_MORE: page 3 failing leaves mCurrentPage at 2,
                    // so the next scroll asks for page 3 again.
                    mCurrentPage++;
                    getMyStatus(LOAD_MORE, mCurrentPage);
                }
            }
        });
        // 下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // A refresh always restarts from page 1, dropping the paging position reached
                    // by earlier load-mores.
                    mCurrentPage = 1;
                    getMyStatus(REFRESH, mCurrentPage);
                }
            }
        });
        // 点击Item
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyStatusActivity.this, StatusDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes the adapter directly and is also sent as "index", so the result
                // can be matched back to the same entry in mStatusList.
                Status status = (Status) mAdapter.getItem(position);
                bundle.putParcelable("Status", status);
                bundle.putInt("index", position);
                intent.putExtras(bundle);
                startActivityForResult(intent, MY_STATUS);
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets isLoading itself and turns the spinner on by hand, because calling
                // setRefreshing from code does not fire the OnRefreshListener.
                mSwipeRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        isLoading = true;
                        mCurrentPage = 1;
                        getMyStatus(REFRESH, mCurrentPage);
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is ignored. index is the list position sent in
        // onItemClick and defaults to 0 if absent; missing count extras become 0.
        if (requestCode == MY_STATUS && resultCode == StatusDetailActivity.STATUS_DETAIL_RECODE) {
            int index = data.getIntExtra("index", 0);
            mStatusList.get(index).setStar(data.getIntExtra("star", 0));
            mStatusList.get(index).setStarNum(data.getIntExtra("star_num", 0));
            mStatusList.get(index).setCommentNum(data.getIntExtra("comment_num", 0));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posted to the refresh layout's message queue, so the first request and the spinner start
        // after the current setup returns; mCurrentPage is still 1 here.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                getMyStatus(REFRESH, mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /** 初始化 */
    private void initAppBar() {
        mAppBarTitle.setText("我的发布");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * 得到我的动态（我的发布）
     *
     * @param refresh 刷新类型
     */
    private void getMyStatus(final int refresh, int page) {
        String url = "https://203.0.113.10:8693/v3/group/showUserGroupStatus";
        // Form parameters are the session values held by MyApplication plus the page number.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("page", String.valueOf(page));
        LogUtils.d(TAG, "page=" + page);

        // Volley delivers both callbacks on the main thread, so they can touch views and the
        // shared fields directly.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // The spinner and busy flag are reset before parsing, so a parse failure
                        // below still leaves the screen ready for another request.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;

                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject data = responseResult.getData();
                            try {
                                JSONArray array = data.getJSONArray("list");
                                List<Status> temp = Status.getList(array);
                                // REFRESH replaces the list reference. LOAD_MORE appends only a
                                // non-empty page, so an empty page leaves the list as it was while
                                // mCurrentPage stays advanced.
                                switch (refresh) {
                                    case REFRESH:
                                        mStatusList = temp;
                                        break;
                                    case LOAD_MORE:
                                        if (temp.size() != 0) {
                                            mStatusList.addAll(temp);
                                        }
                                        break;
                                }
                                mAdapter.setData(mStatusList);
                                // An empty result hides the list and shows the "no records" text;
                                // listEmptyView, with its retry button, is shown only on failures.
                                if (mStatusList.size() == 0) {
                                    mListView.setVisibility(View.GONE);
                                    none_tv.setVisibility(View.VISIBLE);
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    none_tv.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.w(TAG, responseResult.getErrorCode() + "");
                            // A rejected load-more rolls the page back so the next attempt repeats
                            // it; a rejected refresh keeps page 1.
                            if (refresh == LOAD_MORE) {
                                mCurrentPage--;
                            }
                            listEmptyView.setVisibility(View.VISIBLE);
                            showShortToast(getString(R.string.load_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same page rollback as the server-error path, followed by the same reset of the
                // spinner and busy flag.
                if (refresh == LOAD_MORE) {
                    mCurrentPage--;
                }
                listEmptyView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });

        // The request is only queued here; its results arrive later in the callbacks above.
        VolleyController.getInstance(MyStatusActivity.this).addToQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    @Override
    public void onBegin(int action) {
        // The adapter calls this when an item operation starts; the dialog it shows is closed in
        // onFinish.
        showProgressDialog("正在操作，请稍候...");
    }

    @Override
    public void onFinish(int result, int type) {
        dismissProgressDialog();
        // A result of 0 or 1 shows a failure or success toast; any other value only closes the
        // dialog, and type is not examined.
        switch (result) {
            case 0:
                showShortToast("操作失败");
                break;
            case 1:
                showShortToast("操作成功");
                break;
        }
    }

    @Override
    public void onFinish(int result, int type, int postion, List<DrugsPlanDay> mlis) {

    }
}
