/*
 * Builds a screen with three lists: the circles the signed-in user follows, recommended circles
 * and recommended users. It also shows capped counters for followed circles and followed friends.
 * The views are bound in findViews, and initialization creates the backing lists and their
 * adapters. bindEvent wires the clicks, and doMoreInOnCreate starts Volley POST requests whose
 * callbacks swap each list and switch between the list view and its empty or retry text. While the
 * activity is registered, EventBus events from other screens patch the same lists in place, so the
 * lists, adapters and counters are shared state kept in step by every handler.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.CircleAdapter;
import com.velsaria.syouhui.adapter.FollowCircleAdapter;
import com.velsaria.syouhui.adapter.FriendAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.CircleItem;
import com.velsaria.syouhui.bean.FriendItem;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子主页面
 */
public class CircleGroupsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag for every raw response body printed by the request callbacks.
     */
    public static final String TAG = "CircleGroupsActivity";
    /**
     * Caller marker taken from the launching intent; it may be null, and only decides whether a
     * statistics event is sent when a circle is opened.
     */
    private String tag;

    private ImageView mBarBack;//返回
    private ScrollView mScrollView;//滚动控件
    private TextView mSearchView;//搜索
    private LinearLayout mFollowFriend;//我关注的好友
    private TextView mFollowFriendCount;//显示我关注的好友数量
    private TextView mFollowCircleCount;//显示圈子数量
    /**
     * The mine view, its adapter and its empty text act as one unit: callbacks show exactly one of
     * mMineCircleView and mMineEmpty, and the adapter is always refreshed from mineList.
     */
    private InnerListView mMineCircleView;
    private FollowCircleAdapter mMineAdapter;
    private TextView mMineEmpty;

    private TextView mCircleChange;//替换圈子列表
    private InnerListView mCircleView;//兴趣圈子列表
    private TextView mCircleEmpty;//圈子空数据
    private CircleAdapter mInterestCircleAdapter;

    private TextView mFriendChange;//替换好友列表
    private InnerListView mFriendView;//兴趣好友列表
    private TextView mFriendEmpty;//好友空数据
    private FriendAdapter mInterestFansAdapter;

    /**
     * The adapters, the item click handlers and the EventBus handlers all read these three lists
     * by position or id, and network responses replace them with new instances. Each replacement
     * must therefore be followed by setData on the matching adapter, or clicks would index a list
     * the adapter is not showing.
     */
    private List<CircleItem> mineList;
    private List<CircleItem> interestCircleList;
    private List<FriendItem> interestFansList;
    //~~~⬇~~~⬇~~~⬇~~~⬇逻辑处理开始~~~⬇~~~⬇~~~⬇~~~⬇
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returns false and ignores the bundle, so every start reloads everything from the
        // network.
        return false;
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_circle_groups);
        // Tints the system bar with the theme colour right after the layout is set.
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mBarBack = (ImageView) findViewById(R.id.bar_back);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mSearchView = (TextView) findViewById(R.id.search_view);
        mFollowFriend = (LinearLayout) findViewById(R.id.follow_friend);
        mFollowFriendCount = (TextView) findViewById(R.id.friend_count);
        mFollowCircleCount = (TextView) findViewById(R.id.circle_count);
        mMineCircleView = (InnerListView) findViewById(R.id.mine_circle);
        mMineEmpty = (TextView) findViewById(R.id.mine_empty);
        mCircleChange = (TextView) findViewById(R.id.circle_change);
        mCircleView = (InnerListView) findViewById(R.id.interested_circle_list);
        mCircleEmpty = (TextView) findViewById(R.id.interested_circle_empty);
        mFriendChange = (TextView) findViewById(R.id.friend_change);
        mFriendView = (InnerListView) findViewById(R.id.interested_friend_list);
        mFriendEmpty = (TextView) findViewById(R.id.interested_friend_empty);
    }

    @Override
    protected void initialization() {
        // Read before any click can happen, because both circle item handlers test it.
        tag = getIntent().getStringExtra("tag");
        //我关注的圈子
        mineList = new ArrayList<CircleItem>();
        // Each adapter starts with an empty list; data only arrives through setData once a request
        // or an event fills it.
        mMineAdapter = new FollowCircleAdapter(CircleGroupsActivity.this,mineList);
        mMineCircleView.setAdapter(mMineAdapter);

        //兴趣圈子
        interestCircleList = new ArrayList<>();
        mInterestCircleAdapter = new CircleAdapter(CircleGroupsActivity.this,interestCircleList);
        mCircleView.setAdapter(mInterestCircleAdapter);

        //兴趣好友
        interestFansList = new ArrayList<>();
        mInterestFansAdapter = new FriendAdapter(CircleGroupsActivity.this,interestFansList);
        mFriendView.setAdapter(mInterestFansAdapter);

        // Scrolls the page back to the top when it opens.
        mScrollView.smoothScrollTo(0, 0);
        // Registration here is paired with unregister in onDestroy; without that pairing the bus
        // would keep calling onEventMainThread on a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        // Every clickable view shares the single onClick switch below, which tells them apart by
        // view id.
        mBarBack.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mFollowFriend.setOnClickListener(this);
        mCircleChange.setOnClickListener(this);
        mFriendChange.setOnClickListener(this);
        mMineEmpty.setOnClickListener(this);
        mCircleEmpty.setOnClickListener(this);
        mFriendEmpty.setOnClickListener(this);

        // Adapters must already exist, so bindEvent has to run after initialization; otherwise
        // this call throws a NullPointerException.
        mInterestCircleAdapter.setOnCallBackListener(new CircleAdapter.OnCallBackListener() {
            @Override
            public void onFollowSuccess(CircleItem item) {
                // A follow made from the recommended list is appended locally instead of
                // refetching, and showMineCircles then updates the count and visibility.
                mineList.add(item);
                showMineCircles();
            }
        });

        mInterestFansAdapter.setOnCallBackListener(new FriendAdapter.OnCallBackListener() {
            @Override
            public void onFollowSuccess(int count) {
                // The adapter reports the new total of followed friends, shown with the same cap
                // as everywhere else: 150 displays as "99", 42 as "42".
                mFollowFriendCount.setText(count>99?"99":String.valueOf(count));
            }
        });

        //我关注的圈子列表每一项的事件
        mMineCircleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes mineList directly, which is correct only while the adapter
                // was last given this same list.
                bundle.putInt("group_id", mineList.get(position).groupId);
                bundle.putString("title", mineList.get(position).groupName);
                // Statistics are sent only for the two named callers; a null or empty tag skips
                // the event but still opens the detail page.
                if (!TextUtils.isEmpty(tag)){//发现、首页进入圈子主页
                    if (tag.equals("DisCoveredTopFragment") || tag.equals("HomeFragment")){
                        UmengEventStatistics.eventStatistics(CircleGroupsActivity.this, UmengEvent.EVENT_LOOK_GROUP_CONTENT);//统计：具体圈子进入的次数
                    }
                }
                openActivityWithBundle(CircleDetailActivity.class,bundle);
            }
        });
        //兴趣圈子列表每一项的事件
        mCircleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Same lookup as the followed list, but taken from the recommended circles, and
                // the statistics event fires only for the discovery caller.
                bundle.putInt("group_id", interestCircleList.get(position).groupId);
                bundle.putString("title", interestCircleList.get(position).groupName);
                if (!TextUtils.isEmpty(tag)){//发现进入圈子主页
                    if (tag.equals("DisCoveredTopFragment")){
                        UmengEventStatistics.eventStatistics(CircleGroupsActivity.this, UmengEvent.EVENT_LOOK_GROUP_CONTENT);//统计：具体圈子进入的次数
                    }
                }
                openActivityWithBundle(CircleDetailActivity.class,bundle);
            }
        });
        //兴趣好友列表的点击事件
        mFriendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The friend id comes from the recommended user at the clicked position.
                bundle.putInt("friend_id", interestFansList.get(position).userId);
                bundle.putInt("type", 1);//推荐的圣友不会是自己
                openActivityWithBundle(FriendDetailActivity.class,bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_back:
                onBackPressed();
                break;
            case R.id.search_view://搜索
                openActivityWithBundle(CircleSearchActivity.class,null);
                break;
            case R.id.follow_friend://我的关注好友
                // Both the followed-friends page and a retry of the followed circles proceed only
                // when isLogin(context) returns true; otherwise the click does nothing further
                // here.
                if (AuthLogin.getInstance().isLogin(CircleGroupsActivity.this)){
                    UmengEventStatistics.eventStatistics(CircleGroupsActivity.this,UmengEvent.EVENT_LOOK_MY_FOLLOW_FRIEND);//统计：我关注的好友的访问的次数
                    openActivityWithBundle(MyFollowFriendActivity.class,null);
                }
                break;
            case R.id.mine_empty://我关注的圈子为空:点击重新获取
                if (AuthLogin.getInstance().isLogin(CircleGroupsActivity.this)){
                    httpGetMyCircle();
                }
                break;
            // The change button and the empty or retry text share one path: a cancelable progress
            // dialog, a fresh fetch, and one statistics event.
            case R.id.circle_change://圈子换一换
            case R.id.interested_circle_empty://兴趣相关推荐为空:点击重试
                showProgressDialogCanCel("正在操作...请稍后...", true);
                httpGetInterestedCircle();
                UmengEventStatistics.eventStatistics(CircleGroupsActivity.this,UmengEvent.EVENT_CHANGE_GROUP_OR_FRIEND);//统计：换一换进入的次数
                break;
            case R.id.friend_change://好友换一换
            case R.id.interested_friend_empty://兴趣相关推荐为空:点击重试
                // The friend path sends the statistics event before the dialog, which is the
                // reverse order of the circle path; the result is the same.
                UmengEventStatistics.eventStatistics(CircleGroupsActivity.this,UmengEvent.EVENT_CHANGE_GROUP_OR_FRIEND);//统计：换一换进入的次数
                showProgressDialogCanCel("正在操作...请稍后...", true);
                httpGetInterestedFriend();
                break;
            default:
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Followed circles and the friend count need a session, so they are fetched only when
        // logged in. Recommendations are fetched in every case.
        if (AuthLogin.getInstance().isLogin()){
            httpGetMyCircle();
            httpGetFansCount();
        }else{
            // When logged out, the empty text is enabled so it stays clickable and its prompt text
            // is visible in place of the list.
            mMineCircleView.setVisibility(View.GONE);
            mMineEmpty.setVisibility(View.VISIBLE);
            mMineEmpty.setText("点击登录圣卫士");
            mMineEmpty.setEnabled(true);
        }

        // These two requests run on every start and also after the reload event, whatever the
        // login state.
        httpGetInterestedCircle();
        httpGetInterestedFriend();
    }

    /**
     * 接收EventBus发送过来的信息，进行相关操作
     * @param event
     */
    public void onEventMainThread(BaseEvent event) {
        // Events are dropped entirely while logged out, including the reload action value 115
        // handled below.
        if (AuthLogin.getInstance().isLogin()){
            String activityName = event.activityName;
            // Only events whose activityName is one of these eight screen names are acted on; any
            // other sender is ignored even if its action type matches.
            if (activityName.equals("CircleSearchActivity") || activityName.equals("CircleDetailActivity")
                    || activityName.equals("CircleAboutActivity") || activityName.equals("MyFollowFriendActivity")
                    || activityName.equals("FriendFollowActivity") || activityName.equals("FriendFansActivity")
                    || activityName.equals("FriendDetailActivity") || activityName.equals("LoginActivity")){
                // Friend follow actions pass followState 1 and quit actions pass 0, which
                // checkInterestFriend writes straight into the matching recommended user.
                switch (event.actionType){
                    case BaseAction.CS_FOLLOW_CIRCLE://添加搜索的圈子
                        addSearchCircle(event.bundle);
                        break;
                    case BaseAction.CD_FOLLOW_CIRCLE://详情的圈子
                        addDetailCircle(event.bundle);
                        break;
                    case BaseAction.CD_QUIT_CIRCLE://删除圈子
                        reduceCircle(event.bundle);
                        break;
                    case BaseAction.FF_QUIT_FRIEND://好友关注状态变化
                        checkInterestFriend(event.bundle, 0);
                        break;
                    case BaseAction.CS_FOLLOW_FRIEND://好友关注状态变化
                        checkInterestFriend(event.bundle, 1);
                        break;
                    case BaseAction.FD_FOLLOW_FRIEND://好友关注状态变化
                        checkInterestFriend(event.bundle, 1);
                        break;
                    case BaseAction.FD_QUIT_FRIEND://好友关注状态变化
                        checkInterestFriend(event.bundle, 0);
                        break;
                    case BaseAction.FW_FS_FOLLOW_FRIEND://好友关注状态变化
                        checkInterestFriend(event.bundle, 1);
                        break;
                    // Action value 115 reruns the whole initial load, which resends all four
                    // requests while logged in.
                    case 115://登录后重新加载
                        doMoreInOnCreate();
                        break;
                    default:
                        break;
                }

            }
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistered before the base class teardown so no event is delivered during destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    //********************************业务逻辑部分的代码---开始---*************************************************//
    /**
     * 添加搜索的圈子列表
     * @param bundle
     */
    private void addSearchCircle(Bundle bundle) {
        // A null bundle is ignored; otherwise the parcelable stored under "group_item" is appended
        // and marked as followed in the recommendations.
        if (null!=bundle){
            CircleItem item = bundle.getParcelable("group_item");
            mineList.add(item);
            showMineCircles();
            checkInterestCircle(item);
        }
    }

    /**
     * 显示我关注的圈子列表和数量
     */
    private void showMineCircles() {
        // Pushes the list to the adapter, caps the count display at "99" and forces the list
        // visible, so a first follow replaces the empty text.
        mMineAdapter.setData(mineList);
        mFollowCircleCount.setText(mineList.size()>99?"99":String.valueOf(mineList.size()));
        mMineEmpty.setVisibility(View.GONE);
        mMineCircleView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加详情的圈子列表
     * @param bundle
     */
    private void addDetailCircle(Bundle bundle) {
        if (null!=bundle){
            try {
                // The circle arrives as a JSON string under "json_data". If it does not parse, the
                // JSONException is only printed and neither list changes.
                CircleItem item = CircleItem.getEntity(new JSONObject(bundle.getString("json_data")));
                mineList.add(item);
                showMineCircles();
                checkInterestCircle(item);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 减少圈子
     * @param bundle
     */
    private void reduceCircle(Bundle bundle) {
        if (null!=bundle){
            // Bundle.getInt returns 0 when "group_id" is absent, so a missing id would match only
            // a circle whose groupId is 0.
            int group_id = bundle.getInt("group_id");
            // Removes just the first circle with that id and stops, so a duplicate entry would
            // survive one quit.
            for (int i=0;i<mineList.size();i++){
                if (mineList.get(i).groupId == group_id){
                    mineList.remove(i);
                    break;
                }
            }
            mMineAdapter.setData(mineList);
            // Clears the follow flag of the same circle in the recommended list, so its follow
            // state there matches the removal.
            checkInterestCircle(group_id);
            int circleCount = mineList.size();
            // The counter is recomputed after removal; for example 100 circles minus one leaves
            // 99, which shows as "99" either way.
            mFollowCircleCount.setText(circleCount>99?"99":String.valueOf(circleCount));
        }
    }

    /**
     * 更新兴趣圈子
     * @param item
     */
    private void checkInterestCircle(CircleItem item) {
        // Finds the first recommended circle with the same groupId and sets isFollow to 1; if none
        // matches, the adapter is still refreshed unchanged.
        for (int i=0; i<interestCircleList.size(); i++){
            assert item != null;
            if (interestCircleList.get(i).groupId == item.groupId){
                interestCircleList.get(i).isFollow = 1;
                break;
            }
        }
        // The list items are changed in place, so setData with the same list makes the change
        // visible.
        mInterestCircleAdapter.setData(interestCircleList);
    }
    /**
     * 更新兴趣圈子
     * @param group_id
     */
    private void checkInterestCircle(int group_id) {
        // Mirror of the overload above for a quit: the first match gets isFollow set to 0.
        for (int i=0; i<interestCircleList.size(); i++){
            if (interestCircleList.get(i).groupId == group_id){
                interestCircleList.get(i).isFollow = 0;
                break;
            }
        }
        mInterestCircleAdapter.setData(interestCircleList);
    }

    /**
     * 检测兴趣相关好友
     * @param bundle
     * @param followState
     */
    private void checkInterestFriend(Bundle bundle,int followState) {
        if (null!=bundle){
            // Looks up the first recommended user with this id and overwrites isFollow with
            // followState; users not in the list are simply skipped.
            int friend_id = bundle.getInt("friend_id");
            for (int i = 0; i<interestFansList.size(); i++){
                if (interestFansList.get(i).userId == friend_id){
                    interestFansList.get(i).isFollow = followState;
                    break;
                }
            }
            mInterestFansAdapter.setData(interestFansList);
            // The displayed friend total comes from the event's "follow_count", not from counting
            // the list; a missing key gives 0, and 120 would show as "99".
            int followCount = bundle.getInt("follow_count");
            mFollowFriendCount.setText(followCount>99?"99":String.valueOf(followCount));
        }
    }

    //********************************网络请求部分的代码---开始---*************************************************//
    /**
     * 获取我的圈子
     */
    private void httpGetMyCircle() {
        // Sends the session fields from MyApplication with type "1"; the recommended circles call
        // uses the same endpoint with type "3".
        String url = "https://203.0.113.10:8693/v9/group/getUserGroup";
        Map<String,String> map = new HashMap<>();
        map.put("sign", "YOUR_API_SIGN");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("type", "1");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                ResponseResult responseResult = new ResponseResult(response);
                // Both the empty text and the list are hidden first, and each branch below turns
                // exactly one back on.
                mMineEmpty.setVisibility(View.GONE);
                mMineCircleView.setVisibility(View.GONE);
                //请求服务器成功
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    // Replaces mineList with a new list from the "list" array, so earlier local
                    // additions are discarded in favour of the server's state.
                    mineList = CircleItem.getList(object.optJSONArray("list"));
                    if (mineList.size()>0){
                        mMineAdapter.setData(mineList);
                        mFollowCircleCount.setText(mineList.size()>99?"99":String.valueOf(mineList.size()));
                        mMineCircleView.setVisibility(View.VISIBLE);
                    }else{
                        mMineAdapter.setData(mineList);
                        mMineEmpty.setText("暂未关注任何圈子");
                        // A genuinely empty result disables the text so tapping it does not
                        // refetch. Failure and error paths enable it so a tap retries.
                        mMineEmpty.setEnabled(false);
                        mMineEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A response that is not a success leaves the list hidden and shows the retry
                    // text.
                    mMineEmpty.setVisibility(View.VISIBLE);
                    mMineEmpty.setText("获取数据失败,点击重新获取!");
                    mMineEmpty.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mMineEmpty.setVisibility(View.VISIBLE);
                mMineCircleView.setVisibility(View.GONE);
                mMineEmpty.setText("获取数据失败,点击重新获取!");
                mMineEmpty.setEnabled(true);
            }
        });
        // Queued on the shared Volley queue; the callbacks run later, so the lists can be changed
        // by events before a response lands.
        VolleyController.getInstance(CircleGroupsActivity.this).addToQueue(request);
    }

    /**
     * 获取兴趣圈子
     */
    private void httpGetInterestedCircle() {
        String url = "https://203.0.113.10:8693/v9/group/getUserGroup";
        Map<String,String> map = new HashMap<>();
        map.put("sign", "YOUR_API_SIGN");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        // Type "3" asks for recommended circles. The response fully replaces interestCircleList,
        // so follow flags set earlier by events are lost on each change.
        map.put("type", "3");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                ResponseResult responseResult = new ResponseResult(response);
                // Dismissed on every outcome, even on the first load when onClick never showed a
                // dialog.
                fastDismissProgressDialog();
                mCircleEmpty.setVisibility(View.GONE);
                mCircleView.setVisibility(View.GONE);
                //请求服务器成功
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    // The new list object is handed to the adapter on both the non-empty and the
                    // empty branch, keeping clicks and display aligned.
                    interestCircleList = CircleItem.getList(object.optJSONArray("list"));
                    if (interestCircleList.size()>0){
                        mInterestCircleAdapter.setData(interestCircleList);
                        mCircleView.setVisibility(View.VISIBLE);
                    }else{
                        mInterestCircleAdapter.setData(interestCircleList);
                        mCircleEmpty.setText("暂无相关推荐圈子");
                        // Same enable rule as the followed circles: an empty answer is final, and
                        // only failures offer a retry.
                        mCircleEmpty.setEnabled(false);
                        mCircleEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    mCircleEmpty.setVisibility(View.VISIBLE);
                    mCircleEmpty.setText("获取数据失败,点击重新获取!");
                    mCircleEmpty.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                mCircleEmpty.setVisibility(View.VISIBLE);
                mCircleView.setVisibility(View.GONE);
                mCircleEmpty.setText("获取数据失败,点击重新获取!");
                mCircleEmpty.setEnabled(true);
            }
        });
        VolleyController.getInstance(CircleGroupsActivity.this).addToQueue(request);
    }

    /**
     * 获取兴趣好友
     */
    private void httpGetInterestedFriend() {
        // Recommended users come from a separate endpoint, also with type "3"; httpGetFansCount
        // uses it with type "1".
        String url = "https://203.0.113.10:8693/v9/group/getUsers";
        Map<String,String> map = new HashMap<>();
        map.put("sign", "YOUR_API_SIGN");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        // Same session fields as the other requests; only the type value and the endpoint differ
        // between the four calls.
        map.put("type", "3");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                ResponseResult responseResult = new ResponseResult(response);
                mFriendEmpty.setVisibility(View.GONE);
                mFriendView.setVisibility(View.GONE);
                // Here the dialog is dismissed after the views are hidden; the circle callback
                // dismisses it first, which has no visible effect on the result.
                fastDismissProgressDialog();
                //请求服务器成功
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    // Replaces interestFansList, so follow states set earlier by
                    // checkInterestFriend are dropped and the server's values are shown instead.
                    interestFansList = FriendItem.getList(object.optJSONArray("list"));
                    if (interestFansList.size()>0) {
                        mInterestFansAdapter.setData(interestFansList);
                        mFriendView.setVisibility(View.VISIBLE);
                    }else{
                        mInterestFansAdapter.setData(interestFansList);
                        mFriendEmpty.setText("暂无相关推荐圣友");
                        mFriendEmpty.setEnabled(false);
                        mFriendEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    mFriendEmpty.setVisibility(View.VISIBLE);
                    mFriendEmpty.setText("获取数据失败,点击重新获取!");
                    mFriendEmpty.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                mFriendEmpty.setVisibility(View.VISIBLE);
                mFriendView.setVisibility(View.GONE);
                mFriendEmpty.setText("获取数据失败,点击重新获取!");
                mFriendEmpty.setEnabled(true);
            }
        });
        VolleyController.getInstance(CircleGroupsActivity.this).addToQueue(request);
    }

    /**
     * 获取粉丝数
     */
    private void httpGetFansCount() {
        // Reuses the recommended-users endpoint with type "1" and reads only a count from the
        // reply.
        String url = "https://203.0.113.10:8693/v9/group/getUsers";
        Map<String,String> map = new HashMap<>();
        map.put("sign", "YOUR_API_SIGN");
        map.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        map.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        map.put("sess_id", MyApplication.getInstance().getSeesId());
        map.put("type", "1");

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                ResponseResult responseResult = new ResponseResult(response);
                //请求服务器成功
                if (responseResult.isReqSuccess()) {
                    JSONObject object = responseResult.getData();
                    // The count is nested as "num" inside the object "num". Only a success reply
                    // updates the followed-friends counter, capped at "99".
                    JSONObject jsonObject = object.optJSONObject("num");
                    int fansCount = jsonObject.optInt("num");
                    mFollowFriendCount.setText(fansCount >99?"99":String.valueOf(fansCount));
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the counter keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyController.getInstance(CircleGroupsActivity.this).addToQueue(request);
    }
}
