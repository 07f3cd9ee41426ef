/*
 * Shows a user's profile page: a collapsing header with background, avatar, nickname, introduction
 * and follow/fan counts, above a pager with three tab fragments. The "type" extra chooses between
 * another user's page (follow button, a bottom "more" dialog with report and other-info rows) and
 * the viewer's own page (edit entries, like total, delete row). doMoreInOnCreate starts a Volley
 * profile request, and its success path calls initTopView, which fills the header and builds the
 * pager once, then only retitles the same fragments on later reloads. Follow and unfollow requests
 * flip the button state and post EventBus events. Events posted by a fixed set of other screens
 * refresh the header, start a share or notify the tabs; registration happens in initialization and
 * is undone in onDestroy.
 */
package com.velsaria.syouhui.ui.find.circle;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.VideoAuthorDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.record.PersonReportActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.FollowsAndFansActivity;
import com.velsaria.syouhui.activity.personal.person.EditInfoActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bean.FriendItem;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.studio.jframework.widget.tag.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single onClick handles clicks from the page and from the bottom dialog, dispatching on view
 * id.
 */
public class FriendDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sender name on every BaseEvent this class posts, and the log tag for profile responses.
     */
    public static final String TAG = "FriendDetailActivity";
    public static final String VIDEO_WORK_INFO = "video_work_info";
    //shareView

    private View mLine;
    /**
     * Share rows inside the bottom dialog; findViews hides them, so the dialog shows only report,
     * other-info, delete and cancel rows.
     */
    private TextView mWeChatFriend;
    private TextView mWeChatGroup;
    private TextView mQQZone;

    //top
    private CollapsingToolbarLayout mCollapsingLayout;
    private Toolbar mToolBar;
    private TextView mToolBarTitle;
    private AppBarLayout mAppBarLayout;
    private TextView mEdit;
    private ImageView mMore;
    private TextView mTotalNum;
    private SimpleDraweeView mTopImage;
    private SimpleDraweeView mTopAvatar;
    private SearchTextView mFollowCount;
    private SearchTextView mFansCount;
    private PagerSlidingTabStrip mTabLayout;
    private ViewPager mViewPager;
    private TextView mTopNick;
    private Button mFollowBtn;
    private TextView mIntroduce;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyText;
    private Button mEmptyBtn;
    private TextView mEditInfo;

    /**
     * The three tab fragments are created together in initTopView after the first successful load
     * and stay null before that, so event handlers check them first.
     */
    FriendVideoWorksFragment videoWorksFragment;
    FriendPostsFragment postsFragment;
    FriendCircleFragment circleFragment;
    //moreDialog
    private TextView mReport;
    private TextView mDelWork;
    private TextView mMoreInfo;
    private Button mMoreCancel;
    /**
     * Bottom dialog built from the dialog_kl_more layout in findViews and shown by the more icon.
     */
    private Dialog moreDialog;

    /**
     * Pager backing list, shared by reference with TabViewAdapter; initTopView fills it only while
     * it is empty.
     */
    private List<PagerBaseFragment> fragments;
    private TabViewAdapter adapter;
    private WXShare wechar;
    private QQShares qqShares;
    //bundle
    private Bundle bundle;
    /**
     * Id of the profile being shown, sent as look_id when loading and as other_id when following
     * or unfollowing.
     */
    private int friendId;
    /**
     * 1 when the viewer follows this user, 0 otherwise; set from has_follow and by the
     * follow/unfollow responses, and it decides which request a follow-button tap starts.
     */
    private int currentFollow = 0;
    /**
     * FRIEND or ME from the extras; a missing key reads as 0, which initialization handles like ME
     * because only FRIEND is tested there.
     */
    private int type;
    /**
     * Parsed user from the last profile load, attached to the follow event.
     */
    private FriendItem friendItem;
    //shareState
    private AppSharePreference appSp;
    /**
     * Avatar URL received from an EDIT_INFO event; sent back on leaving the own page when
     * non-empty.
     */
    private String imgHead;
    private TextView mCollect;
    private final static int FRIEND = 1;
    private final static int ME = 2;

    /**
     * Counts from the last profile response; optInt leaves them 0 for missing keys.
     */
    private int follows_num;
    private int fans_num;
    private int like_num;
    private int shipin_num;
    private int group_num;
    private int status_num;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_friend_detail);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mEdit = (TextView) findViewById(R.id.tv_edit);
        mMore = (ImageView) findViewById(R.id.iv_more);
        mTotalNum = (TextView) findViewById(R.id.tv_like_total_num);
        mCollapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mTopImage = (SimpleDraweeView) findViewById(R.id.top_image);
        mTopAvatar = (SimpleDraweeView) findViewById(R.id.top_avatar);
        mTopNick = (TextView) findViewById(R.id.top_nick);
        mFollowBtn = (Button) findViewById(R.id.top_follow_btn);
        mFollowCount = (SearchTextView) findViewById(R.id.top_follow);
        mFansCount = (SearchTextView) findViewById(R.id.top_fans);
        mTabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIntroduce = (TextView) findViewById(R.id.tv_introduce);
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyBtn = (Button) findViewById(R.id.empty_btn);
        mEditInfo = (TextView) findViewById(R.id.edit_info);
        //shareView
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_kl_more, null);
        mWeChatFriend = (TextView) view.findViewById(R.id.more_chat_friend);
        mWeChatGroup = (TextView) view.findViewById(R.id.more_chat_group);
        mQQZone = (TextView) view.findViewById(R.id._more_qq_space);
        mLine = view.findViewById(R.id.line);
        mReport = (TextView) view.findViewById(R.id.more_report);
        mDelWork = (TextView) view.findViewById(R.id.more_del_work);
        mMoreInfo = (TextView) view.findViewById(R.id.more_look_other_info);
        mMoreCancel = (Button) view.findViewById(R.id.more_cancel);
        // The dialog is bottom-positioned; later code only shows or dismisses it.
        moreDialog = DialogCreator.createNormalDialog(this, view, DialogCreator.Position.BOTTOM);
        mWeChatFriend.setVisibility(View.GONE);
        mWeChatGroup.setVisibility(View.GONE);
        mQQZone.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        mReport.setVisibility(View.VISIBLE);
        mMoreInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the extras, sets which header and dialog views appear for the page type, and prepares
     * the toolbar and the fragment list.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initialization() {
        wechar = new WXShare(this);
        qqShares = new QQShares(this);

        //get bundle 如果为null 结束界面
        bundle = getIntent().getExtras();
        // With no extras there is no friend id to load, so the screen shows a toast and finishes.
        if (bundle == null) {
            showShortToast("数据有误...即将推出界面...");
            finish();
        } else {
            friendId = bundle.getInt("friend_id");
            type = bundle.getInt("type");
            if (type == FRIEND) {
                mTotalNum.setVisibility(View.GONE);
                mEdit.setVisibility(View.GONE);
                mMore.setVisibility(View.VISIBLE);
                mEditInfo.setVisibility(View.INVISIBLE);
                mDelWork.setVisibility(View.GONE);
            } else {
                mTotalNum.setVisibility(View.VISIBLE);
                mMore.setVisibility(View.GONE);
                mEdit.setVisibility(View.VISIBLE);
                mEditInfo.setVisibility(View.VISIBLE);
                mDelWork.setVisibility(View.VISIBLE);
            }
            // The follow button appears only when getIsAuth() is 1 and the page belongs to another
            // user; the own page never shows it.
            if (MyApplication.getInstance().getIsAuth() == 1) {
                if (type == FRIEND) {
                    mFollowBtn.setVisibility(View.VISIBLE);
                } else {
                    mFollowBtn.setVisibility(View.GONE);
                }
            } else {
                mFollowBtn.setVisibility(View.GONE);
            }
            mToolBar.setTitle("");
            setSupportActionBar(mToolBar);
            // The default up arrow is turned off and a custom navigation icon is set; bindEvent
            // routes its click to onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mToolBar.setNavigationIcon(R.drawable.icon_left_back);
            fragments = new ArrayList<PagerBaseFragment>();
        }

        //eventBus
        EventBus.getDefault().register(this);

    }

    @Override
    protected void bindEvent() {
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mEmptyBtn.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mFansCount.setOnClickListener(this);
        mFollowCount.setOnClickListener(this);
        mEditInfo.setOnClickListener(this);
        mMoreCancel.setOnClickListener(this);
        mWeChatFriend.setOnClickListener(this);
        mWeChatGroup.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mMoreInfo.setOnClickListener(this);
        mQQZone.setOnClickListener(this);
        mMore.setOnClickListener(this);
        // Going through onBackPressed means the own page posts its summary event whether the user
        // taps the icon or the system back key.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    // 完全展开时
                    mToolBar.setNavigationIcon(R.drawable.icon_left_back);

                } else {
                    // 折叠时
                    mToolBar.setNavigationIcon(R.drawable.icon_left_back);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A local bundle declared in one case shadows the field in later cases of the same switch.
        switch (v.getId()) {
            case R.id.top_fans:
                // The fans screen gets the same extras, so it sees the same friend_id.
                openActivityWithBundle(FriendFansActivity.class, bundle);
                break;
            case R.id.top_follow:
                // When the shown user is the viewer, the viewer's own follows screen opens with
                // type 1; otherwise FriendFollowActivity gets this page's extras.
                if (friendId == MyApplication.getInstance().getUserId()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    openActivityWithBundle(FollowsAndFansActivity.class, bundle);
                } else {
                    openActivityWithBundle(FriendFollowActivity.class, bundle);
                }
                break;
            case R.id.follow_btn:
            case R.id.top_follow_btn:
                // Nothing happens unless isLogin(this) returns true.
                if (AuthLogin.getInstance().isLogin(this)) {
                    // Following needs no confirmation; unfollowing shows a dialog whose second
                    // listener posts SUB_FRIEND and then sends the unfollow request, so that event
                    // is posted before the server answers.
                    if (currentFollow == 0) {
                        httpFollowFriend();
                    } else {
                        SystemDialog.getInstance().showSystemDialog(this, "确定取消关注该圣友吗?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.SUB_FRIEND));
                                httpDestroyFriend();
                                dialogInterface.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.empty_btn:
                // The empty layout's button retries the profile load after a failure.
                httpGetFriendInfo();
                break;
            case R.id.tv_edit:
            case R.id.edit_info:
                openActivityWithBundle(EditInfoActivity.class, bundle);
                break;
            case R.id.iv_more:
                moreDialog.show();
                break;
            case R.id.more_report:
                // The report screen gets type 1 and the friend id as type_id; the dialog stays
                // open behind it.
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                bundle2.putInt("type_id",friendId);
                openActivityWithBundle(PersonReportActivity.class, bundle2);
                break;
            case R.id.more_look_other_info:
                // The dialog is dismissed before VideoAuthorDetailActivity opens with the friend
                // id under the key "id".
                moreDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("id", friendId);
                Intent intent = new Intent(this, VideoAuthorDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.more_cancel:
                moreDialog.dismiss();
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Starts the profile load; event action 115 calls it again to reload.
        httpGetFriendInfo();

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //eventBus接收事件
    public void onEventMainThread(BaseEvent baseEvent) {
        if (AuthLogin.getInstance().isLogin()) {
        } else {
            return;
        }
        if (baseEvent.activityName.equals("ShareDetailActivity") ||
                baseEvent.activityName.equals("LoginActivity") ||
                baseEvent.activityName.equals("EditInfoActivity") ||
                baseEvent.activityName.equals("PublishActivity") ||
                baseEvent.activityName.equals("ShortVideoDetailActivity")) {

            switch (baseEvent.actionType) {
                case BaseAction.SHARE:
                    // A SHARE event carries the share target, media kind, URL and text, which are
                    // passed straight to ShareVideo.
                    Bundle bundle = baseEvent.bundle;
                    int shareType = bundle.getInt("share_type");
                    int media_type = bundle.getInt("media_type");
                    String share_url = bundle.getString("share_url");
                    String share_content = bundle.getString("share_content");
                    ShareVideo(shareType, share_url, share_content, media_type);
                    break;
                case BaseAction.EDIT_INFO:
                    // An EDIT_INFO event copies the edited intro, avatar and name into the header;
                    // an empty intro gets the placeholder text, and the avatar is kept for
                    // onBackPressed.
                    Bundle bundle1 = baseEvent.bundle;
                    imgHead = bundle1.getString("head");
                    String intro = bundle1.getString("intro");
                    String name = bundle1.getString("name");
                    if (TextUtils.isEmpty(intro)) {
                        mIntroduce.setText("我好像忘记写个人介绍了....");
                    } else {
                        mIntroduce.setText(intro);
                    }
                    if (!TextUtils.isEmpty(imgHead)) {
                        mTopAvatar.setImageURI(imgHead);
                    }
                    mTopNick.setText(name);

                    break;
                // Action 110 forwards the event bundle to the posts tab once it exists.
                case 110:
                    if (postsFragment != null) {
                        postsFragment.onRefreshItem(baseEvent.bundle);
                    }
                    break;
                // Action 115 reloads the header and asks the circle and posts tabs to refresh.
                case 115:
                    doMoreInOnCreate();
                    if (circleFragment != null) {
                        circleFragment.onNotify();
                        postsFragment.onNotify();
                    }
                    break;
                // DEL_WORK asks only the video tab to refresh.
                case BaseAction.DEL_WORK:
                    if (videoWorksFragment != null) {
                        videoWorksFragment.onNotify();
                    }
                    break;

            }
        }
    }

    /**
     * shareType 1 and 2 share through WXShare with 0 or 1 as its second argument, and 3 shares
     * through QQShares; media_type 1 picks the picture wording and any other value the video
     * wording. Any other shareType does nothing.
     */
    private void ShareVideo(int shareType, String share_url, String share_content, int media_type) {
        switch (shareType) {
            case 1:
                // The share-state flags and the "video_share" marker are written to preferences
                // before the share starts.
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("video_share").apply();
                // The thumbnail is decoded from the update_icon drawable for each WeChat share.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                wechar.init();
                if (media_type == 1) {
                    wechar.share("分享友伴图片", 0, share_url, bmp, "");
                } else {
                    wechar.share("分享友伴视频", 0, share_url, bmp, "");
                }

                break;
            case 2:

                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("video_share").apply();
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.update_icon);
                wechar.init();
                if (media_type == 1) {
                    wechar.share(share_content, 1, share_url, bmp, "分享友伴图片");
                } else {
                    wechar.share(share_content, 1, share_url, bmp, "分享友伴视频");
                }

                break;
            case 3:
                qqShares.init();
                appSp.putStatusShareState(true);
                if (media_type == 1) {

                    qqShares.share(share_content, "分享友伴图片", share_url, null, 1);
                } else {

                    qqShares.share(share_content, "分享友伴视频", share_url, null, 1);
                }

                break;

        }

    }

    //http获取用户信息
    private void httpGetFriendInfo() {
        // Profile load: posts the session fields plus look_id. On success the empty layout is
        // hidden and the data goes to initTopView; on a failed result or network error the empty
        // layout shows a message and its button can retry.
        showProgressDialogCanCel("正在加载...请稍后...", false);
        String url = "https://api.app.example:8080/v1/user/lookUserInfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("look_id", String.valueOf(friendId));

        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, s);
                ResponseResult responseResult = new ResponseResult(s);
                // Dismissing before the branch closes the progress dialog on both outcomes of a
                // received response.
                fastDismissProgressDialog();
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
            public void onErrorResponse(VolleyError volleyError) {
                fastDismissProgressDialog();
                mEmptyText.setText(getString(R.string.network_error));
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        });

        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    //初始化md数据
    private void initTopView(JSONObject data) {
        // Every header value is read from the "user" object inside the response data.
        friendItem = FriendItem.getEntity(data.optJSONObject("user"));
        mTopImage.setImageURI(data.optJSONObject("user").optString("background_image"));
        if (!TextUtils.isEmpty(data.optJSONObject("user").optString("introduce"))) {
            mIntroduce.setText(data.optJSONObject("user").optString("introduce"));
        } else {
            mIntroduce.setText("我好像忘记写个人介绍了.....");
        }

        // The avatar URL is the server value with avatarSize()'s result appended directly, no
        // separator, as the "%s%s" format joins them.
        mTopAvatar.setImageURI(String.format("%s%s", data.optJSONObject("user").optString("avatar"),
                ImageAdaptive.getInstance().avatarSize()));
        mTopNick.setText(data.optJSONObject("user").optString("username"));
        mToolBarTitle.setText(data.optJSONObject("user").optString("username"));

        follows_num = data.optJSONObject("user").optInt("follows_num");
        fans_num = data.optJSONObject("user").optInt("fans_num");
        // The like total comes from the star_num key.
        like_num = data.optJSONObject("user").optInt("star_num");

        shipin_num = data.optJSONObject("user").optInt("shipin_num");
        group_num = data.optJSONObject("user").optInt("group_num");
        status_num = data.optJSONObject("user").optInt("status_num");
        // Counts go through SimplifyNumberUtlis.intToString before display.
        mFollowCount.setText(String.format("关注 %s", SimplifyNumberUtlis.intToString(follows_num)));
        mFansCount.setText(String.format("\u7c89\u4e1d %s", SimplifyNumberUtlis.intToString(fans_num)));
        mTotalNum.setText(String.format("\u88ab\u8d5e %s\u6b21", SimplifyNumberUtlis.intToString(like_num)));
        // has_follow 1 counts as followed; any other value, including a missing key (0), counts as
        // not followed. Both branches use the same colour and background and differ only in text.
        currentFollow = data.optJSONObject("user").optInt("has_follow");
        if (currentFollow == 1) {
            mFollowBtn.setText("取消关注");
            mFollowBtn.setTextColor(getResources().getColor(R.color.white));
            mFollowBtn.setBackgroundResource(R.drawable.while_color_sup);
        } else {
            mFollowBtn.setText("+ 关注");
            mFollowBtn.setTextColor(getResources().getColor(R.color.white));
            mFollowBtn.setBackgroundResource(R.drawable.while_color_sup);
        }
        // Fragments are created only on the first successful load; on reloads only their titles
        // change, so the pager keeps the same instances.
        if (videoWorksFragment == null) {
            videoWorksFragment = new FriendVideoWorksFragment();
            postsFragment = new FriendPostsFragment();
            circleFragment = new FriendCircleFragment();
            videoWorksFragment.setArguments(bundle);
            postsFragment.setArguments(bundle);
            circleFragment.setArguments(bundle);
        }
        // Each title is a label plus the shortened count in parentheses, e.g. shipin_num 12 gives
        // the works label followed by "(" + intToString(12) + ")".
        videoWorksFragment.setTitle("作品(" + SimplifyNumberUtlis.intToString(shipin_num) + ")");
        postsFragment.setTitle("动态(" + SimplifyNumberUtlis.intToString(status_num) + ")");
        circleFragment.setTitle("圈子(" + SimplifyNumberUtlis.intToString(group_num) + ")");
        // The adapter is created and attached once; setOffscreenPageLimit(3) keeps all three tabs
        // alive while swiping.
        if (fragments.isEmpty()) {
            fragments.add(videoWorksFragment);
            fragments.add(postsFragment);
            fragments.add(circleFragment);
            adapter = new TabViewAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(adapter);
            mViewPager.setOffscreenPageLimit(fragments.size());
        }
        // The tab strip is bound again on every load, after the titles above are set.
        mTabLayout.setViewPager(mViewPager);
    }

    //关注
    private void httpFollowFriend() {
        // Follow request with other_id set to the friend id. On success an analytics event is
        // recorded; a true "result" shows a toast and posts FD_FOLLOW_FRIEND with friend_id, the
        // returned follows_num and friendItem, while false shows an already-followed toast. Both
        // cases mark the user as followed.
        String url = "https://203.0.113.10:8693/v9/group/followUser";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(friendId));

        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("FollowFriendAdapter", s);
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()){
                    UmengEventStatistics.eventStatistics(FriendDetailActivity.this, UmengEvent.EVENT_FOLLOW_FRIEND);
                    JSONObject data = responseResult.getData();
                    if (data.optBoolean("result")){
                        showShortToast("关注成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("friend_id", friendId);
                        bundle.putInt("follow_count",data.optInt("follows_num"));
                        bundle.putParcelable("friend_item",friendItem);
                        EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.FD_FOLLOW_FRIEND, bundle));

                    }else {
                        showShortToast("已关注该圣友");
                    }
                    currentFollow = 1;
                    mFollowBtn.setText("取消关注");
                    mFollowBtn.setTextColor(getResources().getColor(R.color.white));
                    mFollowBtn.setBackgroundResource(R.drawable.while_color_sup);
                    // Requesting layout lets the collapsing header measure again after the button
                    // text changes.
                    mCollapsingLayout.requestLayout();

                }else {
                    // On a failed result the server's error text is shown and the follow state
                    // stays as it was.
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    //取消关注
    private void httpDestroyFriend() {
        // Unfollow request mirroring httpFollowFriend, but with no analytics and no friendItem in
        // the FD_QUIT_FRIEND event; both result values set the state to not followed.
        String url = "https://203.0.113.10:8693/v9/group/unfollowUser";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(friendId));
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("FollowFriendAdapter", s);
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()){
                    JSONObject data = responseResult.getData();
                    if (data.optBoolean("result")){
                        showShortToast("取消成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("friend_id", friendId);
                        bundle.putInt("follow_count",data.optInt("follows_num"));
                        EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.FD_QUIT_FRIEND, bundle));

                    }else {
                        showShortToast("已取消关注该圣友");
                    }
                    currentFollow = 0;
                    mFollowBtn.setText("+ 关注");
                    mFollowBtn.setTextColor(getResources().getColor(R.color.white));
                    mFollowBtn.setBackgroundResource(R.drawable.while_color_sup);
                    mCollapsingLayout.requestLayout();
                }else {
                    // On a failed result a fixed toast is shown and the follow state is kept.
                    showShortToast("取消失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    /**
     * Pager adapter over the shared fragment list; tab labels come from each fragment's title,
     * which initTopView sets.
     */
    public class TabViewAdapter extends FragmentPagerAdapter {
        private List<PagerBaseFragment> fragments;

        public TabViewAdapter(FragmentManager fm, List<PagerBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * On the own page, posts RE_ME_VIDEO_INFO before finishing with the current nickname, plus the
     * works and post counts only after a successful load has created the fragments, plus the
     * avatar only if an edit event supplied one.
     */
    @Override
    public void onBackPressed() {
        if (type == ME) {
            Bundle bundle = new Bundle();
            if (videoWorksFragment != null) {
                bundle.putInt("works", shipin_num);
            }
            if (postsFragment != null) {
                bundle.putInt("post", status_num);
            }
            if (!TextUtils.isEmpty(imgHead)) {
                bundle.putString("imgHead", imgHead);
            }
            bundle.putString("name", mTopNick.getText().toString());
            EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.RE_ME_VIDEO_INFO, bundle));
        }
        super.onBackPressed();
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
