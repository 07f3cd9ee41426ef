/*
 * Shows the signed-in user's own profile header above a one-page ViewPager that holds their posts
 * list. initialization builds a Bundle carrying the user id, attaches it to the single
 * MyPostsFragment and registers the activity with EventBus, which onDestroy undoes.
 * httpGetFriendInfo posts the id to the server. On success initTopView fills the header views, and
 * on failure the empty layout is shown, whose button repeats the request. Bus events from a few
 * named sources are passed to postsFragment, and back presses are offered to that fragment before
 * the activity handles them.
 */
package com.velsaria.syouhui.activity.personal.my;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.FriendItem;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.ui.find.circle.FriendFansActivity;
import com.velsaria.syouhui.ui.find.circle.FriendFollowActivity;
import com.velsaria.syouhui.widget.SearchTextView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的帖子列表界面
 */
public class MyStatusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag when the raw server response is printed.
     */
    public static final String TAG = "MyStatusActivity";
    //ToolBar
    private Toolbar mToolBar;
    //AppBar
    private AppBarLayout mAppBarLayout;
    //头部View
    private SimpleDraweeView mTopImage;
    private SimpleDraweeView mTopAvatar;
    private TextView mTopNick;
    private Button mFollowBtn;
    private SearchTextView mFollowCount;
    private SearchTextView mFansCount;
    //ViewPager
    private ViewPager mViewPager;
    //当前ViewPager显示的的Fragment集合
    private List<PagerBaseFragment> fragments;
    //传递给Fragment的参数
    private Bundle bundle;
    //当前用户的Id
    private int friendId;
    //Empty View
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
    private Button mEmptyBtn;
    //好友详情数据
    private FriendItem friendItem;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        // Returns false without reading savedState, so this activity restores nothing itself.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_status);
        // Colours the system bar with the app theme colour right after the layout is inflated.
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        // Every view field assigned here is dereferenced later in initialization, bindEvent and
        // the request callbacks, so these lookups must have run before any of those.
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mTopImage = (SimpleDraweeView) findViewById(R.id.top_image);
        mTopAvatar = (SimpleDraweeView) findViewById(R.id.top_avatar);
        mTopNick = (TextView) findViewById(R.id.top_nick);
        mFollowBtn = (Button) findViewById(R.id.top_follow_btn);
        mFollowCount = (SearchTextView) findViewById(R.id.top_follow);
        mFansCount = (SearchTextView) findViewById(R.id.top_fans);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyBtn = (Button) findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        // The id always comes from the logged-in user, so this screen only ever shows the current
        // user's data.
        friendId = MyApplication.getInstance().getUserId();
        bundle = new Bundle();
        //将要加载的用户信息，传递给Fragment
        bundle.putInt("friend_id", MyApplication.getInstance().getUserId());
        // The empty title leaves the header views in the collapsing app bar to show the profile.
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        // The default up arrow is turned off, and a custom icon is set instead. Its click is wired
        // by hand in bindEvent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolBar.setNavigationIcon(R.drawable.black_arrow_back);
        //Tab Fragment
        fragments = new ArrayList<>();
        // This field is set here and dereferenced without null checks in onBackPressed and
        // onEventMainThread, so both assume initialization has already run.
        postsFragment = new MyPostsFragment();
        postsFragment.setArguments(bundle);
        postsFragment.setTitle("动态");
        fragments.add(postsFragment);
        mViewPager.setAdapter(new TabViewAdapter(getSupportFragmentManager(), fragments));
        // The limit equals the page count, currently 1, so every page stays alive instead of being
        // destroyed when off screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // This pairs with the unregister in onDestroy. Without that call the bus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        mEmptyBtn.setOnClickListener(this);
        mFansCount.setOnClickListener(this);
        mFollowCount.setOnClickListener(this);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyStatusActivity.this.onBackPressed();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, so the dark arrow is used.
                // Any collapse, for example an offset of -10, switches to the white arrow.
                if (verticalOffset == 0) {
                    mToolBar.setNavigationIcon(R.drawable.black_arrow_back);
                } else {
                    mToolBar.setNavigationIcon(R.drawable.back_white);
                }
            }
        });

    }

    /**
     * The fans and follow counters open their list screens with the same bundle, so those screens
     * receive friend_id. The empty-layout button retries the profile request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_btn:
                httpGetFriendInfo();
                break;
            case R.id.top_fans:
                openActivityWithBundle(FriendFansActivity.class, bundle);
                break;
            case R.id.top_follow:
                openActivityWithBundle(FriendFollowActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        httpGetFriendInfo();
    }

    /**
     * Declared here but assigned only in initialization.
     */
    MyPostsFragment postsFragment;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread because of the method name. Events are dropped
     * whenever the user is not logged in.
     */
    public void onEventMainThread(BaseEvent event) {
        if (!AuthLogin.getInstance().isLogin()) {
            return;
        }
        if (event.activityName.equals("ShareDetailActivity") ||
                event.activityName.equals("ComposeActivity") ||
                event.activityName.equals("share_back")) {
            // Action 110 refreshes an item, 111 adds one and SHARE_BACK_PRESSED triggers a share
            // refresh, each using the event's bundle. Any other action type falls through and is
            // ignored.
            switch (event.actionType) {
                case 110:
                    postsFragment.onRefreshItem(event.bundle);
                    break;
                case 111:
                    postsFragment.addItem(event.bundle);
                    break;
                case BaseAction.SHARE_BACK_PRESSED:
                    postsFragment.onShareRefresh(event.bundle);
                    break;
            }
        }
    }

    private void httpGetFriendInfo() {
        // The progress dialog opened here is closed in both the success and the error callback, so
        // it is never left on screen after a reply or a failure.
        showProgressDialogCanCel("正在加载...请稍后...", false);
        String url = "https://203.0.113.10:8693/v9/group/getOtherUserInfo";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "shenyouhuiAPI");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        // The current user's id is sent as both user_id and other_id.
        params.put("user_id", String.valueOf(friendId));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(friendId));
        VolleyRequest post = new VolleyRequest(
                Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // The dialog is dismissed before branching, so it closes whether or not the server
                // reports success.
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                // On success the empty layout is hidden and the header is filled. On failure a
                // message is shown and the user can retry through empty_btn.
                if (responseResult.isReqSuccess()) {
                    mEmptyLayout.setVisibility(View.GONE);
                    initTopView(responseResult.getData());
                } else {
                    mEmptyText.setText("请求数据失败...稍后请重试...");
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                mEmptyText.setText(getString(R.string.network_error));
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
        );
        // The request runs asynchronously, and Volley delivers both listeners on the main thread,
        // so they can touch views directly.
        VolleyController.getInstance(this).addToQueue(post);
    }

    private void initTopView(JSONObject data) {
        // optString and optInt return an empty string or 0 for missing keys, so a partial response
        // still fills the header without throwing.
        friendItem = FriendItem.getEntity(data);
        mTopImage.setImageURI(data.optString("background_image"));
        // The avatar URL is the server value with the adaptive size suffix appended directly, with
        // no separator.
        mTopAvatar.setImageURI(String.format("%s%s", data.optString("avatar"), ImageAdaptive.getInstance().avatarSize()));
        mTopNick.setText(data.optString("username"));
        // Counts are shortened by SimplifyNumberUtlis before being placed after the label.
        mFollowCount.setText(String.format("关注 %s", SimplifyNumberUtlis.intToString(data.optInt("follows_num"))));
        mFansCount.setText(String.format("粉丝 %s", SimplifyNumberUtlis.intToString(data.optInt("fans_num"))));
        // The follow button is always hidden on this screen.
        mFollowBtn.setVisibility(View.GONE);
    }

    /**
     * Serves pages straight from the list it receives, so the page count and order follow that
     * list.
     */
    public class TabViewAdapter extends FragmentPagerAdapter {
        private List<PagerBaseFragment> fragments;

        public TabViewAdapter(FragmentManager fm, List<PagerBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int postion) {
            return fragments.get(postion);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the press first. Only when it returns false are all video players
        // released and the activity allowed to go back.
        if (!postsFragment.onBackPressed()) {
            GSYVideoPlayer.releaseAllVideos();
            super.onBackPressed();
        }
    }


    /**
     * These lifecycle overrides only call through to the base class and add no behaviour of their
     * own.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
