/*
 * Lists the gifts the user has redeemed, fetched page by page with Volley POST requests. One hint
 * view switches between a "no gifts" state, whose button opens ExchangeMallActivity, and a "no
 * network" state, whose button retries; mStatus records which state is shown. Page 1 is reloaded
 * on create, on every onResume, on pull-down and when the mall returns EXCHANGE_MALL, while
 * scrolling to the end appends the next page. The triggers share mCurrentPage and isLoading, and
 * the error callback steps the page back after a failed load-more.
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
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.MyCommodityAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.MyCommodity;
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

public class MyCommodityActivity extends BaseActivity {
    /**
     * Serves both as the request code for the mall screen and as the result code this screen sets
     * when backing out.
     */
    public static final int MY_COMMODITY=104;
    /**
     * REFRESH replaces the list and LOAD_MORE appends to it in the response switch.
     */
    public static final int REFRESH = 0;//刷新
    public static final int LOAD_MORE = 1;//加载更多
    private int mCurrentPage = 1;//当前页
    private boolean isLoading=false;//是否正在加载
    private LoadMoreListView mListView;
    private MyCommodityAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<MyCommodity> mCommodityList;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private View mEmptyCommodityView;    //为空时的默认视图
    /**
     * Hint states; mStatus decides what the hint button does and is written only by
     * setEmptyCommodityStatus and setNoNetWork.
     */
    private static final int NO_COMMODITY=1;
    private static final int NO_NETWORK=2;
    private int mStatus=NO_COMMODITY;
    private ImageView mHintImg;
    private TextView mHintText;
    private Button mHintButton;
    private static final String TAG = "MyCommodity";

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_commodity);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_commodity_refresh_layout);
        mListView = (LoadMoreListView) findViewById(R.id.my_commodity_list);
        mEmptyCommodityView = findViewById(R.id.empty_commodity_view);
        mHintImg= (ImageView) mEmptyCommodityView.findViewById(R.id.hint_img);
        mHintText= (TextView) mEmptyCommodityView.findViewById(R.id.hint_text);
        mHintButton= (Button) mEmptyCommodityView.findViewById(R.id.hint_btn);

    }

    @Override
    protected void initialization() {
        initAppBar();
        mCommodityList=new ArrayList<>();
        mAdapter=new MyCommodityAdapter(this,mCommodityList);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.yellow, R.color.theme_color, R.color.blue);
    }

    /**
     * Reloads page 1 each time the screen returns to the foreground, without showing the refresh
     * spinner.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLoading=true;
        mCurrentPage=1;
        httpGetMyCommodity(REFRESH,mCurrentPage);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Pull-down is ignored while a request is in flight; otherwise it restarts from
               // page 1.
               if(!isLoading){
                   isLoading=true;
                   mCurrentPage=1;
                   httpGetMyCommodity(REFRESH,mCurrentPage);
               }
            }
        });
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is incremented before the request; the error callback undoes this for a
                // failed load-more.
                if (!isLoading) {
                    isLoading=true;
                    mCurrentPage++;
                    httpGetMyCommodity(LOAD_MORE, mCurrentPage);
                }
            }
        });
        mHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's action follows the hint last shown: go shopping when the list is
                // empty, reload when the last request failed.
                switch (mStatus){
                    case NO_COMMODITY:
                        Intent goShopping=new Intent(MyCommodityActivity.this,ExchangeMallActivity.class);
                        startActivityForResult(goShopping, MY_COMMODITY);
                        break;
                    case NO_NETWORK:
                        // Posted so setRefreshing(true) takes effect after layout.
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                isLoading=true;
                                mCurrentPage=1;
                                httpGetMyCommodity(REFRESH,mCurrentPage);
                                mSwipeRefreshLayout.setRefreshing(true);
                            }
                        });
                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is taken from the ListView's own adapter, so the position is resolved
                // by that adapter.
                MyCommodity myCommodity= (MyCommodity) adapterView.getAdapter().getItem(position);
                // Only type 2 items with is_received equal to 0 open the claim screen; taps on any
                // other item do nothing.
                if(myCommodity.getType()==2 && myCommodity.getIs_received()==0){
                    Intent in=new Intent(MyCommodityActivity.this,LotteryDrawCommondityActivity.class);
                    in.putExtra("id",myCommodity.getId());
                    in.putExtra("orderId",myCommodity.getOrder_id());
                    startActivity(in);
                }

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Initial load with the page still at its starting value of 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                isLoading=true;
                httpGetMyCommodity(REFRESH,mCurrentPage);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent back=new Intent();
        // Reports MY_COMMODITY as the result code with an empty intent, so the caller can
        // recognise a return from this screen.
        setResult(MY_COMMODITY,back);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the mall reports an exchange, reloads as REFRESH using the current page number.
        if(requestCode==MY_COMMODITY && resultCode==ExchangeMallActivity.EXCHANGE_MALL){
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    isLoading=true;
                    httpGetMyCommodity(REFRESH,mCurrentPage);
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

        }
    }

    private void initAppBar() {
        mAppBarTitle.setText("我的礼品");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    private void httpGetMyCommodity(final int action, int page){
        String url="https://203.0.113.10:8693/v3/goods/showUserGoodsList";
        HashMap<String,String> params=new HashMap<>();
        params.put("sign","API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        LogUtils.d(TAG,"page=" + page);
        VolleyRequest request=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                // Stops the spinner and clears isLoading first, so the screen stays usable even if
                // parsing fails.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading=false;
                ResponseResult responseResult=new ResponseResult(response);
                if(responseResult.isReqSuccess()){
                    JSONObject data=responseResult.getData();
                    try {
                        JSONArray array=data.getJSONArray("list");
                        List<MyCommodity> temp=MyCommodity.getList(array);
                        switch (action){
                            case REFRESH:
                                // Refresh replaces the list reference; setData below hands the new
                                // list to the adapter.
                                mCommodityList=temp;
                                break;
                            case LOAD_MORE:
                                // An empty load-more page leaves the list as it is, and
                                // mCurrentPage keeps its incremented value.
                                if(temp.size()!=0){
                                    mCommodityList.addAll(temp);
                                }
                                break;
                        }
                        // The empty state is judged on the whole merged list, so an empty
                        // load-more page does not show the hint when earlier items exist.
                        setEmptyCommodityStatus(mCommodityList.size());
                        mAdapter.setData(mCommodityList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A failed server result shows the same hint and retry button as a network
                    // error.
                    setNoNetWork();
                    LogUtils.w(TAG,responseResult.getErrorCode()+"");
                    showShortToast(getString(R.string.load_failed));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading=false;
                // A failed load-more rolls the page back; for example, if page 3 fails the page
                // returns to 2, so the next scroll requests 3 again.
                if(action==LOAD_MORE){
                    mCurrentPage--;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                setNoNetWork();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //用户没有兑换过商品时的情形
    private void setEmptyCommodityStatus(int size){
        // The hint becomes the "no gifts" state only when the list size is 0; any other size hides
        // it.
        if(size==0){
            mEmptyCommodityView.setVisibility(View.VISIBLE);
            mHintText.setText("暂无兑换过的商品");
            mHintImg.setImageResource(R.drawable.empty_commodity);
            mHintButton.setText("去积分商城看看");
            mStatus=NO_COMMODITY;
        }else {
            mEmptyCommodityView.setVisibility(View.GONE);
        }
    }
    //无网络的情形
    private void setNoNetWork(){
        // Shows the hint regardless of what the list currently holds and switches the button to
        // retry.
        mEmptyCommodityView.setVisibility(View.VISIBLE);
        mHintText.setText("网络貌似不给力");
        mHintImg.setImageResource(R.drawable.no_network);
        mHintButton.setText("重试");
        mStatus=NO_NETWORK;
    }
}
