/*
 * Shows the signed-in user's activities in a pull-to-refresh list that loads more pages as the
 * user scrolls. A refresh resets currentPage to 1 and posts a request. Refreshes come from opening
 * the screen, swiping, the retry button, or returning from the detail screen with RESULT_OK.
 * Scrolling to the end asks for the next page instead. httpGetMyAction is the one path to the
 * network, and the isLoading flag keeps it to one request at a time. Its response handler replaces
 * or extends mData, hands it to the adapter, and switches between the list footer and the
 * empty/error layout.
 */
package com.velsaria.syouhui.activity.personal.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.HotActionsAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.HotActions;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.ui.find.ActionDetailActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Request code used when opening the detail screen; onActivityResult reloads only when this
     * code comes back with RESULT_OK.
     */
    private static final int REFRESH_DATA = 100;
    private static final String TAG = "ActionActivity";
    /**
     * Action codes for httpGetMyAction: REFRESH replaces the list with page currentPage, and
     * callers reset that to 1 first. LOAD_MORE asks for currentPage + 1 and appends the rows.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private String tempAreaName;
    /**
     * Last page loaded. It advances only when a LOAD_MORE response is parsed, so a failed
     * load-more asks for the same page again next time.
     */
    private int currentPage = 1;
    /**
     * True while a request is in flight; set in httpGetMyAction and cleared in both the response
     * and the error listener.
     */
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    /**
     * Sent as the "type" parameter; when it equals 1 the city_name field is sent as well.
     */
    private int type;
    private String city_name;

    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreListView mListView;
    private HotActionsAdapter mAdapter;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private Button emptyBtn;
    private View emptyLayout;
    private ImageView emptyImg;
    private TextView emptyTxt;
    protected LayoutInflater inflater;
    private TextView mFooterNotice;
    private ProgressBar mProgressbar;
    private View mFooterView;

    /**
     * Rows behind the adapter; a REFRESH response replaces this reference with the newly parsed
     * list, while LOAD_MORE appends to it.
     */
    List<HotActions> mData;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        //设置颜色
        setSystemTintColor(R.color.theme_color);

        setContentView(R.layout.activity_my_action);
    }

    @Override
    protected void findViews() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.lv_hot_action);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle= (TextView) findViewById(R.id.navigation_title);
        mAppBarMore= (ImageView) findViewById(R.id.navigation_more);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyImg = (ImageView) emptyLayout.findViewById(R.id.empty_image);
        emptyTxt = (TextView) emptyLayout.findViewById(R.id.empty_text);
        emptyBtn = (Button) emptyLayout.findViewById(R.id.retry);

        // The footer is inflated once and kept, because the response handler removes and re-adds
        // this same view depending on whether the list is empty.
        if(mFooterView==null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice= (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        // Adds the footer only if none is attached yet, so calling this again does not stack a
        // second footer.
        if(mListView.getFooterViewsCount()==0){
            mListView.addFooterView(mFooterView);
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        mData = new ArrayList<>();
        inflater = getLayoutInflater();

        // Hidden until a response comes back empty or a request fails.
        emptyLayout.setVisibility(View.GONE);
        initAppBar();
        mSwipeRefresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);

        // The adapter starts with the empty mData list; later lists reach it through setData in
        // the response handler.
        mAdapter = new HotActionsAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }

    private void initAppBar() {
        mAppBarTitle.setText("我的活动");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mSwipeRefresh.setOnRefreshListener(this);
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Drops the request while one is already running; httpGetMyAction repeats the same
                // check.
                if(isLoading||isLoadMore){
                    return;
                }
                httpGetMyAction(MyActionActivity.LOAD_MORE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits after the data rows, so the position equal to mData.size() is
                // the footer and is ignored; with 3 rows, position 3 is the footer.
                if(position!=mData.size()){
                    HotActions hotActions =mData.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(MyActionActivity.this, ActionDetailActivity.class);
                    bundle.putInt("activity_id", hotActions.activity_id);
                    intent.putExtras(bundle);
                    // Started for result with REFRESH_DATA so that a RESULT_OK return reloads the
                    // list.
                    startActivityForResult(intent, REFRESH_DATA);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        //每次进入活动执行一次刷新
        mSwipeRefresh.post(new Runnable(){
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
                currentPage = 1;
                httpGetMyAction(REFRESH);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Shared by the swipe gesture and the retry button; always reloads from page 1.
        mSwipeRefresh.setRefreshing(true);
        currentPage = 1;
        httpGetMyAction(REFRESH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REFRESH_DATA&&resultCode==RESULT_OK){
            //刷新热门活动
            isLoading=false;
            currentPage = 1;
            httpGetMyAction(REFRESH);
        }
    }

    /**
     * @param action 刷新或加载更多的标示符
     */
    private void httpGetMyAction(final int action) {
        // Returns at once while a request is pending, so a refresh and a load-more do not overlap
        // through this path.
        if(isLoading||isLoadMore){
            return;
        }
        isLoading = true;
        mSwipeRefresh.setRefreshing(true);
        String url = "https://203.0.113.10:8693/v9/activity/getUserActivity";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // User id, token and session id come from the application-wide session held by
        // MyApplication.
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(type));
        // For example, after two pages currentPage is 2. A load-more sends page=3, while a
        // refresh, which resets currentPage first, sends page=1.
        params.put("page", String.valueOf(action == LOAD_MORE ? currentPage + 1 : currentPage));

        if(type==1){
            params.put("city_name",String.valueOf(city_name));
        }

        VolleyRequest request = new VolleyRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        // The spinner and isLoading are reset before parsing, so every outcome
                        // below, including a JSONException, leaves the screen ready for another
                        // request.
                        mSwipeRefresh.setRefreshing(false);
                        isLoading = false;

                            ResponseResult responseResult = new ResponseResult(response);
                            if(responseResult.isReqSuccess()){
                                JSONObject data = responseResult.getData();
                                try {
                                    // A missing "list" key throws JSONException, which the catch
                                    // below turns into the retry layout.
                                    List<HotActions> temp =HotActions.getList(data.getJSONArray("list"),true);
                                    switch (action){
                                        case REFRESH:
                                            mData = temp;
                                            break;
                                        case LOAD_MORE:
                                            // The page counter advances even when the page is
                                            // empty, so a later load-more asks for the page after
                                            // it.
                                            currentPage++;
                                            // An empty page marks the end: the footer spinner is
                                            // hidden and the no-more-data text shown; a non-empty
                                            // page keeps the loading footer for the next scroll.
                                            if(temp.size()!=0){
                                                mData.addAll(temp);
                                                mProgressbar.setVisibility(View.VISIBLE);
                                                mFooterNotice.setText("数据加载中");
                                            }else{
                                                mProgressbar.setVisibility(View.GONE);
                                                mFooterNotice.setText("-- 没有更多数据了--");
                                            }
                                            break;
                                    }

                                    // The adapter needs mData passed again, because after a
                                    // REFRESH mData points to a new list the adapter did not hold.
                                    mAdapter.setData(mData);

                                    // With no rows, the empty layout is shown without a retry
                                    // button and the footer is removed so no loading row sits
                                    // under it. Otherwise the footer is re-added if an earlier
                                    // empty result removed it.
                                    if(mAdapter.getCount()==0){
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        emptyImg.setImageResource(R.drawable.empty_coin);
                                        emptyBtn.setVisibility(View.GONE);
                                        emptyTxt.setText("    暂无活动");
                                        mListView.removeFooterView(mFooterView);
                                    }else{
                                        emptyLayout.setVisibility(View.GONE);
                                        if(mListView.getFooterViewsCount()==0){
                                            mListView.addFooterView(mFooterView);
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A JSON parse failure shows the same retry layout as a failed
                                    // request; the rows already shown stay in mData.
                                    e.printStackTrace();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyImg.setImageResource(R.drawable.no_network);
                                    emptyBtn.setVisibility(View.VISIBLE);
                                    emptyTxt.setText("请求数据失败");
                                    emptyBtn.setText("点击刷新");
                                }
                            }else{
                                // The server reported failure: the retry layout is shown, and the
                                // toast appears only when the user is logged in.
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyImg.setImageResource(R.drawable.no_network);
                                emptyBtn.setVisibility(View.VISIBLE);
                                emptyTxt.setText("请求数据失败");
                                emptyBtn.setText("点击刷新");
                                if(MyApplication.getInstance().getIsLogin()) {
                                    Toast.makeText(MyActionActivity.this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failure: the retry layout with a check-network message is shown,
                // and the list data already loaded is left as it was.
                Toast.makeText(MyActionActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mSwipeRefresh.setRefreshing(false);
                isLoading = false;
                emptyLayout.setVisibility(View.VISIBLE);
                emptyImg.setImageResource(R.drawable.no_network);
                emptyBtn.setVisibility(View.VISIBLE);
                emptyTxt.setText("请检测网络设置状态");
                emptyBtn.setText("点击刷新");
            }
        });
        // Volley delivers both listeners on the main thread, so they update views directly.
        VolleyController.getInstance(this).addToQueue(request);
    }
}
