/*
 * Shows a city's hot activities in a pull-to-refresh list whose header holds a looping banner
 * pager and three category shortcuts. Two Volley POST requests feed the screen: one fills the list
 * adapter for the city shown in the toolbar label, and the other fills the banner pager. Both run
 * on first creation, on pull-to-refresh and from the retry button. The toolbar label is the shared
 * state: saved preferences, the change-city dialog or a new intent from the location picker set
 * it, and its text is sent as the city. Detail screens open for a result, so an OK result reloads
 * the list.
 */
package com.velsaria.syouhui.ui.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.HotActionsAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.HotActionBanner;
import com.velsaria.syouhui.bean.HotActions;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.ui.find.circle.SelectLocationActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.LocationSharePrefrence;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.pager.LoopViewPager;
import com.studio.jframework.widget.tag.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圣友行活动页面
 */
public class FriendActionActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "FriendActionActivity";
    private ImageView mAppBarBack;
    private TextView mAppBarTitle,mAppBarLocation;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Raw location string from the last intent delivered to onNewIntent, kept before it is
     * shortened for the toolbar label.
     */
    private String tempAreaName;
    private InnerListView mLoadMoreListView;
    private HotActionsAdapter mAdapter;
    /**
     * Replaced by a new list on each successful load; the item click handler reads it, so it must
     * stay the list the adapter currently shows.
     */
    private List<HotActions> mData;
    private FrameLayout mFl;
    private LoopViewPager mADPager;
    private List<HotActionBanner> mBanner;
    private CircleIndicator mIndicatorView;
    private TextView mAlikeCityAction,mWeekCityAction,mAllCityAction;
    private LocationSharePrefrence LocationSp;//位置
    /**
     * Request code used for every detail screen started here, so onActivityResult can tell when to
     * reload.
     */
    private final static int REFRESH_DATA=100;//刷新动态
    private View topView;
    private Button emptyBtn;
    private ImageView emptyImg;
    private TextView emptyTxt,mEmptyView,mLabel;
    private View emptyLayout;
    private boolean has_data;
    private AppSharePreference appSp;
    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_friend_action);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarLocation = (TextView) findViewById(R.id.navigation_location);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mLoadMoreListView= (InnerListView) findViewById(R.id.lv_hot_action);
        // The header is inflated without a parent because the list view adopts it through
        // addHeaderView below.
        topView= LayoutInflater.from(this).inflate(R.layout.view_hot_action_header, null);
        mFl = (FrameLayout) topView.findViewById(R.id.fl);
        mADPager = (LoopViewPager) topView.findViewById(R.id.ad_pager);
        mIndicatorView = (CircleIndicator) topView.findViewById(R.id.indecator);
        mAlikeCityAction = (TextView) topView.findViewById(R.id.tv_alike_city_action);
        mWeekCityAction = (TextView) topView.findViewById(R.id.tv_week_action);
        mAllCityAction = (TextView) topView.findViewById(R.id.tv_all_action);
        mLabel = (TextView) topView.findViewById(R.id.tv_hot_label);
        // Guards against adding the header twice, which would shift every list position by one
        // more and break the position-1 mapping in the item click handler.
        if(mLoadMoreListView.getHeaderViewsCount()==0){
            mLoadMoreListView.addHeaderView(topView);
        }
        // The empty layout is looked up in the activity layout, not in the header, so it can cover
        // the list area as a separate view.
        emptyLayout = findViewById(R.id.empty_layout);
        emptyImg = (ImageView) emptyLayout.findViewById(R.id.empty_image);
        emptyTxt = (TextView) emptyLayout.findViewById(R.id.empty_text);
        emptyBtn = (Button) emptyLayout.findViewById(R.id.retry);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tempAreaName = intent.getExtras().getString("path");
        appSp.putCity(tempAreaName);
        // Picks the city out of a space-separated path: "A B C" splits into 3 parts and shows "B",
        // while "A B" splits into 2 parts and shows "B"; any other part count leaves the label
        // unchanged, but the request below still runs.
        if(!TextUtils.isEmpty(tempAreaName)){
            String[] split = tempAreaName.split(" ");
            if(split.length==3){
                mAppBarLocation.setText(split[split.length - 2]);
            }else if(split.length==2){
                mAppBarLocation.setText(split[split.length - 1]);
            }
        }
        // Only the list reloads here, because the banner request does not send a city.
        httpGetHotAction();
    }

    /**
     * 初始化
     */
    @Override
    protected void initialization() {
        // Relies on findViews having run already, since emptyLayout and the other views used below
        // come from it.
        mData=new ArrayList<>();
        emptyLayout.setVisibility(View.GONE);
        LocationSp=new LocationSharePrefrence(this);
        appSp=new AppSharePreference(this);
        mSwipeRefresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mAppBarTitle.setText("圣友行");
        mAppBarLocation.setTextColor(getResources().getColor(R.color.white));
        // Default city, shown until one of the branches below replaces it.
        mAppBarLocation.setText("深圳市");
        // When the application flags a city change, the user is asked before the label switches to
        // the saved city. Cancelling keeps the default label and leaves the flag set, so the
        // question is asked again the next time this runs.
        if (MyApplication.getInstance().isChangeLocation()){
            AlertDialog dialog = new AlertDialog.Builder(FriendActionActivity.this).setTitle("温馨提示")
                    .setMessage("检测到您当前已更换城市，是否切换?")
                    .setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mAppBarLocation.setText(appSp.getCity());
                            MyApplication.getInstance().setChangeLocation(false);
                            httpGetHotAction();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        }else {
            // No saved city falls back to the default; otherwise the saved city is shown.
            if (TextUtils.isEmpty(appSp.getCity())){
                mAppBarLocation.setText("深圳市");
            }else {
                mAppBarLocation.setText(appSp.getCity());
            }
        }
        // The adapter starts with the empty list, so nothing shows until the first hot-activity
        // response arrives.
        mAdapter=new HotActionsAdapter(this,mData);
        mLoadMoreListView.setAdapter(mAdapter);
        mAppBarLocation.setTextSize(18);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarLocation.setOnClickListener(this);
        mAlikeCityAction.setOnClickListener(this);
        mWeekCityAction.setOnClickListener(this);
        mAllCityAction.setOnClickListener(this);
        // Turns pull-to-refresh off while a finger moves on the banner and back on at release or
        // cancel. This keeps a drag on the pager from being taken as a refresh pull. Returning
        // false lets the pager still handle every event.
        mADPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:// 移动
                        mSwipeRefresh.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP: // 释放
                    case MotionEvent.ACTION_CANCEL:// 取消
                        mSwipeRefresh.setEnabled(true);
                        break;
                }
                return false;
            }
        });
        // A pull reloads both the list and the banner, just as the retry button below does.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpGetHotAction();
                httpGetBannerData();
            }
        });
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpGetHotAction();
                httpGetBannerData();
            }
        });
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so list rows start at 1 and map to data index
                // position-1: a tap at position 3 opens mData.get(2).
                if (position!=0){
                    HotActions hotActions = mData.get(position-1);
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    intent.setClass(FriendActionActivity.this,ActionDetailActivity.class);
                    bundle.putInt("activity_id",hotActions.activity_id);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REFRESH_DATA);
                }
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting to the refresh layout defers both loads until the view is attached, so the
        // spinner started by setRefreshing(true) in httpGetHotAction can show on first load.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                httpGetHotAction();
                httpGetBannerData();
            }
        });
    }


    /**
     * 获取热门活动
     */
    private void httpGetHotAction() {
        // Shows the refresh spinner for every caller; each branch of both callbacks below turns it
        // off again.
        mSwipeRefresh.setRefreshing(true);
        String url="https://203.0.113.10:8693/v9/activity/getHotActivity";
        Map<String,String> params=new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // The city comes from the toolbar label text, so whatever the label shows at call time
        // decides which city's activities are returned.
        params.put("city_name", mAppBarLocation.getText().toString());
        VolleyRequest post=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG,s);
                ResponseResult responseResult=new ResponseResult(s);
                // A response that arrives but reports failure still counts as an error: it falls
                // to the else branch and shows the full-screen retry state.
                if(responseResult.isReqSuccess()){
                    mSwipeRefresh.setRefreshing(false);
                    JSONObject json = responseResult.getData();
                    // Builds a new list from the "list" array and hands it to the adapter instead
                    // of changing the old one in place.
                    mData= HotActions.getList(json.optJSONArray("list"),false);
                    mAdapter.setData(mData);

                    // An empty result shows the empty layout without a retry button and hides the
                    // hot label.
                    if(mData.size()==0){
                        has_data=true;
                        FrameLayout.LayoutParams emptyLayoutParams = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImg.setImageResource(R.drawable.empty_coin);
                        emptyBtn.setVisibility(View.GONE);
                        emptyTxt.setText("  暂无活动");
                        mLabel.setVisibility(View.GONE);
                        // The empty layout fills what remains below the header and 90dp more. For
                        // example, a 1920px screen, a 600px header and 90dp at 3x density (270px)
                        // give 1920 - (600 + 270) = 1050px.
                        emptyLayoutParams.height= SizeUtils.getScreenHeight(FriendActionActivity.this)-
                                (topView.getHeight()+SizeUtils.convertDp2Px(FriendActionActivity.this,90));
                        emptyLayoutParams.width=SizeUtils.getScreenWidth(FriendActionActivity.this);
                        emptyLayout.setLayoutParams(emptyLayoutParams);
                    }else {
                        has_data=false;
                        emptyLayout.setVisibility(View.GONE);
                        mLabel.setVisibility(View.VISIBLE);
                    }
                }else{
                    mSwipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams emptyLayoutParams = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
                    // On failure the empty layout takes the full screen height, covering the
                    // header as well, and shows the retry button.
                    emptyLayoutParams.height=SizeUtils.getScreenHeight(FriendActionActivity.this);
                    emptyLayoutParams.width=SizeUtils.getScreenWidth(FriendActionActivity.this);
                    emptyLayout.setLayoutParams(emptyLayoutParams);
                    has_data=false;
                    emptyImg.setImageResource(R.drawable.no_network);
                    emptyBtn.setVisibility(View.VISIBLE);
                    emptyTxt.setText("请求数据失败");
                    emptyBtn.setText("点击刷新");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors get the same full-screen retry state as a reported failure, with
                // a different message.
                mSwipeRefresh.setRefreshing(false);
                has_data=false;
                emptyLayout.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams emptyLayoutParams = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
                emptyLayoutParams.height=SizeUtils.getScreenHeight(FriendActionActivity.this);
                emptyLayoutParams.width=SizeUtils.getScreenWidth(FriendActionActivity.this);
                emptyLayout.setLayoutParams(emptyLayoutParams);
                has_data=false;
                emptyImg.setImageResource(R.drawable.no_network);
                emptyBtn.setVisibility(View.VISIBLE);
                emptyTxt.setText("请检测网络设置状态");
                emptyBtn.setText("点击刷新");
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 获取活动banner
     */
    private void httpGetBannerData() {
        // Same session parameters as the list request but no city, so the banner does not change
        // when the city is switched.
        String url="https://203.0.113.10:8693/v9/activity/banner";
        Map<String,String> params=new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest post=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG,s);
                ResponseResult responseResult=new ResponseResult(s);
                // A reported failure changes nothing here, so the last banner stays on screen;
                // only a network error gives feedback, as a toast.
                if(responseResult.isReqSuccess()){
                    JSONObject json = responseResult.getData();
                    List<HotActionBanner> banner = HotActionBanner.getList(json.optJSONArray("list"));
                    // An empty banner list hides the whole pager frame, so the header shrinks to
                    // the shortcuts and label.
                    if(banner.size()==0){
                        mFl.setVisibility(View.GONE);
                    }else {
                        mFl.setVisibility(View.VISIBLE);
                        // A new adapter is built on each load, and the indicator is bound again so
                        // its dots match the new page count.
                        mADPager.setAdapter(new TopHeaderAdapter(banner));
                        mIndicatorView.setViewPager(mADPager);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast("请检测网络设置状态");
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.navigation_back:
                finish();
                break;
            // Opens the location picker with flag 1. The chosen place comes back through
            // onNewIntent, not onActivityResult, because this picker is started without a request
            // code.
            case R.id.navigation_location:
                Intent intent=new Intent(this, SelectLocationActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("flag",1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Type 1 is the only shortcut that passes the current city; types 2 and 3 send the
            // type alone.
            case R.id.tv_alike_city_action:
                Intent intentHot=new Intent(this,ActionActivity.class);
                Bundle bundleHot=new Bundle();
                bundleHot.putInt("type", 1);
                bundleHot.putString("city_name",mAppBarLocation.getText().toString());
                intentHot.putExtras(bundleHot);
                startActivity(intentHot);
                break;
            case R.id.tv_week_action:
                Intent intentWeek=new Intent(this,ActionActivity.class);
                Bundle bundleWeek=new Bundle();
                bundleWeek.putInt("type", 2);
                intentWeek.putExtras(bundleWeek);
                startActivity(intentWeek);
                break;
            case R.id.tv_all_action:
                Intent intentAll=new Intent(this,ActionActivity.class);
                Bundle bundleAll=new Bundle();
                bundleAll.putInt("type", 3);
                intentAll.putExtras(bundleAll);
                startActivity(intentAll);
                break;
        }
    }

    /**
     * 广告ViewPager适配器
     */
    private class TopHeaderAdapter extends PagerAdapter {

        /**
         * Held by reference, so the page count always follows this list.
         */
        private List<HotActionBanner> adList;

        public TopHeaderAdapter(List<HotActionBanner> banner) {
            this.adList = banner;
        }

        /**
         * Each page is inflated fresh and given its own click listener bound to that page's
         * banner. The view itself is returned as the page key, which isViewFromObject then
         * compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(FriendActionActivity.this).inflate(R.layout.view_ad_drawee, null);
            imageView.setImageURI(adList.get(position).getPoster_photo());
            imageView.setOnClickListener(new OnAdClickListener(adList.get(position)));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, so pages that scroll away are not
            // kept in the pager.
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            return adList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
    /**
     * Opens the detail screen for the banner's activity, using the same request code as list rows,
     * so returning with OK also reloads the list.
     */
    public class OnAdClickListener implements View.OnClickListener{
        private HotActionBanner hotActionBanner;
        public OnAdClickListener(HotActionBanner ad){
            hotActionBanner = ad;
        }
        @Override
        public void onClick(View view) {
            Intent intent=new Intent(FriendActionActivity.this,ActionDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("activity_id", hotActionBanner.getActivity_id());
            intent.putExtras(bundle);
            startActivityForResult(intent,REFRESH_DATA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only the list, and only when a detail screen started here finishes with
        // RESULT_OK; the banner is left as it was.
        if(requestCode==REFRESH_DATA&&resultCode==RESULT_OK){
            httpGetHotAction();
        }
    }
}
