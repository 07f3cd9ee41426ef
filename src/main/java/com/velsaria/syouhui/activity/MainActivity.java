/*
 * Hosts the app's four main tabs (home, doctor, library, personal) in a ViewPager and keeps the
 * top bar, tab buttons, red-dot counters and chat unread badge in step with the selected page. On
 * creation it restores the login state, logs in to the chat server, seeds local biomarker data if
 * none exists, builds the pager and checks for an app update. It also fetches the invite code and
 * commits the push token. Push observers and getNoticeStatus feed reply counts into replyNum and
 * ArticleNum, which isShowRedDot and handlePageChange read to show or hide the counters. A network
 * receiver registered in onResume and unregistered in onPause refreshes pages when connectivity
 * returns, and chat events reach the badge through mHandler on the main thread.
 */
package com.velsaria.syouhui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.community.ReplyMeActivity;
import com.velsaria.syouhui.activity.doctor.DoctorFragment;
import com.velsaria.syouhui.activity.home.HomeFragment;
import com.velsaria.syouhui.activity.library.ArticleReplyMeActivity;
import com.velsaria.syouhui.activity.library.LibraryFragment;
import com.velsaria.syouhui.activity.personal.EditInfoActivity;
import com.velsaria.syouhui.activity.personal.PersonalFragment;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PushMessage;
import com.velsaria.syouhui.bean.sws_checklist_imgs;
import com.velsaria.syouhui.constants.EaseUI;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.push.ArticleObserver;
import com.velsaria.syouhui.push.NoticeObserve;
import com.velsaria.syouhui.push.PushObserver;
import com.velsaria.syouhui.push.ReplyObserver;
import com.velsaria.syouhui.service.MyIntentsService;
import com.velsaria.syouhui.service.SynchronousData;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.GetAppToken;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.velsaria.syouhui.widget.BadgeView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.NetworkUtils;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 程序入口，Activity通过ViewPager控制4个碎片
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,EMEventListener {
    /**
     * Also used as the Volley request tag, so onPause cancels only the requests queued with this
     * tag.
     */
    public static final String TAG = "MainActivity";
    public static LinearLayout main;
    /**
     * The what-code posted by onEvent to mHandler to ask for a badge refresh; it matches nothing
     * else handled there.
     */
    private static final int MSG_CODE = 100;
    /**
     * Result codes passed to handleResult by the network receiver after it asks for an app token.
     */
    private static final int GET_TOKEN_SUCCESS = 1;
    private static final int GET_FAILED = 2;
    /**
     * Page indexes in the ViewPager; they must match the order the fragments are added to
     * mFragmentList in initialization.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_DOCTOR = 1;
    public static final int TAB_LIBRARY = 2;
    public static final int TAB_PERSONAL = 3;

    // 定时退出辅助变量
    private long mLastClickBack = 0L;
    // 网络状况监听
    private NetStateReceiver mReceiver;
    /**
     * The previous result of NetworkUtils.getNetworkType, where "null" means no connection. It
     * starts as an empty string, so the first broadcast never counts as reconnecting.
     */
    private String mLastNetworkState = "";
    /**
     * Request code for EditInfoActivity; onActivityResult refreshes the personal page only when
     * that activity returns result code 321.
     */
    public static final int EDIT_PROFILE = 345; //编辑个人信息请求码
    // 页面
    private List<Fragment> mFragmentList;
    private HomeFragment mHomeFragment;
    private DoctorFragment mCommunityFragment;
    private LibraryFragment mLibraryFragment;
    private PersonalFragment mPersonalFragment;

    /**
     * Serves the prebuilt fragments by index; see ViewPagerAdapter.
     */
    private ViewPagerAdapter mPagerAdapter;

    /**
     * Static so the current page can be read from the class; it holds the pager from the most
     * recently created instance.
     */
    public static ViewPager mViewPager;
    private RadioButton mTabHome;
    public static RadioButton mTabDoctor;
    private RadioButton mTabLibrary;
    private RadioButton mTabPersonal;
    private Button mAppBarButton;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private TextView mAppBarTitle;
    private NoticeObserve mNoticeObserver;
    private TextView tvNum;
    public static LinearLayout ll_navigation;
    public static LinearLayout ll_bottom;
    private UserSharePreference userSp;
    private ReplyObserver mReplyObserver;
    private ArticleObserver mArticleReplyObserver;
    private AppSharePreference appSp;
    private PushSharePreference pushSp;
    private TextView tvArticleNum;
    private Dialog mUpdate;
    private TextView mText;
    private TextView tvDesc;
    private Button mCancel,mConfirm;
    /**
     * Update text and download URL from the last successful version check; update_url stays null
     * until one succeeds and is then passed to the download service.
     */
    String desc;
    String update_url;
    private TextView inviteCode;
    private TextView inviteShare;
    private TextView inviteCopy;
    private QQShares qqShares;
    WXShare wechar;
    /**
     * Loaded once in initialization; its size chooses the row that the "upload" receiver updates.
     */
    List<sws_checklist_imgs> imglist;
    /**
     * 回复消息数
     * */
    int replyNum;
    /**
     * Unread article reply count from the last non-zero getNoticeStatus response; a zero response
     * does not reset it, only the stored status flag.
     */
    int ArticleNum;
    /**
     * Unread chat badge drawn over the doctor tab; initialization sets it up, and mHandler and
     * onActivityResult update it.
     */
    public BadgeView badge;

    /**
     * Always returns false.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // Turns on the low-profile system UI flag, which dims the status and navigation bars,
        // before the layout is set.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        window.setAttributes(params);
        setContentView(R.layout.activity_main);
        setSystemTintColor(R.color.green_color);
    }

    @Override
    protected void findViews() {
        // Static view fields are reassigned here on every creation, so they point at this
        // instance's views.
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        main = (LinearLayout) findViewById(R.id.main);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarButton = (Button) findViewById(R.id.navigation_btn);

        mViewPager = (ViewPager) findViewById(R.id.content_container);
        mTabHome = (RadioButton) findViewById(R.id.tab_home);
        mTabDoctor = (RadioButton) findViewById(R.id.tab_doctor);
        mTabLibrary = (RadioButton) findViewById(R.id.tab_library);
        mTabPersonal = (RadioButton) findViewById(R.id.tab_personal);
        tvNum = (TextView) findViewById(R.id.tv_num);
        ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
        tvArticleNum = (TextView) findViewById(R.id.tv_article_num);

        // The update dialog is inflated once and reused; checkVersionUpdate fills tvDesc and shows
        // it, and onClick handles its cancel and confirm buttons.
        View loginView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        mUpdate = DialogCreator.createNormalDialog(this, loginView,
                DialogCreator.Position.CENTER);
        mText = (TextView) loginView.findViewById(R.id.title_text);
        //这是描述
        tvDesc = (TextView) loginView.findViewById(R.id.tv_desc);
        mCancel = (Button) loginView.findViewById(R.id.cancel);
        mConfirm = (Button) loginView.findViewById(R.id.confirm);

    }

    @Override
    protected void initialization() {
        /**
         * 环信登录初始化
         * */
        if(MyApplication.getInstance().getIsLogin()){
            huanXinRegister(MyApplication.getInstance().getUserId());
        }
        // A "flag" extra equal to "CommunityFragment" opens the activity on the doctor tab; any
        // other value, or none, leaves the pager on page 0.
        String flag = getIntent().getStringExtra("flag");
        userSp = new UserSharePreference(this);
        // Registers the "upload" receiver here, and onDestroy unregisters it, so it stays active
        // across pause and resume.
        registerBoradcastReceiver();
        httpGetInviteCode();
        imglist = DataSupport.findAll(sws_checklist_imgs.class);
        // Seeds the Biomarker table from static data only when it has no rows, so the default list
        // is saved once and not duplicated on later launches.
        Biomarker bk = DataSupport.findLast(Biomarker.class);
        if (bk == null) {
            List<Biomarker> mlist = StaticData.getBiomsrkerDate();
            DataSupport.saveAll(mlist);
        }
          wechar = new WXShare(this);
          qqShares = new QQShares(this);
        appSp = new AppSharePreference(this);
        pushSp = new PushSharePreference(this);
        initAppBar();
        // Restores the login flag from preferences; the checks that follow in this method read the
        // restored value.
        MyApplication.getInstance().setIsLogin(appSp.getLoginState());
        // 页面初始化
        mFragmentList = new ArrayList<>();
        mCommunityFragment = new DoctorFragment();
        mHomeFragment = new HomeFragment();
        mLibraryFragment = new LibraryFragment();
        mPersonalFragment = new PersonalFragment();
        mFragmentList.add(mHomeFragment);
        mFragmentList.add(mCommunityFragment);
        mFragmentList.add(mLibraryFragment);
        mFragmentList.add(mPersonalFragment);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // A limit of 3 with four pages keeps every fragment alive whichever page is shown, so
        // fragment fields such as mHomeFragment.mBannerPager stay usable when the page is off
        // screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mPagerAdapter);
        // Skips the version check while a download is already running, so the update dialog is not
        // shown again during the download.
        if (!MyApplication.getInstance().isDownloadingUpdate()) {
            checkVersionUpdate();
        }

        // Logged-in users start the data sync service and are signed in to the analytics agent
        // under their user id.
        if (MyApplication.getInstance().getIsLogin()) {
            Intent intent = new Intent(this, SynchronousData.class);
            startService(intent);
            MobclickAgent.onProfileSignIn(String.valueOf(MyApplication.getInstance().getUserId()));
        }
        if (flag != null && flag.length() != 0) {
            if (flag.equals("CommunityFragment")) {
                mViewPager.setCurrentItem(TAB_DOCTOR);
            }

        }
        // Logged-out users never see the reply counters.
        if (!MyApplication.getInstance().getIsLogin()){
            tvNum.setVisibility(View.GONE);
            tvArticleNum.setVisibility(View.GONE);
        }

        /**
         * 未读消息角标
         * */
         badge = new BadgeView(this);
        badge.setTargetView(mTabDoctor);
        badge.setClickable(false);
        // Margins passed to BadgeView in array order, with index 1 set to 5 and index 2 set to 20.
        int a[] = {0,5,20,0};
        badge.setBadgeMargin(a[0], a[1], a[2], a[3]);
        /**
         * 未读消息超过99条时显示99+
         * */
        if(EMChatManager.getInstance().getUnreadMsgsCount() > 99){
            badge.setText("99+");
        }else{
            badge.setBadgeCount(EMChatManager.getInstance().getUnreadMsgsCount());
        }
        // 注册环信消息事件监听
        EMChatManager.getInstance().registerEventListener(
                  this,
                  new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
                          EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck });
    }

    //检查更新
    private void checkVersionUpdate() {
        // Posts the current version name with phone_type "2". A success response with status 1
        // fills the dialog with the HTML details and shows it; any other status does nothing
        // except keep update_url and desc.
        String url = "https://203.0.113.10:8693/v3/application/version";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("version", PackageUtils.getVersionName(this));
        params.put("phone_type", "2");
        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // update_url is stored before the status check, so startService sends the
                        // latest URL even when no dialog was shown.
                        update_url = data.getString("update_url");
                        Log.d("cccc", update_url + "");
                        int status = data.getInt("status");
                        desc = data.getString("details");
                        if (status == 1) {
                            tvDesc.setText(Html.fromHtml(desc));
                            mUpdate.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Server-side failures show the server's error text; transport failures below
                    // show a generic network error.
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        // Queued with TAG, so it is cancelled if the activity pauses before the response arrives.
        VolleyController.getInstance(this).addToQueue(request, TAG);
    }

    @Override
    protected void bindEvent() {
        //回复信息的状态监听
        if (AuthLogin.getInstance().isLogin()) {
            mReplyObserver = new ReplyObserver();
            mArticleReplyObserver = new ArticleObserver();
            mArticleReplyObserver.register(this, new PushObserver.OnReceiveListener() {
                @Override
                public void onReceive(PushMessage message) {
                    getNoticeStatus();
                }
            });
            //注册 这个是回复消息状态
            mReplyObserver.register(this, new PushObserver.OnReceiveListener() {
                @Override
                public void onReceive(PushMessage message) {
                    getNoticeStatus();
                }
            });
        }
        mText.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mTabHome.setOnClickListener(this);
        mTabDoctor.setOnClickListener(this);
        mTabLibrary.setOnClickListener(this);
        mTabPersonal.setOnClickListener(this);
        mAppBarMore.setOnClickListener(this);
        mAppBarButton.setOnClickListener(this);

        // Swipes and tab clicks both end in handlePageChange, because setCurrentItem in onClick
        // also triggers onPageSelected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                handlePageChange(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // 提交Push的Token
        if (AuthLogin.getInstance().isLogin()) {
            if (!appSp.isPushTokenCommit()) {
                commitUserPushToken(appSp.getPushToken());
            }
        } else {
            if (!appSp.isDefaultPushTokenCommit()) {
                commitDefaultPushToken(appSp.getPushToken());
            }
        }
        // Fetches the reply counts at start-up so red dots are correct before any push arrives.
        if (AuthLogin.getInstance().isLogin()) {
            getNoticeStatus();
        }
    }

    /**
     * Reacts to connectivity broadcasts while registered, between onResume and onPause.
     */
    public class NetStateReceiver extends BroadcastReceiver {
        public static final String TAG = "NetStateReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = NetworkUtils.getNetworkType(context);
            // Only a change from "null" (offline) to any connected type refreshes the home and
            // personal pages; for example "null" then "WIFI" refreshes, while "WIFI" then "MOBILE"
            // or "" then "WIFI" does not.
            if (!state.equals("null")) {
                if (mLastNetworkState.equals("null")) {
                    LogUtils.d(TAG, mLastNetworkState);
                    mHomeFragment.onNotify();
                    mPersonalFragment.onNotify();
                }
            }
            mLastNetworkState = state;
            // Each broadcast while no app token is stored creates a GetAppToken and routes its
            // result to handleResult; a failure also shows the network error toast.
            if (appSp.getAppToken() == null) {
                new GetAppToken(MainActivity.this) {
                    @Override
                    public void onSuccess(String response) {
                        handleResult(GET_TOKEN_SUCCESS);
                    }

                    @Override
                    public void onError(String response) {
                        showShortToast(getString(R.string.network_error));
                        handleResult(GET_FAILED);
                    }
                };
            }
        }
    }

    /**
     * Sets the top bar for the home page shown first: no back or more icon and the green bar
     * colour.
     */
    private void initAppBar() {
        mAppBarBack.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(R.string.home_page);
        mAppBarMore.setVisibility(View.INVISIBLE);
        ll_navigation.setBackgroundColor(getResources().getColor(R.color.green_color));
    }

    /**
     * Shows at most one counter for the current page: the doctor reply count on TAB_DOCTOR and the
     * article reply count on TAB_LIBRARY, and hides both on home and personal. It does nothing
     * when tvNum is null or the user is logged out. When the status flag is true but the count is
     * 0, visibility is left as it was.
     */
    private void isShowRedDot(TextView tvNum ,TextView tvArticleNum) {//提供一个 Textview 控件（tvNum: 医生的回复消息，tvArticleNum:文章的回复消息）
        if (tvNum!=null) {
            if (AuthLogin.getInstance().isLogin()) {
                if (mViewPager.getCurrentItem()==TAB_HOME||mViewPager.getCurrentItem()==TAB_PERSONAL) {
                    tvNum.setVisibility(View.GONE);
                    tvArticleNum.setVisibility(View.GONE);
                } else if(mViewPager.getCurrentItem()==TAB_DOCTOR){
                    if (pushSp.getMyReplyStatus()) {//CommunityFragment 中回复消息和文章回复消息动态变化
                        if (replyNum !=0) {
                           tvArticleNum.setVisibility(View.GONE);
                            tvNum.setVisibility(View.VISIBLE);
                            tvNum.setText(replyNum+"");
                        }
                    }else{
                        tvNum.setVisibility(View.GONE);
                        tvArticleNum.setVisibility(View.GONE);
                    }
                }else if(mViewPager.getCurrentItem()==TAB_LIBRARY){
                    if (pushSp.getArticleMyReplyStatus()) {//CommunityFragment 中回复消息和文章回复消息动态变化
                        if (ArticleNum !=0) {
                            tvNum.setVisibility(View.GONE);
                            tvArticleNum.setVisibility(View.VISIBLE);
                            tvArticleNum.setText(ArticleNum + "");
                        }
                    }else{
                        tvNum.setVisibility(View.GONE);
                        tvArticleNum.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否显示消息提示
        isShowRedDot(tvNum,tvArticleNum);

        // 注册网络变化监听广播
        if (mReceiver == null) {
            mReceiver = new NetStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
        // Refetches the profile on every resume so values cached in user preferences follow edits
        // made elsewhere.
        getPersonInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // 注销网络变化监听广播
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        // Cancels only requests tagged with TAG, which in this activity is the version check; the
        // other requests are queued without a tag.
        VolleyController.getInstance(this).cancelPendingRequests(TAG);
    }


    /**
     * Syncs the tab buttons, title, bar and system tint colours, the top-bar buttons and the
     * counters with the selected page index. Indexes outside 0 to 3 change nothing.
     */
    private void handlePageChange(int index) {
        switch (index) {
            case 0:
                mTabHome.setChecked(true);
                mTabDoctor.setChecked(false);
                mTabLibrary.setChecked(false);
                mTabPersonal.setChecked(false);
                mAppBarTitle.setText("首页");
                // Resets the home banner to its first slide whenever the home page is selected.
                mHomeFragment.mBannerPager.setCurrentItem(0);
                setSystemTintColor(R.color.green_color);
                ll_navigation.setBackgroundColor(getResources().getColor(R.color.green_color));
                mTabHome.setTextColor(getResources().getColor(R.color.green_color));
                mTabDoctor.setTextColor(getResources().getColor(R.color.gery));
                mTabLibrary.setTextColor(getResources().getColor(R.color.gery));
                mTabPersonal.setTextColor(getResources().getColor(R.color.gery));
                mAppBarMore.setVisibility(View.INVISIBLE);
                mAppBarButton.setVisibility(View.GONE);
                if (tvNum != null) {
                    tvNum.setVisibility(View.GONE);
                }
                break;
            case 1:
                mTabDoctor.setChecked(true);
                mTabHome.setChecked(false);
                mTabLibrary.setChecked(false);
                mTabPersonal.setChecked(false);
                mAppBarTitle.setText(R.string.ask_doctor);
                mTabDoctor.setTextColor(getResources().getColor(R.color.green_color));
                setSystemTintColor(R.color.theme_color);
                ll_navigation.setBackgroundColor(getResources().getColor(R.color.theme_color));
                mTabHome.setTextColor(getResources().getColor(R.color.gery));
                mTabLibrary.setTextColor(getResources().getColor(R.color.gery));
                mTabPersonal.setTextColor(getResources().getColor(R.color.gery));
                mAppBarButton.setVisibility(View.GONE);
                mAppBarMore.setVisibility(View.INVISIBLE);
                // The doctor page loads the reply icon but keeps the more button hidden.
                mAppBarMore.setImageResource(R.drawable.ic_reply_me);
                break;
            case 2:
                mTabDoctor.setChecked(false);
                mTabHome.setChecked(false);
                mTabLibrary.setChecked(true);
                mTabPersonal.setChecked(false);
                mAppBarTitle.setText("发现");
                ll_navigation.setBackgroundColor(getResources().getColor(R.color.theme_color));
                setSystemTintColor(R.color.theme_color);
                mTabLibrary.setTextColor(getResources().getColor(R.color.green_color));
                mTabHome.setTextColor(getResources().getColor(R.color.gery));
                mTabPersonal.setTextColor(getResources().getColor(R.color.gery));
                mTabDoctor.setTextColor(getResources().getColor(R.color.gery));
                // Only the library page shows the more button, which opens the article replies
                // screen in onClick.
                mAppBarMore.setVisibility(View.VISIBLE);
                mAppBarMore.setImageResource(R.drawable.ic_reply_me);
                tvNum.setVisibility(View.GONE);
                // Shows the article counter only with a non-zero count and a set status flag; with
                // a zero count its visibility is left as it was.
                if (ArticleNum !=0&&tvArticleNum!=null) {
                    if (pushSp.getArticleMyReplyStatus()) {
                        tvArticleNum.setVisibility(View.VISIBLE);
                        tvNum.setVisibility(View.GONE);
                        tvArticleNum.setText(ArticleNum+"");
                    } else {
                        tvNum.setVisibility(View.GONE);
                        tvArticleNum.setVisibility(View.GONE);
                    }
                }
                mAppBarButton.setVisibility(View.GONE);
                break;
            case 3:
                mTabPersonal.setChecked(true);
                mTabDoctor.setChecked(false);
                mTabHome.setChecked(false);
                mTabLibrary.setChecked(false);
                mAppBarTitle.setText(R.string.personal);
                setSystemTintColor(R.color.theme_color);
                ll_navigation.setBackgroundColor(getResources().getColor(R.color.theme_color));
                mAppBarMore.setVisibility(View.GONE);
                mTabPersonal.setTextColor(getResources().getColor(R.color.green_color));
                mTabHome.setTextColor(getResources().getColor(R.color.gery));
                mTabDoctor.setTextColor(getResources().getColor(R.color.gery));
                mTabLibrary.setTextColor(getResources().getColor(R.color.gery));
                tvNum.setVisibility(View.GONE);

                // The edit button appears only for logged-in users, and onClick opens
                // EditInfoActivity from it.
                if (MyApplication.getInstance().getIsLogin()) {
                    mAppBarButton.setVisibility(View.VISIBLE);
                    mAppBarButton.setText("编辑");
                } else {
                    mAppBarButton.setVisibility(View.INVISIBLE);
                }
                //这个里面是为了刷新
                if (tvNum != null) {
                    tvNum.setVisibility(View.GONE);
                }
                // Refreshes the personal page each time it is selected.
                mPersonalFragment.onNotify();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // A second back press within 3000 ms exits. For example, a press at 10000 ms shows the
        // toast and records 10000; a press at 12000 ms (2000 ms later) exits, while one at 14000
        // ms (4000 ms later) shows the toast again and restarts the window.
        if ((current - mLastClickBack) > 3000) {
            mLastClickBack = System.currentTimeMillis();
            showShortToast("再按一次返回键退出程序");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReplyObserver != null) {
            mReplyObserver.unregister();
        }
        if (mNoticeObserver != null) {
            mNoticeObserver.unregister();
        }
        if (mArticleReplyObserver != null) {
            mArticleReplyObserver.unregister();
        }
        // Removes the chat listener and the "upload" receiver registered in initialization; the
        // connectivity receiver is handled in onPause.
        EMChatManager.getInstance().unregisterEventListener(this);
        unregisterReceiver(mBroadcastReceiver);

    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so tab_home compares against the page shown before the click.
        int currentPage = mViewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.confirm:
                // Confirming the update closes the dialog and starts the download service with
                // update_url.
                mUpdate.dismiss();
                startService();
                break;
            case R.id.navigation_btn:
                Intent intent = new Intent(this, EditInfoActivity.class);
                startActivityForResult(intent, EDIT_PROFILE);
                break;
            case R.id.navigation_more:
                // Opening a reply list needs a logged-in user; on the library page it clears the
                // stored article reply flag and count before opening ArticleReplyMeActivity.
                if (AuthLogin.getInstance().isLogin(MainActivity.this)) {
                    if (mViewPager.getCurrentItem() == 2) {
                        pushSp.putArticleMyReplyStatus(false).putArticleMyReplyNum(0).apply();

                        Intent ArticleReply = new Intent(this, ArticleReplyMeActivity.class);
                        Bundle bundle = new Bundle();
                        ArticleReply.putExtras(bundle);
                        startActivity(ArticleReply);
                    } else if(mViewPager.getCurrentItem() == 2){
                        pushSp.putMyReplyStatus(false).putMyReplyNum(0).apply();
                        Intent reply = new Intent(this, ReplyMeActivity.class);
                        Bundle bundle = new Bundle();
                        reply.putExtras(bundle);
                        startActivity(reply);
                    }
                }

                break;
            case R.id.cancel:
                mUpdate.dismiss();
                break;
            case R.id.tab_home:
                // Tapping home while already on home refreshes the home fragment instead of doing
                // nothing.
                if (currentPage == 0) {
                    mHomeFragment.onNotify();
                }
                mViewPager.setCurrentItem(TAB_HOME);
                break;
            case R.id.tab_doctor:
                mViewPager.setCurrentItem(TAB_DOCTOR);
                break;
            case R.id.tab_library:
                mViewPager.setCurrentItem(TAB_LIBRARY);
                break;
            case R.id.tab_personal:
                // Refreshes the personal fragment before switching; handlePageChange refreshes it
                // again after the page changes.
                mPersonalFragment.onNotify();
                mViewPager.setCurrentItem(TAB_PERSONAL);
                break;
        }
    }

    /**
     * @方法说明:开起用于更新apk
     */
    private void startService() {

        Intent intent = new Intent(MainActivity.this,
                MyIntentsService.class);
        LogUtils.d(TAG,update_url);
        intent.putExtra("upDateUrl",update_url);
        startService(intent);
    }
    //编辑保存以后刷新UI界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 321 from EditInfoActivity refreshes the personal page; request 103 with
        // RESULT_OK resets both unread badges from the chat SDK, but only when the doctor
        // fragment's badge exists.
        if (requestCode == EDIT_PROFILE && resultCode == 321) {
            mPersonalFragment.onNotify();
        }else if(requestCode == 103 && resultCode == RESULT_OK){
            if(mCommunityFragment.badge !=null ){
                mCommunityFragment.badge.setBadgeCount(EMChatManager.getInstance().getUnreadMsgsCount());
                badge.setBadgeCount(EMChatManager.getInstance().getUnreadMsgsCount());
            }
        }
    }

    /**
     * Returns the fragments created in initialization by index instead of building new ones, so
     * page i is always the same fragment object and the activity's fragment fields point at the
     * fragments actually shown.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list so the pager shows no pages instead of failing.
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * 获取评论状态
     */
    public void getNoticeStatus() {
        String url = "https://203.0.113.10:8693/v3/module/getNoticeStatus";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        LogUtils.d(TAG, "http请求地址:" + url);

        VolleyRequest post = new VolleyRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "Http请求成功:" + response);
                        try {

                            ResponseResult responseResult = new ResponseResult(response);
                            if (responseResult.isReqSuccess()) {
                                JSONObject data = responseResult.getData();
                                Log.d("dddd",data+"");
                                int commnet_flag = data.getInt("commnet_flag");//这个是 回复消息数量
                                int article_commnet_flag = data.getInt("article_commnet_flag");
                                Log.d("vbn",article_commnet_flag+"");
                                Log.d("vbn",commnet_flag+"");
                                if (commnet_flag != 0) {
                                    pushSp.putMyReplyStatus(true).apply();
                                    replyNum = commnet_flag;
                                    isShowRedDot(tvNum,tvArticleNum);
                                } else {
                                    pushSp.putMyReplyStatus(false).apply();
                                }
                                if (article_commnet_flag != 0) {
                                    pushSp.putArticleMyReplyStatus(true).apply();
                                    ArticleNum = article_commnet_flag;
                                    isShowRedDot(tvNum,tvArticleNum);
                                } else {
                                    pushSp.putArticleMyReplyStatus(false).apply();
                                }
                            } else {
                                // Server errors are shown only to logged-in users.
                                if (MyApplication.getInstance().getIsLogin()) {
                                    LogUtils.e(TAG, "" + responseResult.getData());
                                   showShortToast(responseResult.getErrorData());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, "Http请求失败:" + error);
            }
        });

        // Queued without TAG, so onPause does not cancel it.
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 环信监听事件
     * */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
            {
                final EMMessage message = (EMMessage) event.getData();
                //提示新消息
                EaseUI.getInstance().getNotifier().onNewMsg(message);

                new Thread() {
                    @Override
                    public void run() {
                        Message msg = mHandler.obtainMessage(MSG_CODE);
                        msg.sendToTarget();

                    }
                }.start();
                break;
            }

            default:
                break;
        }
    }
    /**
     * 获取邀请码请求
     */
    private void httpGetInviteCode() {
        String url = "https://203.0.113.10:8693/v3/user/getUserInviteCode";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        LogUtils.d(TAG, "http请求地址:" + url);

        VolleyRequest post = new VolleyRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "Http请求成功:" + response);
                        try {
                            ResponseResult responseResult = new ResponseResult(response);
                            if (responseResult.isReqSuccess()) {
                                JSONObject data = responseResult.getData();
                                userSp.setUserCode(data.getString("invite_code"));
                            } else {
                                if (MyApplication.getInstance().getIsLogin()) {
                                    LogUtils.e(TAG, "" + responseResult.getData());
                                    showShortToast(responseResult.getErrorData());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, "Http请求失败:" + error);
            }
        });

        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 提交登录用户Push的Token
     */
    private void commitUserPushToken(String pushToken) {
        String url = "https://203.0.113.10:8693/v3/push/push_token_commit";

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("push_token", pushToken);
        params.put("phone_type", "2");
        params.put("token_status", String.valueOf(0));
        LogUtils.d(TAG, url);

        VolleyRequest post = new VolleyRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            appSp.setIsPushTokenCommit(true).apply();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 提交未登录用户Push的Token
     */
    private void commitDefaultPushToken(String pushToken) {
        String url = "https://203.0.113.10:8693/v3/push/app_push_commit";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("push_token", pushToken);
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("phone_type", "2");
        params.put("token_status", String.valueOf(0));
        LogUtils.d(TAG, url);

        VolleyRequest post = new VolleyRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            appSp.setIsDefaultPushTokenCommit(true).apply();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyController.getInstance(this).addToQueue(post);
    }
    private void handleResult(int result) {
        switch (result) {
            case 1:

                break;
            case 2:

                break;
        }
    }

    /**
     * On an "upload" broadcast, sets preview to 1 on the sws_checklist_imgs row whose id equals
     * the size of imglist loaded in initialization; for example, with 5 rows loaded it updates the
     * row with id 5.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            if(intent.getAction().equals("upload")){
                ContentValues values = new ContentValues();
                values.put("preview",1);
                DataSupport.updateAll(sws_checklist_imgs.class,values,"id = ?",imglist.size()+"");
            }
        }
    };
    /**
     * Called from initialization; onDestroy unregisters the same receiver.
     */
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("upload");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    /**
     * 获取个人资料信息
     * */
    private void getPersonInfo() {
        String url = "https://203.0.113.10:8693/v3/user/showUserInfo";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    try {
                        String mobile = data.getString("mobile");
                        String gender = data.getString("gender");
                        // birthday is read as seconds; multiplying by 1000L makes it milliseconds
                        // as a long, so large timestamps do not overflow int.
                        int birthday = data.getInt("birthday");
                        String address = data.getString("address");
                        String username = data.getString("username");
                        String weight = data.getString("user_weight");
                        // Age is the difference of the two calendar years only, ignoring month and
                        // day. For example, birth year N and current year N+30 give 30 even if the
                        // birthday has not yet passed this year.
                        SimpleDateFormat sdf = new SimpleDateFormat("y");
                        int current = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
                        int birth = Integer.parseInt(sdf.format(birthday * 1000L));
                        int age = current - birth;
                        // A user_weight that is not a number throws NumberFormatException before
                        // any value here is saved, so every field keeps its old cached value.
                        userSp.setUserWeight(Float.parseFloat(weight));
                        userSp.setMobileNumber(mobile);
                        userSp.setUserGender(gender);
                        userSp.setUserAddress(address);
                        userSp.setUserage(age);
                        userSp.setUserName(username);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (MyApplication.getInstance().getIsLogin()) {
                        LogUtils.w(TAG, "" + result.getErrorCode());
                        showShortToast(getString(R.string.load_failed));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Created in a field initializer on the main thread, so its messages run there and it may
     * touch the badge view.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_CODE){
                badge.setBadgeCount(EMChatManager.getInstance().getUnreadMsgsCount());
            }
        }
    };
    /**
     * Logs in to the chat server with an account name built from the user id by
     * HuanXinRegister.registerUserRule; success is only logged and errors are ignored.
     */
    private void huanXinRegister(final int user_id) {
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(
                HuanXinRegister.registerUserRule(user_id + ""), "CHAT_PASSWORD_PLACEHOLDER",
                new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // 登陆成功
                        Log.d("ccccddddaaaa","成功"+HuanXinRegister.registerUserRule(user_id + ""));
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                            }
                        });
                    }
                });
    }
}
