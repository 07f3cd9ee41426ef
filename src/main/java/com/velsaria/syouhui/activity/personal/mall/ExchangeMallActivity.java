/*
 * Shows the mall home screen: a request fetches the home-page commodity sections, splits them into
 * four lists (hot, limited-time, level, all) and binds each to its own adapter, hiding any section
 * that comes back empty. A successful load is also written to the local LitePal table for
 * Commodity, and that table is read back when the request fails or the server reports failure. A
 * second, independent request fills the header with the user's coin balance. The lists and
 * adapters created in initialization must exist before any response arrives, because both the
 * success path and the cache fallback replace or clear them. The order screen is opened for a
 * result, and its return code triggers a full reload.
 */
package com.velsaria.syouhui.activity.personal.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.gold.GoldTaskActivity;
import com.velsaria.syouhui.activity.personal.gold.HealthGoldActivity;
import com.velsaria.syouhui.adapter.CommodityAdapter;
import com.velsaria.syouhui.adapter.CommodityGridAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Commodity;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.InnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Serves as the single click listener for the back button, the four header entries, the three
 * "more" links and the error-retry button; onClick routes them by view id.
 */
public class ExchangeMallActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = "ExchangeMallActivity";
    /**
     * Request code for the order screen; onActivityResult reloads both requests only when this
     * code comes back together with MyOrderActivity.RESULT_CODE.
     */
    public static final int REQUEST_CODE = 800;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }


    private ImageView mAppBarBack, mAppBarMore;

    private TextView mAppBarTitle;
    /**
     * mOlderView is bound to item_order and opens the order list.
     */
    private TextView mGoldView, mOlderView, mGoldTaskView, mAddress;

    private ScrollView mScrollView;
    /**
     * Section containers; setAdapterData hides each one whose list is empty, so an empty section
     * leaves no blank header behind.
     */
    private LinearLayout mHotLayout,mLimitLayout,mLevelLayout,mTotalLayout;
    private TextView mHotMoreView,mLimitMoreView,mTotalMore;

    private InnerGridView mHotGridView,mLimitGridView,mLevelGridView;
    private InnerListView mTotalListView;

    /**
     * Error area shown in place of mScrollView when there is nothing to display; mErrorBtn is
     * shown only on the fallback path, where a retry makes sense.
     */
    private LinearLayout mErrorLayout;
    private TextView mErrorText;
    private Button mErrorBtn;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_exchange_mall);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mGoldView = (TextView) findViewById(R.id.item_gold);
        mOlderView = (TextView) findViewById(R.id.item_order);
        mGoldTaskView = (TextView) findViewById(R.id.item_task);
        mAddress = (TextView) findViewById(R.id.item_address);

        mScrollView = (ScrollView) findViewById(R.id.scroll_view);

        mHotLayout = (LinearLayout) findViewById(R.id.hot_layout);
        mHotMoreView = (TextView) findViewById(R.id.hot_more);

        mLimitLayout = (LinearLayout) findViewById(R.id.limit_layout);
        mLimitMoreView = (TextView) findViewById(R.id.limit_more);

        mLevelLayout = (LinearLayout) findViewById(R.id.level_layout);
        mTotalLayout = (LinearLayout) findViewById(R.id.total_layout);

        mHotGridView = (InnerGridView) findViewById(R.id.hot_list);
        mLimitGridView = (InnerGridView) findViewById(R.id.limit_list);
        mLevelGridView = (InnerGridView) findViewById(R.id.level_list);
        mTotalListView = (InnerListView) findViewById(R.id.total_list);

        mTotalMore = (TextView) findViewById(R.id.total_more);

        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mErrorBtn = (Button) findViewById(R.id.error_btn);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("圣友商城");

        mAppBarMore.setVisibility(View.INVISIBLE);
        // These lists must be created here and not left null: getNativeData calls clear() on them,
        // and a cache fallback can arrive before any successful response has replaced them.
        mHotList = new ArrayList<>();
        mLimitList = new ArrayList<>();
        mLevelList = new ArrayList<>();
        mTotalList = new ArrayList<>();
        mAllList = new ArrayList<>();

        // Each adapter starts with its empty list; later loads hand over the new list through
        // setData, because the success path reassigns the list fields and the adapters would
        // otherwise keep showing the old ones.
        mHotAdapter = new CommodityGridAdapter(this,mHotList);
        mLimitAdapter = new CommodityGridAdapter(this,mLimitList);
        mLevelAdapter = new CommodityGridAdapter(this,mLevelList);
        mTotalAdapter = new CommodityAdapter(this,mTotalList);

        mHotGridView.setAdapter(mHotAdapter);
        mLimitGridView.setAdapter(mLimitAdapter);
        mLevelGridView.setAdapter(mLevelAdapter);
        mTotalListView.setAdapter(mTotalAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        mGoldView.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mOlderView.setOnClickListener(this);
        mGoldTaskView.setOnClickListener(this);
        mTotalMore.setOnClickListener(this);
        mErrorBtn.setOnClickListener(this);

        mHotMoreView.setOnClickListener(this);
        mLimitMoreView.setOnClickListener(this);

        // Each item listener reads the list field at click time, so after a reload the position
        // indexes the list that setData last handed to that section's adapter.
        mHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmengEventStatistics.eventStatistics(ExchangeMallActivity.this, UmengEvent.EVENT_LOOK_HOT_MALL_DETAILS);
                inTentActivity(position,mHotList);
            }
        });
        // The limited-time grid opens details without logging a statistics event, unlike the other
        // three sections.
        mLimitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inTentActivity(position,mLimitList);
            }
        });
        mLevelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmengEventStatistics.eventStatistics(ExchangeMallActivity.this, UmengEvent.EVENT_LOOK_LEVEL_MALL_DETAILS);
                inTentActivity(position,mLevelList);
            }
        });
        mTotalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmengEventStatistics.eventStatistics(ExchangeMallActivity.this, UmengEvent.EVENT_LOOK_YOU_LIKES_MALL_DETAILS);
                inTentActivity(position,mTotalList);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Both requests are queued independently; only the commodity request shows a progress
        // dialog, so the coin balance can finish before or after the sections.
        httpGetCommodity();
        httpGetGold();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.item_gold://健康币收益明细
                // The four account entries (coins, address, orders, gold tasks) act only when
                // AuthLogin reports a logged-in user; otherwise the click does nothing here.
                if(AuthLogin.getInstance().isLogin(this)) {
                    UmengEventStatistics.eventStatistics(this, UmengEvent.EVENT_HEALTH_GOLD);
                    openActivityWithBundle(HealthGoldActivity.class, null);
                }
                break;
            case R.id.error_btn:
                // Retry repeats exactly the startup pair of requests.
                httpGetCommodity();
                httpGetGold();
                break;
            case R.id.item_address://管理收货地址
                if(AuthLogin.getInstance().isLogin(this)) {
                    Intent intent1 = new Intent(this, DeliveryAddressActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.item_order://我的订单
                if(AuthLogin.getInstance().isLogin(this)) {
                    Intent order = new Intent(this, MyOrderActivity.class);
                    startActivityForResult(order,REQUEST_CODE);
                }
                break;
            case R.id.item_task://金币任务
                if(AuthLogin.getInstance().isLogin(this)) {
                    openActivityWithBundle(GoldTaskActivity.class, null);
                }
                break;
            case R.id.hot_more:
                Intent hotIntent = new Intent(this,MoreCommodityActivity.class);
                // The "type" extras match the JSON keys this screen reads from the home-page
                // response ("hot", "limit_time", "all"); the level section has no "more" link.
                hotIntent.putExtra("type","hot");
                startActivity(hotIntent);
                break;
            case R.id.limit_more:
                Intent limitIntent = new Intent(this,MoreCommodityActivity.class);
                limitIntent.putExtra("type","limit_time");
                startActivity(limitIntent);
                break;
            case R.id.total_more:
                Intent intent = new Intent(this,MoreCommodityActivity.class);
                intent.putExtra("type","all");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE && resultCode == MyOrderActivity.RESULT_CODE){
            httpGetCommodity();
            httpGetGold();
        }
        // super is still called for every request code, so other results pass through unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the detail screen with the chosen commodity's id under the "id" key; the position must
     * lie within the given list, as it does when it comes from that list's adapter.
     */
    private void inTentActivity(int position,List<Commodity> list){
        Intent intent = new Intent(this,CommodityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id",list.get(position).getCommodityId());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private List<Commodity> mHotList;
    private List<Commodity> mLimitList;
    private List<Commodity> mLevelList;
    private List<Commodity> mTotalList;
    /**
     * Combined list of all four sections, used to test for an empty response and to write the
     * cache; it is cleared and refilled, never reassigned, so it stays the same instance.
     */
    private List<Commodity> mAllList;//用于本地存储的集合
    private CommodityGridAdapter mHotAdapter;
    private CommodityGridAdapter mLimitAdapter;
    private CommodityGridAdapter mLevelAdapter;
    private CommodityAdapter mTotalAdapter;

    /**
     * 获取商城首页列表
     */
    public void httpGetCommodity() {
        // The dialog is dismissed on every outcome: in onResponse on success, and inside
        // getNativeData on both failure paths.
        showProgressDialogCanCel("正在加载商城...请稍后...", true);
        String url = "https://203.0.113.10:8693/v9/shop/homePage";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        // Every request carries the same sign, app token and session id; httpGetGold adds the user
        // id.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    mScrollView.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                    JSONObject object = responseResult.getData();
                    // The second argument pairs each section with the number that the
                    // cache-restore switch in getNativeData sorts by: hot 4, limited 2, level 3,
                    // all 1.
                    mHotList = Commodity.getList(object.optJSONArray("hot"),4);
                    mLimitList = Commodity.getList(object.optJSONArray("limit_time"),2);
                    mLevelList = Commodity.getList(object.optJSONArray("level"),3);
                    mTotalList = Commodity.getList(object.optJSONArray("all"),1);

                    // The concatenation order is hot, limited, level, all, so mAllList.get(0)
                    // below is the first hot item, or the first item of the next non-empty
                    // section.
                    mAllList.clear();
                    mAllList.addAll(mHotList);
                    mAllList.addAll(mLimitList);
                    mAllList.addAll(mLevelList);
                    mAllList.addAll(mTotalList);

                    // A successful but fully empty response shows a message with no retry button
                    // and leaves the cache untouched.
                    if(mAllList.size() == 0){
                        mScrollView.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mErrorBtn.setVisibility(View.GONE);
                        mErrorText.setText("暂时商品上架,敬请等待！");
                    }else {
                        setAdapterData();

                        // Freshness is judged by comparing the first new item's server time with
                        // the first stored row's server time.
                        Commodity commodity = DataSupport.findFirst(Commodity.class);
                        if(commodity != null){
                            long first_serve_time = Long.valueOf(mAllList.get(0).getServeTime());
                            long serve_time = Long.valueOf(commodity.getServeTime());
                            long i = first_serve_time-serve_time;
                            // Example: new time 1000 and stored 300 give 700 > 600, so the cache
                            // is replaced; stored 900 gives 100 and the older cache is kept. The
                            // units are whatever getServeTime returns.
                            if(i > 600) {//新数据的服务器时间比本地数据晚超过600时，更新本地数据
                                upDataNative(mAllList);
                            }
                        }else{
                            upDataNative(mAllList);
                        }

                    }
                } else {
                    // The server answered but reported failure; fall back to the cache with
                    // isNetWork false, which only changes the error wording.
                    getNativeData(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport-level failure; the same cache fallback runs with isNetWork true.
                getNativeData(true);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Deleting before saving makes the table hold exactly the latest load instead of piling up
     * rows from every refresh.
     */
    private void upDataNative(List<Commodity> list){
        DataSupport.deleteAll(Commodity.class);
        DataSupport.saveAll(list);
    }

    /**
     * Restores the sections from the cache. The flag matters only when the cache is empty, where
     * it picks which error text to show beside the refresh button.
     */
    private void getNativeData(boolean isNetWork){
        dismissProgressDialog();

        List<Commodity> listN = DataSupport.findAll(Commodity.class);
        if(listN == null || listN.size() == 0){
            mScrollView.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorBtn.setText("点击刷新");
            mErrorBtn.setVisibility(View.VISIBLE);
            if(!isNetWork){
                mErrorText.setText("网络请求错误,请稍后刷新");
            }else{
                mErrorText.setText("请检查您的网络设备,稍后再试一试");
            }
        }else{
            mScrollView.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);

            // Clears whichever list instances the fields currently hold, which after an earlier
            // success are the ones built by Commodity.getList, so stale network items are not
            // mixed with cached ones.
            mHotList.clear();
            mLimitList.clear();
            mLevelList.clear();
            mTotalList.clear();

            // Rows are sorted back into sections by their type, using the same numbers passed to
            // Commodity.getList; a row with any other type is dropped.
            for(Commodity commodity:listN){
                switch (commodity.getType()){
                    case 1:
                        mTotalList.add(commodity);
                        break;
                    case 2:
                        mLimitList.add(commodity);
                        break;
                    case 3:
                        mLevelList.add(commodity);
                        break;
                    case 4:
                        mHotList.add(commodity);
                        break;
                }
            }
            setAdapterData();
        }
    }

    /**
     * Shows each section only if its list has items and pushes that list into the matching
     * adapter; it is shared by the network and cache paths.
     */
    private void setAdapterData(){
        if(mHotList.size() == 0){
            mHotLayout.setVisibility(View.GONE);
        }else{
            mHotLayout.setVisibility(View.VISIBLE);
            mHotAdapter.setData(mHotList);
        }

        if(mLimitList.size() == 0){
            mLimitLayout.setVisibility(View.GONE);
        }else{
            mLimitLayout.setVisibility(View.VISIBLE);
            mLimitAdapter.setData(mLimitList);
        }

        if(mLevelList.size() == 0){
            mLevelLayout.setVisibility(View.GONE);
        }else{
            mLevelLayout.setVisibility(View.VISIBLE);
            mLevelAdapter.setData(mLevelList);
        }

        if(mTotalList.size() == 0){
            mTotalLayout.setVisibility(View.GONE);
        }else{
            mTotalLayout.setVisibility(View.VISIBLE);
            mTotalAdapter.setData(mTotalList);
            // The "more" link for the full list appears at 10 or more items: 9 items hide it, 10
            // show it.
            if(mTotalList.size() >= 10){
                mTotalMore.setVisibility(View.VISIBLE);
            }else{
                mTotalMore.setVisibility(View.GONE);
            }
        }
    }

    //----------------------------------顶部个人信息部分布局及方法-----------------------------------

    /**
     * 获取用户健康币
     */
    public void httpGetGold() {
        // Without a logged-in user the balance shows 0 and no request is sent.
        if(!AuthLogin.getInstance().isLogin()){
            mGoldView.setText("0");
            return;
        }
        String url = "https://203.0.113.10:8693/v9/score/userScore";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    // optInt yields 0 when the key is missing or not numeric, so a malformed
                    // success still shows a number.
                    int gold = object.optInt("user_health_currency");//健康币
                    mGoldView.setText(String.valueOf(gold));
                } else {
                    // Both failure paths show the same toast and reset the balance to 0 rather
                    // than leaving an earlier value on screen.
                    showShortToast("获取健康币失败");
                    mGoldView.setText("0");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast("获取健康币失败");
                mGoldView.setText("0");

            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
