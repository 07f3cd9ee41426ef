/*
 * Shows one circle: its header (avatar, name, post and fan counts, follow button), a pinned-post
 * list placed as a header inside a paged post list, pull-to-refresh, load-more and a floating
 * button that opens the posting screen. Loading runs as a chain: httpGetCircleDetail fills the
 * header through initTopData, then refreshData fetches the pinned posts and page 1 of the posts
 * side by side, and onLoadMoreRequested appends later pages. The follow state lives in isFollow
 * and in the follow button's visibility; the floating button reads the visibility. EventBus events
 * from other screens change the follow state, reload the circle, or patch single post rows in
 * place.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.share.adapter.ShareTabAdapter;
import com.velsaria.syouhui.adapter.StickyItemAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.share.ShareActivity;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.InnerListView;
import com.studio.jframework.widget.dialog.DialogCreator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子详情界面
 */


public class CircleDetailActivity extends BaseActivity
        implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used as the key in ActivityTaskManager, as the tab name passed to and compared against in
     * event bundles, and as both tag arguments of ShareTabAdapter, so events carrying another
     * tab_name are ignored here.
     */
    public static final String TAG = "CircleDetailActivity";
    /**
     * Request code for ShareActivity; onActivityResult reloads page 1 and the pinned posts only
     * when that screen returns RESULT_OK.
     */
    private static final int REFRESH_DATA = 100;

    /**
     * Guards only httpRefreshCircle against overlapping page-1 requests; both of its callbacks
     * clear it, while load-more requests never look at it.
     */
    private boolean isLoading = false;
    /**
     * Set to 1 on refresh, raised before each load-more request and lowered again when that
     * request fails; e.g. a failed request for page 3 drops it back to 2, so the next attempt asks
     * for page 3 again.
     */
    private int currentPage = 1;                            //当前请求帖子的页数
    private int groupId = 0;                                //圈子id
    private int groupType = 0;                              //圈子类型
    /**
     * Taken from "joined" in the detail response and changed by follow events; the floating button
     * decides by mFollowBtn's visibility, which every writer of this field also updates.
     */
    private int isFollow = 0;                               //是否关注 0:否 1:是
    private String groupName;
    /**
     * Raw JSON of the last successful detail response, handed on as "json_data"; it stays empty
     * until that first response arrives.
     */
    private String topJsonData = "";                        //顶部数据json
    private int mScrollOffset = 4;
    private Dialog mIsJoinDialog;
    private TextView mCancel, mConfirm;
    /**
     * The launch extras, kept and reused: "json_data" is put into it before opening
     * CircleAboutActivity and before posting the follow event, so those receivers also get
     * group_id and title. It is null when the screen is started without extras.
     */
    private Bundle bundle;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private StickyItemAdapter mTopAdapter;                  //置顶帖子adapter
    private ShareTabAdapter mAdapter;                       //帖子表adapter
    private LayoutInflater inflater;
    private List<ShareItem> mTopList;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mListView;
    private TextView mCircleName, mPostsCount, mFansCount, mFollowBtn;
    private TextView mEmptyText;
    private SimpleDraweeView mCircleAvatar;
    private LinearLayout mEmptyView;
    private Button mEmptyBtn;
    private RelativeLayout mTopView;
    private ImageButton mFab;
    private InnerListView mTopListView;
    /**
     * Layout holding the pinned-post list; it becomes a header of mAdapter, which shifts every
     * post's adapter position by the header count.
     */
    private View topListView;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_circle_detail);
        setSystemTintColor(R.color.theme_color);
        // Registers this screen under TAG; onDestroy removes the same key.
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mTopView = (RelativeLayout) findViewById(R.id.top_view);
        mCircleAvatar = (SimpleDraweeView) findViewById(R.id.item_avatar);
        mCircleName = (TextView) findViewById(R.id.item_nick);
        mPostsCount = (TextView) findViewById(R.id.label_count);
        mFansCount = (TextView) findViewById(R.id.fans_count);

        mFollowBtn = (TextView) findViewById(R.id.follow_btn);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (RecyclerView) findViewById(R.id.list_view);

        mEmptyView = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyBtn = (Button) findViewById(R.id.empty_btn);

        inflater = LayoutInflater.from(this);

        // 读取置顶View
        topListView = inflater.inflate(R.layout.view_circle_top, null);

        //置顶帖子listview
        mTopListView = (InnerListView) topListView.findViewById(R.id.top_list_view);
        mFab = (ImageButton) findViewById(R.id.fab);

        //判断是否加入这个圈子
        View isJoinGroupView = getLayoutInflater().inflate(R.layout.join_group_dialog, null, false);
        // One dialog is built here and reused for every tap on the floating button; its cancel and
        // confirm views are then looked up inside the dialog, not the activity.
        mIsJoinDialog = DialogCreator.createNormalDialog(this, isJoinGroupView, DialogCreator.Position.CENTER);

        mCancel = (TextView) mIsJoinDialog.findViewById(R.id.cancel);
        mConfirm = (TextView) mIsJoinDialog.findViewById(R.id.confirm);
    }

    @Override
    protected void initialization() {
        // With no extras the screen shows a toast and finishes; mAdapter then stays null, which is
        // why bindEvent checks it before setting the load-more listener.
        bundle = getIntent().getExtras();
        if (bundle == null) {
            showShortToast("数据错误...即将退出界面");
            finish();
        } else {
            // groupId defaults to 0 when "group_id" is absent and is sent with every request
            // below.
            groupId = bundle.getInt("group_id");
            String title = bundle.getString("title");
            mAppBarTitle.setText(title);
            mAppBarMore.setVisibility(View.INVISIBLE);

            mTopList = new ArrayList<>();
            mTopAdapter = new StickyItemAdapter(this, mTopList);
            mTopListView.setAdapter(mTopAdapter);

            //下拉刷新圈子
            mRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
            mListView.setItemAnimator(new DefaultItemAnimator());
            mListView.setLayoutManager(new LinearLayoutManager(this));
            // Starts with no data; httpRefreshCircle fills it with setNewData and httpLoadCircle
            // appends.
            mAdapter = new ShareTabAdapter(null, this, TAG, TAG);
            mAdapter.openLoadAnimation(2);
            mAdapter.isFirstOnly(false);
            // Page size 10, matching the "fewer than 10" checks that end loading in
            // httpRefreshCircle and httpLoadCircle.
            mAdapter.openLoadMore(10);
            mListView.setAdapter(mAdapter);
            mAdapter.setLoadMoreFailedView(inflater.inflate(R.layout.view_load_fail_bottom, null));
            // After this, the adapter's positions include the header, so code that maps a position
            // to getData() subtracts getHeaderViewsCount().
            mAdapter.addHeaderView(topListView);
        }
        // Registered even when the screen is finishing because extras were missing; onDestroy
        // unregisters it either way.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mEmptyBtn.setOnClickListener(this);
        mTopView.setOnClickListener(this);
        mFab.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        // mAdapter is null only when initialization found no extras.
        if (mAdapter != null) {
            mAdapter.setOnLoadMoreListener(this);
        }

        // The pinned list has no header of its own, so the clicked position indexes mTopList
        // directly.
        mTopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmengEventStatistics.eventStatistics(CircleDetailActivity.this, UmengEvent.EVENT_LOOK_TOP_POSTS);
                Intent intent = new Intent(CircleDetailActivity.this, ShareDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // Reads mTopList at click time, so it sees the list last assigned by
                // httpTopCircle.
                bundle.putInt("posts_id", mTopList.get(position).postsId);
                bundle.putString("tab_name", TAG);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;

            case R.id.follow_btn:
                // Following is attempted only when AuthLogin.isLogin(this) reports a logged-in
                // user.
                if (AuthLogin.getInstance().isLogin(this)) {
                    httpFollowCircle();
                }
                break;

            case R.id.top_view:
                // Adds the stored detail JSON to the launch bundle so CircleAboutActivity gets
                // group_id, title and the raw circle data together.
                bundle.putString("json_data", topJsonData);
                UmengEventStatistics.eventStatistics(CircleDetailActivity.this, UmengEvent.EVENT_LOOK_GROUP_DETAILS);
                openActivityWithBundle(CircleAboutActivity.class, bundle);
                break;

            case R.id.empty_btn:
                // Retries the whole chain from the circle detail, so a success also reloads the
                // pinned posts and page 1.
                httpGetCircleDetail();
                break;
            case R.id.fab:
                if (AuthLogin.getInstance().isLogin(this)) {
                    // 未关注该圈子时弹出窗口选择是否关注，已经关注则直接跳转发布页面
                    if (mFollowBtn.getVisibility() != View.GONE) {
                        // 显示对话框
                        mIsJoinDialog.show();
                    } else {
                        UmengEventStatistics.eventStatistics(CircleDetailActivity.this, UmengEvent.EVENT_SHARE_GROUP_POSTS);
                        Intent intent = new Intent(this, ShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("group_id", groupId);
                        bundle.putString("group_name", groupName);
                        bundle.putString("tag", TAG);
                        intent.putExtras(bundle);
                        // Started for a result so a successful post triggers onActivityResult and
                        // reloads the list.
                        startActivityForResult(intent, REFRESH_DATA);
                    }
                }
                break;
            case R.id.confirm:
                // 确认关注
                httpFollowCircle();
                mIsJoinDialog.dismiss();

                break;
            case R.id.cancel:
                mIsJoinDialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at the circle detail, so header counts and pinned posts refresh
        // along with page 1.
        currentPage = 1;
        httpGetCircleDetail();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request because httpLoadCircle sends currentPage as it
        // stands.
        currentPage = currentPage + 1;
        httpLoadCircle();
    }

    /***
     * 先退出全屏播放，否则释放所有视频后返回
     */
    @Override
    public void onBackPressed() {
        // When a video is in full-screen mode, back only leaves full screen and the activity
        // stays.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        // Videos are released before the activity is left so none keeps playing.
        GSYVideoPlayer.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    protected void doMoreInOnCreate() {
        // First load of the screen; the detail response starts the pinned and post-list requests.
        httpGetCircleDetail(); //获取详情
    }

    /**
     * 更新其他界面传递过来的信息
     *
     * @param baseEvent 传递过来的数据
     */
    public void onEventMainThread(BaseEvent baseEvent) {
        // Events are handled only for a logged-in user and only from these four sources; the
        // follow event this screen posts itself carries TAG as its name, so it is not handled
        // here.
        if (AuthLogin.getInstance().isLogin() &&
                (baseEvent.activityName.equals("CircleAboutActivity")
                        || baseEvent.activityName.equals("ShareDetailActivity")
                        || baseEvent.activityName.equals("share_back")
                        || baseEvent.activityName.equals("LoginActivity"))) {
            switch (baseEvent.actionType) {
                case BaseAction.CD_QUIT_CIRCLE:                                               //未关注圈子
                    isFollow = 0;
                    // Shows the follow button again so the floating button falls back to the join
                    // dialog.
                    mFollowBtn.setVisibility(View.VISIBLE);
                    break;

                case 113:                                               //关注圈子
                    isFollow = 1;
                    // Action 113 marks the circle as followed and hides the button, so the
                    // floating button opens the posting screen directly.
                    mFollowBtn.setVisibility(View.GONE);
                    break;

                case 110:                                               //更新分享信息
                    // Action 110 passes the bundle to refreshItem, which checks tab name, bounds
                    // and post id.
                    refreshItem(baseEvent.bundle);
                    break;

                case BaseAction.SHARE_BACK_PRESSED:                                               //分享计数
                    if (baseEvent.bundle != null) {
                        String tabName = baseEvent.bundle.getString("tab_name");
                        // Counts a share only for rows opened from this screen's list.
                        if (!TextUtils.isEmpty(tabName) && tabName.equals(TAG)) {
                            int position = baseEvent.bundle.getInt("position");
                            int offset = mAdapter.getHeaderViewsCount();
                            // The bundle position is an adapter position; e.g. with one header,
                            // position 3 maps to getData() index 2, while notifyItemChanged takes
                            // the adapter position unchanged.
                            mAdapter.getData().get(position - offset).shareCount++;
                            mAdapter.notifyItemChanged(position);
                        }
                    }
                    break;

                case 115:                                               //刷新圈子数据
                    // Action 115 reruns the full load, header first, then pinned posts and page 1.
                    doMoreInOnCreate();
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the subscriber registered in initialization and frees the
        // ActivityTaskManager key before the base class tears down.
        EventBus.getDefault().unregister(this);
        ActivityTaskManager.getInstance().removeActivity(TAG);
        super.onDestroy();
    }

    /**
     * 初始化圈子信息
     */
    private void initTopData(JSONObject data) {

        // Kept so the about page and the follow event get the same circle data.
        topJsonData = data.toString();

        //圈子星球类型
        groupType = data.optInt("group_star_type");

        //获取星球头像
        String image = data.optString("group_image");
        // The image URL is the server path with ImageAdaptive's avatar-size suffix appended.
        mCircleAvatar.setImageURI(String.format("%s%s", image, ImageAdaptive.getInstance().avatarSize()));

        //获取名字
        groupName = data.optString("group_name");
        mCircleName.setText(groupName);

        //获取贴子数
        int label_count = data.optInt("status_num");
        // Counts are formatted by SimplifyNumberUtlis.intToString before being shown.
        mPostsCount.setText(String.format("帖子 %s", SimplifyNumberUtlis.intToString(label_count)));

        //粉丝数
        int fans_count = data.optInt("user_num");
        mFansCount.setText(String.format("粉丝 %s", SimplifyNumberUtlis.intToString(fans_count)));
        // optInt yields 0 when "joined" is absent, which shows the follow button.
        isFollow = data.optInt("joined");
        //未关注时显示关注按钮
        if (isFollow == 0) {
            mFollowBtn.setVisibility(View.VISIBLE);
        } else {
            mFollowBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新圈子item
     *
     * @param bundle 数据bundle
     */
    private void refreshItem(Bundle bundle) {
        if (bundle == null) return;
        String tabName = bundle.getString("tab_name");
        // Only rows opened from this screen's list, marked by tab_name equal to TAG, are patched.
        if (TextUtils.isEmpty(tabName) || !tabName.equals(TAG)) return;

        int position = bundle.getInt("position");
        int postsId = bundle.getInt("posts_id");

        int offset = mAdapter.getHeaderViewsCount();
        // Rejects stale or out-of-range positions; e.g. with one header, position 0 maps to index
        // -1 and is skipped, and a row whose posts id differs after a refresh is left alone.
        if (position - offset >= 0 && position - offset < mAdapter.getData().size() &&
                postsId == mAdapter.getData().get(position - offset).postsId) {

            mAdapter.getData().get(position - offset).isStar = bundle.getInt("is_star");
            mAdapter.getData().get(position - offset).isDespise = bundle.getInt("is_despise");
            mAdapter.getData().get(position - offset).starCount = bundle.getInt("star_count");
            mAdapter.getData().get(position - offset).despiseCount = bundle.getInt("despise_count");

            mAdapter.getData().get(position - offset).isCuddle = bundle.getInt("is_cuddle");
            mAdapter.getData().get(position - offset).cuddleCount = bundle.getInt("cuddle_count");
            mAdapter.getData().get(position - offset).commentCount = bundle.getInt("comment_count");

            // Redraws only the changed row, using the adapter position that includes the header.
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Posted to the refresh layout's queue so the work runs after the current call returns;
        // the pinned and page-1 requests then run side by side.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpTopCircle();
                // Skipped when a page-1 request is already running; the pinned-post request above
                // is sent either way.
                httpRefreshCircle();
            }
        });
    }

    //获取圈子的详情-------------------------------------------------------------------------
    private void httpGetCircleDetail() {
        String url = "https://203.0.113.10:8693/v9/group/getGroupInfo";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        // On success the header is filled and refreshData continues the chain; on a failed result
        // or network error the spinner stops and the empty view shows a retry message.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    initTopData(result.getData());
                    // The spinner is not stopped here; httpRefreshCircle stops it when page 1
                    // arrives.
                    refreshData();
                } else {
                    mRefreshLayout.setRefreshing(false);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyText.setText("请求数据失败,点击按钮刷新");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefreshLayout.setRefreshing(false);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyText.setText(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //加入&关注圈子 -------------------------------------------------------------------------
    private void httpFollowCircle() {
        String url = "https://203.0.113.10:8693/v9/group/userJoinGroup";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("CircleAdapter", response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // A false or missing "result" is read as already followed; both outcomes hide
                    // the follow button.
                    boolean joined = result.getData().optBoolean("result");
                    if (joined) {

                        UmengEventStatistics.eventStatistics(CircleDetailActivity.this, UmengEvent.EVENT_FOLLOW_GROUP);
                        showShortToast("关注成功");
                        bundle.putString("json_data", topJsonData);
                        // Tells other screens about the follow, passing the launch bundle with the
                        // circle JSON added.
                        EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.CD_FOLLOW_CIRCLE, bundle));
                        mFollowBtn.setVisibility(View.GONE);
                    } else {
                        showShortToast("已关注该圈子");
                        mFollowBtn.setVisibility(View.GONE);
                    }
                } else {
                    showShortToast("关注失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //获取圈子信息 刷新-------------------------------------------------------------------------
    private void httpRefreshCircle() {
        // Drops the call while a page-1 request is running; the flag is cleared in both callbacks.
        if (isLoading) return;
        isLoading = true;
        mRefreshLayout.setRefreshing(true);
        String url = "https://203.0.113.10:8693/v9/group/getGroupStatusList";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        // Always page 1 here, whatever currentPage holds; callers reset currentPage to 1
        // themselves.
        params.put("page", "1");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                // Cleared before the result is checked so a failed result still allows the next
                // refresh.
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
                if (result.isReqSuccess()) {
                    mEmptyView.setVisibility(View.GONE);
                    JSONObject data = result.getData();
                    int serverTime = data.optInt("server_time");
                    // The server's time is passed to the adapter together with the new page.
                    mAdapter.setServerTime(serverTime);

                    List<ShareItem> mList = ShareItem.getList(data.optJSONArray("list"));
                    // Replaces the whole list and then drops any footer left by an earlier
                    // end-of-list state.
                    mAdapter.setNewData(mList);
                    mAdapter.removeAllFooterView();
                    // A short page means nothing more to load; e.g. 0 items shows the no-data
                    // footer, 7 items the no-more footer, and exactly 10 leaves load-more open.
                    if (mList.size() < 10) {
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        View view;
                        if (mList.size() == 0) {
                            view = inflater.inflate(R.layout.item_no_data, (ViewGroup) mListView.getParent(), false);
                        } else {
                            view = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                        }
                        mAdapter.addFooterView(view);
                    }
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyText.setText("请求数据失败,点击按钮刷新");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                mRefreshLayout.setRefreshing(false);

                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyText.setText(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //获取圈子信息 加载更多
    private void httpLoadCircle() {
        String url = "https://203.0.113.10:8693/v9/group/getGroupStatusList";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        params.put("page", String.valueOf(currentPage));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    List<ShareItem> mList = ShareItem.getList(data.optJSONArray("list"));
                    // Appends to the rows already shown; currentPage has already been raised by
                    // onLoadMoreRequested.
                    mAdapter.addData(mList);
                    // Fewer than 10 rows ends paging; e.g. a page with 4 items stops load-more and
                    // adds the no-more footer.
                    if (mList.size() < 10) {
                        mAdapter.loadComplete();
                        mAdapter.removeAllFooterView();
                        View view = inflater.inflate(R.layout.item_no_more_data, (ViewGroup) mListView.getParent(), false);
                        mAdapter.addFooterView(view);
                    }
                } else {
                    // Rolls the page back so the next load-more asks for the same page again.
                    currentPage = currentPage - 1;
                    mAdapter.showLoadMoreFailedView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same rollback on a network error, then the adapter shows the failure view set in
                // initialization.
                currentPage = currentPage - 1;
                mAdapter.showLoadMoreFailedView();
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 获取置顶界面的数据
     */
    private void httpTopCircle() {
        String url = "https://203.0.113.10:8693/v9/group/getGroupTopStatusList";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    // Replaces the list object, so the item click listener, which reads mTopList,
                    // indexes the same list the adapter shows.
                    mTopList = ShareItem.getList(data.optJSONArray("list"));
                    mTopAdapter.setData(mTopList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH_DATA) {
            if (resultCode == RESULT_OK) {
                // Reloads pinned posts and page 1 directly, without refreshing the circle header.
                currentPage = 1;
                httpTopCircle();
                httpRefreshCircle();
            }
        }
    }
}
