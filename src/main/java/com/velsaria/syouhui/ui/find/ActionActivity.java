/*
 * Lists activities of one kind, chosen by the integer type extra, from a paged POST request. The
 * screen has swipe-to-refresh, a load-more footer, an empty or error layout with a retry button,
 * and a location label. initialization reads the intent extras and the views found in
 * setContentView and findViews, so it needs those to have run first. Every load goes through
 * httpGetAction, which shares isLoading, isLoadMore, currentPage and mRequest with the refresh,
 * load-more, new-intent and result paths. A row tap opens the detail screen for a result, and a
 * path extra delivered through onNewIntent relabels the location and reloads from page 1.
 */
package com.velsaria.syouhui.ui.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.velsaria.syouhui.ui.find.circle.SelectLocationActivity;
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

public class ActionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = "ActionActivity";

    /**
     * Request code for the detail screen; an OK result for it triggers a full refresh.
     */
    private static final int REFRESH_DATA = 100;
    /**
     * Action codes for httpGetAction: REFRESH replaces the list, and LOAD_MORE asks for the page
     * after currentPage and appends it.
     */
    public static final int LOAD_MORE = 1;
    public static final int REFRESH = 0;

    private LoadMoreListView mListView;
    private HotActionsAdapter mAdapter;
    private List<HotActions> mData;
    private SwipeRefreshLayout mSwipeRefresh;

    private ProgressBar mProgressbar;	//底部空视图进度条(尾视图)
    private TextView mFooterNotice;		//底部空试图(尾视图)
    private View mFooterView;

    private TextView mAppBarLocation;
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;

    private String city_name;
    /**
     * Kind of list read from the intent; 1 also sends city_name with each request.
     */
    private int type;
    private String tempAreaName;

    /**
     * Last page successfully loaded; it only advances when a load-more response succeeds.
     */
    private int currentPage=1;
    /**
     * httpGetAction sends nothing while isLoading or isLoadMore is true; isLoading is set while a
     * request is in flight.
     */
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    /**
     * Most recent request, kept so onNewIntent can cancel it.
     */
    private VolleyRequest mRequest;

    private View emptyLayout;
    private ImageView emptyImg;
    private Button emptyBtn;
    private TextView emptyTxt;

    protected LayoutInflater inflater;


    @Override
    protected boolean onRestoreState(android.os.Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setSystemTintColor(R.color.theme_color);
        setContentView(R.layout.activity_action);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarLocation = (TextView)findViewById(R.id.navigation_location);

        emptyLayout = findViewById(R.id.empty_layout);
        // The empty-state children are looked up inside emptyLayout, so that layout must contain
        // them.
        emptyImg = (ImageView) emptyLayout.findViewById(R.id.empty_image);
        emptyTxt = (TextView) emptyLayout.findViewById(R.id.empty_text);
        emptyBtn = (Button) emptyLayout.findViewById(R.id.retry);
    }

    @Override
    protected void findViews() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.lv_hot_action);
        // The footer is inflated once and attached as selectable only if the list has no footer
        // yet; its dividers are turned off.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (ProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        if(mListView.getFooterViewsCount()==0){
            mListView.addFooterView(mFooterView,null,true);
            mListView.setFooterDividersEnabled(false);
        }
    }

    @Override
    protected void initialization() {
        // Requires extras: if the intent carries no Bundle, getInt fails; type drives the title
        // and whether city_name is sent.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        city_name = bundle.getString("city_name");
        mAppBarLocation.setText(city_name);
        inflater = getLayoutInflater();
        emptyLayout.setVisibility(View.GONE);
        initAppBar();
        mData = new ArrayList<>();
        mSwipeRefresh.setColorSchemeColors(Color.RED,Color.BLUE,Color.GREEN);
        // The adapter starts over an empty list and receives data later through setData.
        mAdapter=new HotActionsAdapter(this,mData);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // path is space-separated: with three parts the middle one is shown, with two the last,
        // e.g. "A B C" and "A B" both give "B". Any other count keeps the current label, and
        // city_name is taken from the label either way.
        tempAreaName = intent.getExtras().getString("path");
        if(!TextUtils.isEmpty(tempAreaName)){
            String[] split_array = tempAreaName.split(" ");
            if(split_array.length==3)
                mAppBarLocation.setText(split_array[split_array.length-2]);
            else if(split_array.length==2)
                mAppBarLocation.setText(split_array[split_array.length-1]);
            city_name = mAppBarLocation.getText().toString();
        }
        emptyLayout.setVisibility(View.GONE);
        mSwipeRefresh.setRefreshing(true);
        currentPage=1;
        // The earlier request is cancelled and isLoading is cleared by hand, because a cancelled
        // Volley request delivers no callback and the flag would otherwise block this refresh.
        if (mRequest != null) {
            mRequest.cancel();
        }
        isLoading = false;
        httpGetAction(REFRESH);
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position mData.size(), so taps on it are ignored rather
                // than indexing past the list.
                if( position != mData.size() ) {
                    HotActions hotActions = mData.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(ActionActivity.this,ActionDetailActivity.class);
                    bundle.putInt("activity_id",hotActions.activity_id);
                    intent.putExtras(bundle);
                    // Started for a result so the list reloads when the detail screen finishes
                    // with RESULT_OK.
                    ActionActivity.this.startActivityForResult(intent, REFRESH_DATA);
                }
            }
        });

        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Goes through the same guard as refresh, so reaching the bottom while any request
                // is running is dropped.
                httpGetAction(LOAD_MORE);
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAppBarLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(ActionActivity.this,SelectLocationActivity.class);
                bundle.putInt("flag",2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting to the refresh view defers the first page-1 load until the view's queue runs it,
        // after creation finishes, and shows the indicator.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
                currentPage = 1;
                httpGetAction(REFRESH);
            }
        });
    }

    private void httpGetAction(final int action) {
        // Drops the call if a request is in flight or isLoadMore is set; otherwise it marks
        // loading and shows the indicator before building the request.
        if (!isLoading && !isLoadMore) {
            isLoading = true;
            mSwipeRefresh.setRefreshing(true);
            String url = "https://203.0.113.10:8693/v9/activity/activityList";
            Map<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("type", String.valueOf(type));
            // Load-more asks for the next page without changing currentPage yet: with currentPage
            // 2 it requests page 3. currentPage becomes 3 only in a successful response, so a
            // failed attempt retries page 3.
            params.put("page", String.valueOf(action == LOAD_MORE ? currentPage + 1 : currentPage));

            if( type == 1 ) { // 同城活动需传城市名
                params.put("city_name", String.valueOf(city_name));
            }
            VolleyRequest request=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, response);
                    // Loading ends before parsing, so any outcome below lets the next request
                    // through.
                    mSwipeRefresh.setRefreshing(false);
                    isLoading = false;
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()){
                        List<HotActions> temp;
                        JSONObject data = responseResult.getData();
                        try {
                            temp = HotActions.getList(data.getJSONArray("list"), false);
                            switch (action){
                                case REFRESH:
                                    // REFRESH replaces mData with the parsed list and drops
                                    // earlier pages; setData below hands the new list to the
                                    // adapter.
                                    mData = temp;
                                    break;
                                case LOAD_MORE:
                                    // currentPage advances even for an empty page, so a further
                                    // load-more asks for the page after it.
                                    currentPage++;
                                    // A non-empty page keeps the footer in its loading state; an
                                    // empty one hides the progress bar and shows an end-of-data
                                    // notice.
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
                            mAdapter.setData(mData);
                            // An empty list shows the empty layout with a type-specific text and
                            // no retry button, and removes the footer; a later non-empty result
                            // reattaches it.
                            if(mAdapter.getCount()==0){
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyImg.setImageResource(R.drawable.empty_coin);
                                emptyBtn.setVisibility(View.GONE);
                                if(type==1)
                                    emptyTxt.setText("   暂无同城活动");
                                else if(type==2)
                                    emptyTxt.setText("   暂无活动");
                                else if(type==3)
                                    emptyTxt.setText("   暂无活动");
                                mListView.removeFooterView(mFooterView);
                            }else {
                               emptyLayout.setVisibility(View.GONE);
                               if(mListView.getFooterViewsCount()==0){
                                   mListView.addFooterView(mFooterView,null,true);
                               }
                            }
                        } catch (JSONException e) {
                            // Malformed data shows the same retry layout as a failed request, and
                            // its button calls onRefresh.
                            e.printStackTrace();
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyImg.setImageResource(R.drawable.no_network);
                            emptyBtn.setVisibility(View.VISIBLE);
                            emptyTxt.setText("请求数据失败");
                            emptyBtn.setText("点击刷新");
                        }
                    }else{
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImg.setImageResource(R.drawable.no_network);
                        emptyBtn.setVisibility(View.VISIBLE);
                        emptyTxt.setText("请求数据失败");
                        emptyBtn.setText("点击刷新");
                        // The toast is shown only to logged-in users; the retry layout appears
                        // either way.
                        if(MyApplication.getInstance().getIsLogin()){
                            Toast.makeText(com.velsaria.syouhui.ui.find.ActionActivity.this, getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                        // A network error shows the retry layout over the list for either action.
                        Toast.makeText(com.velsaria.syouhui.ui.find.ActionActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        mSwipeRefresh.setRefreshing(false);
                        isLoading = false;
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImg.setImageResource(R.drawable.no_network);
                        emptyBtn.setVisibility(View.VISIBLE);
                        emptyTxt.setText("请检测网络设置状态");
                        emptyBtn.setText("点击刷新");
                    }
            });
            mRequest = request;
            VolleyController.getInstance(this).addToQueue(request);
        }
    }

    private void initAppBar() {
        // Type 1 keeps the location label visible; 2 and every other value hide it with INVISIBLE,
        // so it still takes up its space.
        if( type == 1) {
            mAppBarTitle.setText("同城活动");
        } else if( type == 2) {
            mAppBarTitle.setText("本周活动");
            mAppBarLocation.setVisibility(View.INVISIBLE);
        }else {
            mAppBarTitle.setText("全部活动");
            mAppBarLocation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and isLoadMore, but the request is still skipped while another one is in
        // flight.
        currentPage = 1;
        isLoadMore = false;
        httpGetAction(REFRESH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REFRESH_DATA && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

}
