/*
 * Runs the app's main screen: a non-swiping pager hosts the home, FriendCompanyFragment, record
 * and personal fragments, switched by four radio-button tabs whose indices match the TAB_
 * constants. At start it builds three reusable dialogs, reads preferences and the MyApplication
 * singleton, and queues a batch of Volley and HttpAsk requests. Their callbacks may open the
 * illness, voucher or update dialog, store push, ad and auth data, or log in to chat. BaseEvent
 * messages from other screens arrive through EventBus and become fragment refreshes, a rerun of
 * refreshData, or a share through ShareVideo. It also binds BluetoothLeService when the device
 * supports Bluetooth LE, hands it to MyApplication, and needs a second back press within three
 * seconds to exit.
 */
package com.velsaria.syouhui.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.DoctorsDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.find.FriendCompanyFragment;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantInfoActivity;
import com.velsaria.syouhui.a_mvp.ui.find.ShortVideoDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.a_mvp.ui.personal.bean.PersonInfo;
import com.velsaria.syouhui.activity.home.community.FunctionActivity;
import com.velsaria.syouhui.activity.home.community.MailDetailActivity;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.activity.personal.mall.ExchangeMallActivity;
import com.velsaria.syouhui.adapter.SickSelectAdapter;
import com.velsaria.syouhui.adapter.VoucherAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.Group;
import com.velsaria.syouhui.bean.Notice;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.bean.SplashBanner;
import com.velsaria.syouhui.bean.Status;
import com.velsaria.syouhui.bean.Voucher;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.service.BluetoothLeService;
import com.velsaria.syouhui.service.MyIntentsService;
import com.velsaria.syouhui.service.SynchronousData;
import com.velsaria.syouhui.share.QQShares;
import com.velsaria.syouhui.share.WXShare;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.tool.WeakHandler;
import com.velsaria.syouhui.ui.find.ActionDetailActivity;
import com.velsaria.syouhui.ui.find.circle.CircleDetailActivity;
import com.velsaria.syouhui.ui.record.RecordFragment;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.widget.flow.FlowLayout;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.studio.jframework.widget.pager.NoSlidingViewPager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import timber.log.Timber;

/**
 * APP主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indices are positions in mFragmentList as filled by initMainView, so TAB_HOME through
     * TAB_PERSONAL (0 to 3) must stay in the same order as the fragments added there, or a tab
     * button will open the wrong page.
     */
    public static final int TAB_HOME = 0;

    public static final int TAB_SUN_ORGANIZE = 1;

    public static final int TAB_RECORD = 2;

    public static final int TAB_PERSONAL = 3;
    public static final String TAG = "MainActivity";
    /**
     * Wall-clock time of the last back press that only showed the exit hint; onBackPressed
     * compares the next press against it with a 3000 ms window. Zero means no hint has been shown
     * yet.
     */
    private long mLastClickBack = 0;

    private NoSlidingViewPager mViewPager;
    private RadioButton mTabHome, mTabSunOrganize, mTabRecord, mTabPersonal;
    private HomeFragment mHomeFragment;
    private PersonFragment mPersonalFragment;
    private RecordFragment mRecordFragment;
    private FriendCompanyFragment mSunOrangizeFragment;
    /**
     * Holds the four fragment instances in tab order; the activity also keeps typed references to
     * the same objects so event handlers and onClick can call onNotify and refresh methods on them
     * directly.
     */
    private List<Fragment> mFragmentList;
    private ViewPagerAdapter mPagerAdapter;
    private AppSharePreference appSp;
    /**
     * Three dialogs built once in findViews and reused: mUpdate for version updates, mSickSelector
     * for choosing an illness, mVouchersSelector for listing vouchers. Their child views are
     * cached in the fields below.
     */
    private Dialog mUpdate, mSickSelector, mVouchersSelector;
    private TextView mText, mUseGuide;
    private WebView webDesc;
    private Button mCancel, mConfirm, mSickConcirf;
    private Button mMustConfirm;
    private FlowLayout mSickGrid;
    private SickSelectAdapter mSickAdapter;
    /**
     * Options shown in the sick dialog; initMainView starts it empty and httpGetSickLis replaces
     * the whole list on success, so the grid handler and sick_btn index into whatever list the
     * last response produced.
     */
    private List<OptionItem> mSickList;
    private ExchangeInfoSharePreference exSp;
    private FrameLayout mRoot;
    /**
     * Value of kefuid received in httpGetCustomId, also written to exSp so it outlives the
     * activity.
     */
    private int customId;
    private QQShares qqShares;
    private WXShare wechar;
    private BluetoothLeService bluetoothLeService;
    /**
     * True only when bindService reported success, so onDestroy unbinds only a connection that was
     * actually made.
     */
    private boolean mServiceBound;
    /**
     * Used to post the delayed SynchronousData start and the auth-result handling.
     */
    private WeakHandler weakHandler;
    private RecyclerView recyleView;
    VoucherAdapter adapter;
    /**
     * Download address from the latest version response; startService passes it to
     * MyIntentsService, so it stays null until checkVersionUpdate has received data.
     */
    String update_url;
    private TextView mDesc, mKnow;
    /**
     * Counts SK auth retries in httpGetSkAuth. It is a field and is not reset in the shown code,
     * so with MAX_RETRY_COUNT of 3 the activity makes at most three retries across all calls, four
     * failing requests in total for a single call.
     */
    private int mRetryCount = 0;
    private static int MAX_RETRY_COUNT = 3;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Always reports false to the base class; this method restores nothing from the saved
        // state.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mViewPager = (NoSlidingViewPager) findViewById(R.id.content_container);
        mTabHome = (RadioButton) findViewById(R.id.tab_home);
        mTabSunOrganize = (RadioButton) findViewById(R.id.tab_sun_organize);
        mTabRecord = (RadioButton) findViewById(R.id.tab_record);
        mTabPersonal = (RadioButton) findViewById(R.id.tab_personal);
        mRoot = (FrameLayout) findViewById(R.id.fl);
        // The update dialog's child views are looked up through the dialog after it is created,
        // while the other two dialogs look them up through their inflated view; later methods
        // touching mText, webDesc, the buttons, mSickGrid, mUseGuide, mDesc, mKnow or recyleView
        // depend on this method having run first.
        View UpdateView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        mUpdate = DialogCreator.createNormalDialog(this, UpdateView, DialogCreator.Position.CENTER);
        mText = (TextView) mUpdate.findViewById(R.id.title_text);
        webDesc = (WebView) mUpdate.findViewById(R.id.tv_desc);
        mCancel = (Button) mUpdate.findViewById(R.id.cancel);
        mConfirm = (Button) mUpdate.findViewById(R.id.confirm);
        mMustConfirm = (Button) mUpdate.findViewById(R.id.must_confirm);
        View sickView = getLayoutInflater().inflate(R.layout.dialog_sick__type, null, false);
        mSickGrid = (FlowLayout) sickView.findViewById(R.id.sick_grid);
        mSickConcirf = (Button) sickView.findViewById(R.id.sick_btn);
        mUseGuide = (TextView) sickView.findViewById(R.id.tv_use_guide);
        mSickSelector = DialogCreator.createNormalDialog(this, sickView, DialogCreator.Position.CENTER);
        // The sick dialog cannot be closed by the back key or an outside touch; the only way out
        // is the sick_btn case in onClick after a choice, which makes the illness choice
        // mandatory.
        mSickSelector.setCanceledOnTouchOutside(false);
        mSickSelector.setCancelable(false);

        View vouchersView = getLayoutInflater().inflate(R.layout.dialog_vouchers_view, null, false);
        mVouchersSelector = DialogCreator.createNormalDialog(this, vouchersView, DialogCreator.Position.CENTER);
        recyleView = (RecyclerView) vouchersView.findViewById(R.id.recycler_view);
        mDesc = (TextView) vouchersView.findViewById(R.id.tv_vouchers_desc);
        mKnow = (TextView) vouchersView.findViewById(R.id.tv_knowledge);

        recyleView.setItemAnimator(new DefaultItemAnimator());
        recyleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; httpGetVoucher fills it through setNewData when the
        // voucher list arrives.
        adapter = new VoucherAdapter(null);
        adapter.isFirstOnly(false);
        recyleView.setAdapter(adapter);
    }

    @Override
    protected void initialization() {
        // Share helpers are created before initConfig; ShareVideo calls init on them before each
        // share.
        wechar = new WXShare(this);
        qqShares = new QQShares(this);
        // initConfig must run before initMainView and before any request, because it creates
        // appSp, exSp and weakHandler, which those paths read.
        initConfig();
        initMainView();
    }


    /**
     * Re-runs the startup requests, called for action 115 in onEventMainThread. Compared with
     * httpGetData it skips the ad prefetch, the kefuid lookup, the splash banner forwarding and
     * httpCheckInfo, but adds httpGetSkAuth.
     */
    public void refreshData() {
        // Token submission is tried only while the matching appSp flag is false; the flags are set
        // in the success callbacks of commitUserPushToken and commitDefaultPushToken, so a failed
        // submission is retried on the next refresh. A logged-in user and a guest each have their
        // own flag.
        if (AuthLogin.getInstance().isLogin()) {
            if (!appSp.isPushTokenCommit()) {
                commitUserPushToken(appSp.getPushToken());
            }
        } else {
            Timber.d(appSp.isDefaultPushTokenCommit() + "6666666");
            if (!appSp.isDefaultPushTokenCommit()) {
                commitDefaultPushToken(appSp.getPushToken());
                Timber.d(appSp.getPushToken() + "6666666");
            }
        }
        // These requests are queued for guests too; the sick list and the vouchers may each open a
        // dialog when their answer comes back.
        httpGetSickLis();
        httpGetPushState();
        httpGetVoucher();
        httpGetSkAuth();

        // Skip the version check while MyApplication reports an update download in progress, so
        // the update dialog does not come back mid-download.
        if (!MyApplication.getInstance().isDownloadingUpdate()) {
            checkVersionUpdate();
        }

        if (MyApplication.getInstance().getIsLogin()) {
            // postAtTime takes an uptime instant, so adding 5000 to SystemClock.uptimeMillis()
            // runs the sync service start and the analytics sign-in about five seconds from now.
            weakHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, SynchronousData.class);
                    startService(intent);
                    MobclickAgent.onProfileSignIn(String.valueOf(MyApplication.getInstance().getUserId()));
                }
            }, SystemClock.uptimeMillis() + 5000);

        }


        // Both the chat login and the invite code need a logged-in user id.
        if (MyApplication.getInstance().getIsLogin()) {
            huanXinLogin(MyApplication.getInstance().getUserId());
            httpGetInviteCode();
        }

    }


    /**
     * Startup batch run from doMoreInOnCreate. The requests are queued one after another without
     * waiting, so their callbacks may come back in any order and more than one dialog may be open
     * at once.
     */
    private void httpGetData() {

        if (AuthLogin.getInstance().isLogin()) {
            if (!appSp.isPushTokenCommit()) {
                commitUserPushToken(appSp.getPushToken());
            }
        } else {
            Timber.d(appSp.isDefaultPushTokenCommit() + "6666666");
            if (!appSp.isDefaultPushTokenCommit()) {
                commitDefaultPushToken(appSp.getPushToken());
                Timber.d(appSp.getPushToken() + "6666666");
            }
        }
        // Logs the PushManager client id; nothing else here reads it.
        Timber.d(PushManager.getInstance().getClientid(this) + "----");

        httpGetSickLis();
        getAdInfo();
        httpGetPushState();
        httpGetCustomId();
        httpGetVoucher();
        // Extras come from the intent that started this activity. Bundle.getBoolean returns false
        // when isClick is absent, so any extras bundle lacking it leads to
        // startAdvertisementActivity, which then acts only if a banner parcelable is present.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            Boolean isClick = bundle.getBoolean("isClick");
            if (!isClick) {
                startAdvertisementActivity(this.getIntent().getExtras());
            }
        }
        // httpCheckInfo and httpGetInviteCode send the stored user id and session, so they run
        // only for a logged-in user.
        if (MyApplication.getInstance().getIsLogin()) {
            httpCheckInfo();
            httpGetInviteCode();
        }

        if (!MyApplication.getInstance().isDownloadingUpdate()) {
            checkVersionUpdate();
        }

        if (MyApplication.getInstance().getIsLogin()) {
            weakHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, SynchronousData.class);
                    startService(intent);
                    MobclickAgent.onProfileSignIn(String.valueOf(MyApplication.getInstance().getUserId()));
                }
            }, SystemClock.uptimeMillis() + 5000);

        }


        if (MyApplication.getInstance().getIsLogin()) {
            huanXinLogin(MyApplication.getInstance().getUserId());
        }
    }


    /**
     * Asks the server whether the user's profile is complete and copies the result into
     * MyApplication through setIsAuth. Only results 0 to 3 are copied; any other value, a non-zero
     * code or unparsable JSON leaves the stored value unchanged, and a network failure is only
     * logged.
     */
    private void httpCheckInfo() {
        String url = "https://api.app.example:8080/v1/user/checkUserInfoFull";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("code") == 0) {
                        // getJSONObject throws when data is missing, which lands in the catch
                        // below instead of reaching the switch.
                        int result = obj.getJSONObject("data").optInt("result");
                        switch (result) {
                            case 0:
                                MyApplication.getInstance().setIsAuth(0);
                                break;
                            case 1:
                                MyApplication.getInstance().setIsAuth(1);
                                break;
                            case 2:
                                MyApplication.getInstance().setIsAuth(2);
                                break;
                            case 3:
                                MyApplication.getInstance().setIsAuth(3);
                                break;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Creates the preference wrappers and handler shared by the rest of the activity and mirrors
     * the stored login state into MyApplication, which later checks read through getIsLogin. It
     * seeds the Biomarker table from StaticData only when findLast finds no row, so later launches
     * keep the stored rows.
     */
    private void initConfig() {
        appSp = new AppSharePreference(this);
        exSp = new ExchangeInfoSharePreference(this);
        weakHandler = new WeakHandler();
        MyApplication.getInstance().setIsLogin(appSp.getLoginState());
        Biomarker bk = DataSupport.findLast(Biomarker.class);
        if (bk == null) {
            List<Biomarker> mlist = StaticData.getBiomsrkerDate();
            DataSupport.saveAll(mlist);
        }
    }

    /**
     * Styles the guide text in the sick dialog and wires the four tab fragments into the pager; it
     * relies on findViews having set mUseGuide, mViewPager and mSickGrid.
     */
    private void initMainView() {

        ColorStateList themeColors = ColorStateList.valueOf(getResources().getColor(R.color.theme_color));
        //设置单个设置风格
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("在个人中心-健康档案-临床诊断进行修改");
        // The span starts at index 1, after the single leading character, and ends at 1 + 14 = 15,
        // the length of the highlighted path, so only that path is drawn in the theme colour at
        // 16sp and the trailing words keep the default style.
        spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, SizeUtils.convertSp2Px(this, 16f), themeColors, null),
                "在".length(),
                "在".length() + "个人中心-健康档案-临床诊断".length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mUseGuide.setText(spanBuilder);

        mFragmentList = new ArrayList<>();
        mHomeFragment = new HomeFragment();
        mSunOrangizeFragment = new FriendCompanyFragment();
        mRecordFragment = new RecordFragment();
        mPersonalFragment = new PersonFragment();

        mFragmentList.add(mHomeFragment);
        mFragmentList.add(mSunOrangizeFragment);
        mFragmentList.add(mRecordFragment);
        mFragmentList.add(mPersonalFragment);

        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // A limit of 4 exceeds the three other pages, so no tab is torn down when switching and
        // each keeps its view.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping is off, so pages change only through setCurrentItem calls from the tab buttons
        // or the SHARE event.
        mViewPager.setCanSliding(false);
        mViewPager.setCurrentItem(TAB_HOME);

        mSickList = new ArrayList<>();
        mSickAdapter = new SickSelectAdapter();
        mSickGrid.setAdapter(mSickAdapter);
        // Paired with the unregister in onDestroy; onEventMainThread receives events only after
        // this line.
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the user's vouchers and shows them in mVouchersSelector. With more than two vouchers
     * a placeholder Voucher with id -1 is appended after the real ones and the count in the text
     * subtracts it: for 3 vouchers the list grows to 4 items and the text says 3. With 0 to 2
     * vouchers nothing is appended. Errors are ignored.
     */
    private void httpGetVoucher() {
        HttpAsk.getVoucherBouncedData(this, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                List<Voucher> mData = GsonConvert.fromJsonList(data.optString("list"), Voucher.class);
                if (mData.size() <= 2) {
                    mDesc.setText("你有" + mData.size() + "个代金劵,预定套餐的时候不要忘记使用");
                } else {
                    mData.add(mData.size(), new Voucher(-1, 0.0f, 0.0f, "", null, "", "", 0, "", 0));
                    mDesc.setText("你有" + (mData.size() - 1) + "个代金劵,预定套餐的时候不要忘记使用");
                }
                adapter.setNewData(mData);
                // Only an empty list keeps the dialog closed; one or two vouchers, or any list
                // that got the placeholder, open it.
                if (mData.size() > 0) {
                    mVouchersSelector.show();
                }

            }

            @Override
            public void onJsonError(String errorMsg) {
            }
        });
    }

    /**
     * Loads the invite code for the logged-in user into MyApplication; on a failed response or
     * network error the stored code is left as it was. Only the parameter names are logged, not
     * their values.
     */
    private void httpGetInviteCode() {
        String url = "https://203.0.113.10:8693/v9/user/getUserInviteCode";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.keySet().toString());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    MyApplication.getInstance().setInvitedCode(data.optString("invite_code"));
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
     * Logs the user into EMChatManager with an account name built by
     * HuanXinRegister.registerUserRule from the user id. The success, progress and error callbacks
     * do nothing, so a failed login is silent and is tried again only on the next refreshData,
     * httpGetData or the 118 settings event.
     */
    private void huanXinLogin(int userId) {
        EMChatManager.getInstance().login(HuanXinRegister.registerUserRule(String.valueOf(userId)), "YOUR_CHAT_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Sends the installed version name to the server and shows mUpdate according to the returned
     * status: 1 gives an optional update with cancel and confirm, 9 a forced update with only
     * must_confirm and the back key blocked, and any other status shows nothing. The response also
     * sets update_url and desc, which onClick and startService use later.
     */
    private void checkVersionUpdate() {
        String url = "https://203.0.113.10:8693/v9/application/version";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("version", PackageUtils.getVersionName(this));
        params.put("phone_type", "2");
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // getString and getInt throw when a key is missing, so a response without
                    // update_url, status or details ends in the catch and no dialog opens;
                    // update_url is assigned first, so it may already hold the new value by then.
                    int status = 0;
                    try {
                        update_url = data.getString("update_url");
                        status = data.getInt("status");
                        desc = data.getString("details");
                        if (status == 1) {
                            // Each branch sets button visibility and outside-touch again because
                            // the same dialog object is reused across calls.
                            mUpdate.setCanceledOnTouchOutside(true);
                            mMustConfirm.setVisibility(View.GONE);
                            mConfirm.setVisibility(View.VISIBLE);
                            mCancel.setVisibility(View.VISIBLE);
                            webDesc.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                            mUpdate.show();
                        } else if (status == 9) {
                            // Blocks the back key while the forced dialog is open; cancel and
                            // confirm are hidden so must_confirm is the only button left, and it
                            // starts the download without dismissing.
                            mUpdate.setOnKeyListener(keylistener);
                            mUpdate.setCanceledOnTouchOutside(false);
                            mConfirm.setVisibility(View.GONE);
                            mCancel.setVisibility(View.GONE);
                            webDesc.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                            mMustConfirm.setVisibility(View.VISIBLE);
                            // Showing only while the activity is not finishing avoids attaching
                            // the dialog to a window that is going away.
                            if (!isFinishing()) {
                                mUpdate.show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Server errors are toasted only to logged-in users; guests see nothing.
                    if (MyApplication.getInstance().getIsLogin()) {
                        showShortToast(responseResult.getErrorData());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApplication.getInstance().getIsLogin()) {
                    showShortToast(getString(R.string.network_error));
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request, TAG);
    }

    /**
     * HTML details from the latest version response, loaded into webDesc as UTF-8 text/html with
     * no base URL.
     */
    String desc;

    /**
     * 强制升级对话框屏蔽返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the first back-key event so the forced update dialog does
            // not close; repeated events and all other keys return false and are handled normally.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Opens the screen a tapped splash ad points to. The ad JSON arrives as the SPLASH_BANNER
     * string, and nothing happens unless a banner parcelable is also present. ad_type 1 opens
     * FunctionActivity with the ad link and title; ad_type 2 picks a detail screen by ad_module,
     * reading the target id from load_id except module 2, which takes it from the banner. Unlisted
     * modules and other ad types do nothing.
     */
    private void startAdvertisementActivity(Bundle bundle) {
        if (bundle != null) {
            String json = bundle.getString("SPLASH_BANNER");
            SplashBanner banner = bundle.getParcelable("banner");
            if (banner != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if (data.optInt("ad_type") == 1) {
                    Intent intent = new Intent();
                    // The ad_type 1 path and modules 2, 3 and 5 write into and forward the
                    // incoming bundle, so the splash extras travel along with the new keys;
                    // modules 17, 18, 19 and 21 build a fresh bundle holding only their own ids.
                    bundle.putString("url", data.optString("ad_link"));
                    bundle.putString("title", data.optString("ad_title"));
                    intent.setClass(this, FunctionActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (data.optInt("ad_type") == 2) {
                    Intent intent = new Intent();
                    switch (data.optInt("ad_module")) {
                        case 2://圈子
                            Group group = new Group();
                            group.setGroupId(banner.getLoadId());
                            intent.setClass(this, CircleDetailActivity.class);
                            bundle.putString("title", group.getGroupName());
                            bundle.putInt("group_id", group.getGroupId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 3: // 动态
                            Status status = new Status();
                            status.setStatusId(data.optInt("load_id"));
                            intent.setClass(this, ShareDetailActivity.class);
                            bundle.putParcelable("Status", status);
                            bundle.putInt("posts_id", status.getStatusId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 4: // 积分商城
                            // The mall opens only for a logged-in user; a guest gets a toast and
                            // stays here.
                            if (AuthLogin.getInstance().isLogin()) {
                                intent.setClass(this, ExchangeMallActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 5: // 通知
                            Notice mail = new Notice();
                            mail.setNoticeId(data.optInt("load_id"));
                            intent.setClass(this, MailDetailActivity.class);
                            bundle.putParcelable("Mail", mail);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 16:
                            intent.setClass(this, KLArticleDetailActivity.class);
                            intent.putExtra("id", data.optInt("load_id"));
                            startActivity(intent);
                            break;
                        case 17://活动详情
                            Intent intent1 = new Intent(this, ActionDetailActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("activity_id", data.optInt("load_id"));
                            intent1.putExtras(bundle2);
                            startActivity(intent1);
                            break;
                        case 18://套餐详情页
                            Intent intent2 = new Intent(this,
                                    ComboDetailActivity.class);
                            Bundle bundle3 = new Bundle();
                            bundle3.putInt("id", data.optInt("load_id"));
                            intent2.putExtras(bundle3);
                            startActivity(intent2);
                            break;
                        // Module 19 chooses by ad_article_type: 1 opens a doctor by load_id, 2
                        // opens a merchant using service_id and service_type from the nested
                        // params object, and 3 or any other value opens nothing.
                        case 19:
                            if (data.optInt("ad_article_type") == 1) {
                                Intent infoIntent = new Intent();
                                Bundle infoBundle = new Bundle();
                                infoBundle.putInt("doctor_id", data.optInt("load_id"));
                                infoIntent.setClass(this, DoctorsDetailActivity.class);
                                infoIntent.putExtras(infoBundle);
                                startActivity(infoIntent);
                            } else if (data.optInt("ad_article_type") == 2) {
                                JSONObject object = data.optJSONObject("params");
                                Intent infoIntent = new Intent();
                                Bundle infoBundle = new Bundle();
                                infoBundle.putInt("service_id", object.optInt("service_id"));
                                infoBundle.putInt("service_type", object.optInt("service_type"));
                                infoIntent.setClass(this, MerchantInfoActivity.class);
                                infoIntent.putExtras(infoBundle);
                                startActivity(infoIntent);
                            } else if (data.optInt("ad_article_type") == 3) {

                            }
                            break;
                        // Module 21 reads the video id from shipin_id inside params rather than
                        // from load_id.
                        case 21://短视频
                            JSONObject object = data.optJSONObject("params");
                            Intent infoIntent = new Intent();
                            Bundle infoBundle = new Bundle();
                            infoBundle.putInt("id", object.optInt("shipin_id"));
                            infoIntent.setClass(this, ShortVideoDetailActivity.class);
                            infoIntent.putExtras(infoBundle);
                            startActivity(infoIntent);
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void bindEvent() {
        // Routes every cached button and tab through onClick, so a view added to a dialog needs
        // both a listener here and a case there.
        mText.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mMustConfirm.setOnClickListener(this);
        mTabRecord.setOnClickListener(this);
        mTabHome.setOnClickListener(this);
        mTabPersonal.setOnClickListener(this);
        mTabSunOrganize.setOnClickListener(this);
        mSickConcirf.setOnClickListener(this);
        mKnow.setOnClickListener(this);
        // Keeps the sick grid single-select: tapping position 2 in a list of four checks item 2
        // and clears items 0, 1 and 3, then setData redraws the grid. The sick_btn case relies on
        // this to find at most one checked item.
        mSickGrid.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, long id) {

                for (int i = 0; i < mSickList.size(); i++) {
                    if (i == position) {
                        mSickList.get(i).setChecked(true);
                    } else {
                        mSickList.get(i).setChecked(false);
                    }

                }
                mSickAdapter.setData(mSickList);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Runs the startup batch, then the SK auth request for logged-in users, then binds
        // BluetoothLeService with BIND_AUTO_CREATE only on devices reporting Bluetooth LE;
        // mServiceConnection receives the binder.
        httpGetData();
        if (MyApplication.getInstance().getIsLogin()) {
            httpGetSkAuth();
        }
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
            mServiceBound = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears down, matching the register in initMainView.
        EventBus.getDefault().unregister(this);
        // 只有绑定过蓝牙服务才解绑
        if (mServiceBound) {
            unbindService(mServiceConnection);
        }
        super.onDestroy();
    }


    /**
     * EventBus delivers BaseEvent here on the main thread, and the method filters by the sender's
     * activityName and actionType. Action 118 from SettingActivity is handled whether or not a
     * user is logged in; every other event is ignored unless AuthLogin reports a login. Action 115
     * refreshes all four tabs and reruns refreshData, 114 only the home tab, and SHARE switches to
     * the second tab before sharing.
     */
    public void onEventMainThread(BaseEvent event) {
        // equals is called on activityName, so every posted event must carry a non-null name.
        if (event.activityName.equals("SettingActivity")) {
            switch (event.actionType) {
                case 118:
                    mPersonalFragment.onNotify();
                    mHomeFragment.stopDot();
                    huanXinLogin(MyApplication.getInstance().getUserId());
                    break;
            }
        }
        if (AuthLogin.getInstance().isLogin()) {
            if (event.activityName.equals("ShareDetailActivity")
                    || event.activityName.equals("share_back")
                    || event.activityName.equals("PatientPathologyActivity") || event.activityName.equals("LoginActivity")
                    || event.activityName.equals("OrderListActivity")|| event.activityName.equals("OrderPayActivity")||
                    event.activityName.equals("PublishActivity")||event.activityName.equals("ShortVideoDetailActivity")) {
                switch (event.actionType) {
                    case 115:
                        mPersonalFragment.onNotify();//个人中心
                        mRecordFragment.onNotify();//病程记录
                        mHomeFragment.onNotify();//首页
                        mSunOrangizeFragment.onNotify();//阳友圈子
                        refreshData();
                        break;
                    case 114:
                        mHomeFragment.onNotify();
                        break;
                    case BaseAction.RE_DATA_ORDER:
                        mPersonalFragment.personalPresenter.httpGetOrderStatus();
                        break;
                    case BaseAction.DEL_WORK:
                        mSunOrangizeFragment.refreshData();
                        break;
                    case BaseAction.SHARE:
                        // share_type and media_type read as 0 when missing; a share_type of 0
                        // matches no case in ShareVideo, so nothing is shared.
                        Bundle bundle = event.bundle;
                        int shareType = bundle.getInt("share_type");
                        int media_type = bundle.getInt("media_type");
                        String share_url = (bundle.getString("share_url"));
                        String share_content = (bundle.getString("share_content"));
                        mViewPager.setCurrentItem(TAB_SUN_ORGANIZE);
                        ShareVideo(shareType, share_url, share_content, media_type);
                        break;
                }
            }

            if (event.activityName.equals("FriendDetailActivity")) {
                switch (event.actionType) {
                    case BaseAction.RE_ME_VIDEO_INFO:
                        // The bundle's video_work_info list and the whole bundle are passed to the
                        // personal tab to refresh its video works.
                        List<PersonInfo> personInfos = event.bundle.getParcelableArrayList("video_work_info");
                        mPersonalFragment.refreshData(personInfos, event.bundle);
                        break;
                }
            }

        }
    }

    /**
     * Shares a picture (media_type 1) or a video (any other media_type) link with one of three
     * targets chosen by shareType; other values do nothing. Content of 30 characters or more is
     * cut to its first 30: 45 characters become 30, 29 stay whole. Types 1 and 2 use wechar with
     * the app icon as thumbnail and a scene value of 0 or 1; type 3 uses qqShares with no image.
     */
    private void ShareVideo(int shareType, String share_url, String share_content, int media_type) {
        switch (shareType) {
            case 1:
                // Before sharing, types 1 and 2 record both share flags and the modify key
                // video_share in appSp, and apply writes them asynchronously; type 3 sets only the
                // status share flag.
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("video_share").apply();
                Bitmap thumbs = BitmapFactory.decodeResource(getResources(),
                        R.drawable.update_icon);
                wechar.init();
                if (media_type == 1) {
                    if (share_content.length() < 30) {
                        // Type 1 passes the content as the first text argument and the fixed label
                        // as the last; type 2 swaps the two.
                        wechar.share(share_content, 0, share_url, thumbs, "分享友伴图片");
                    } else {
                        wechar.share(share_content.substring(0, 30), 0, share_url, thumbs, "分享友伴图片");
                    }
                } else {
                    if (share_content.length() < 30) {
                        wechar.share(share_content, 0, share_url, thumbs, "分享友伴视频");
                    } else {
                        wechar.share(share_content.substring(0, 30), 0, share_url, thumbs, "分享友伴视频");
                    }
                }
                break;
            case 2:
                appSp.putShareState(true);
                appSp.putStatusShareState(true);
                appSp.putModify("video_share").apply();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                        R.drawable.update_icon);
                wechar.init();
                if (media_type == 1) {
                    if (share_content.length() < 30) {
                        wechar.share("分享友伴图片", 1, share_url, thumb, share_content);
                    } else {
                        wechar.share("分享友伴图片", 1, share_url, thumb, share_content.substring(0, 30));
                    }
                } else {
                    if (share_content.length() < 30) {
                        wechar.share("分享友伴视频", 1, share_url, thumb, share_content);
                    } else {
                        wechar.share("分享友伴视频", 1, share_url, thumb, share_content.substring(0, 30));
                    }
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


    @Override
    public void onClick(View v) {
        // Dispatches clicks from the dialogs and tabs registered in bindEvent. A guest opening the
        // second tab sets MyApplication's click-video-work flag to true, the home, record and
        // personal tabs set it to false, and a logged-in user opening the second tab leaves it
        // unchanged.
        switch (v.getId()) {
            case R.id.confirm:
                // Starts the background download with the latest update_url and closes the
                // optional update dialog.
                startService();
                showShortToast("应用正在后台下载,请稍候....");
                mUpdate.dismiss();
                break;
            case R.id.cancel:
                mUpdate.dismiss();
                break;
            case R.id.sick_btn:
                // -2 marks no selection; the loop keeps the id of the last checked item, and the
                // grid handler allows at most one. With none checked the dialog stays open and a
                // toast asks for a choice.
                int sickId = -2;
                for (int i = 0; i < mSickList.size(); i++) {
                    if (mSickList.get(i).isChecked()) {
                        sickId = mSickList.get(i).getId();
                    }
                }
                if (sickId == -2) {
                    showShortToast("请选择您当前身体状态");
                } else {
                    // Logged-in users send the id to the server; guests store it in exSp, and a
                    // stored non-zero id stops httpGetSickLis from reopening the dialog on a later
                    // launch, after which the home tab is told to refresh.
                    if (MyApplication.getInstance().getIsLogin()) {
                        httpPushSickId(sickId);
                        mSickSelector.dismiss();
                    } else {
                        //保存sick id

                        exSp.putSickId(sickId).apply();
                        mHomeFragment.onNotify();
                        mSickSelector.dismiss();
                    }
                }
                break;
            case R.id.tv_knowledge:
                mVouchersSelector.dismiss();
                break;
            case R.id.must_confirm:
                // The forced update dialog is not dismissed here, so it stays on screen while the
                // download runs.
                showShortToast("应用正在后台下载,请稍候....");
                startService();
                break;
            case R.id.tab_home:
                mViewPager.setCurrentItem(TAB_HOME);
                MyApplication.getInstance().setClickVideoWork(false);
                break;
            case R.id.tab_sun_organize:
                if (!MyApplication.getInstance().getIsLogin()) {
                    mSunOrangizeFragment.onNotify();
                    MyApplication.getInstance().setClickVideoWork(true);
                }
                mViewPager.setCurrentItem(TAB_SUN_ORGANIZE);
                break;
            case R.id.tab_record:
                mViewPager.setCurrentItem(TAB_RECORD);
                MyApplication.getInstance().setClickVideoWork(false);
                break;
            case R.id.tab_personal:
                MyApplication.getInstance().setClickVideoWork(false);
                mViewPager.setCurrentItem(TAB_PERSONAL);
                // The highlight guide is shown on each visit to the personal tab until appSp
                // reports the guide status as done.
                if (!appSp.getGuideStatus()) {
                    mPersonalFragment.showHight();
                }
                break;
            default:
                break;
        }
    }


    /**
     * On connect the binder is cast to BluetoothLeService.LocalBinder, so the bound service must
     * return that type; the service is stored here and in MyApplication, then initialized. On
     * disconnect only the local field is cleared, and MyApplication keeps its reference.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BluetoothLeService.LocalBinder binders = (BluetoothLeService.LocalBinder) iBinder;
            bluetoothLeService = binders.getService();
            MyApplication.getInstance().setBluetoothLeService(bluetoothLeService);
            bluetoothLeService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bluetoothLeService = null;
        }
    };

    /**
     * 提交用户的pushToken
     */
    private void commitUserPushToken(String pushToken) {
        // Registers the push token against the logged-in user with token_status 0 and the version
        // name prefixed with android_. Only a successful response sets the flag that stops
        // refreshes from sending it again; errors are ignored and leave the flag false.
        String url = "https://203.0.113.10:8693/v9/push/push_token_commit";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_version", "android_" + PackageUtils.getVersionName(this));
        params.put("push_token", pushToken);
        params.put("phone_type", "2");
        params.put("token_status", String.valueOf(0));
        LogUtils.d(TAG, params.keySet().toString());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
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
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 提交默认的app的pushToken
     *
     * @param pushToken
     */
    private void commitDefaultPushToken(final String pushToken) {
        // Registers the push token for a guest install; unlike the user variant it sends the
        // numeric version code and no user or session. Success sets the guest flag so later
        // refreshes skip it.
        String url = "https://203.0.113.10:8693/v9/push/app_push_commit";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("push_token", pushToken);
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("phone_type", "2");
        params.put("app_version", String.valueOf(PackageUtils.getVersionCode(this)));
        params.put("token_status", String.valueOf(0));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    appSp.setIsDefaultPushTokenCommit(true).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }


    /**
     * Loads the illness options into mSickList and the grid, then decides whether to ask:
     * logged-in users go through httpCheckSick, guests see mSickSelector when exSp still holds
     * sick id 0. The dialog therefore opens from this path only after the list has arrived.
     */
    private void httpGetSickLis() {
        String url = "https://203.0.113.10:8693/v9/user/illnessSelect";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // Replacing mSickList drops any earlier checked states; the grid handler and
                    // sick_btn read this new list.
                    mSickList = OptionItem.getDiagnoseList(data.optJSONArray("list"));
                    mSickAdapter.setData(mSickList);
                    if (MyApplication.getInstance().getIsLogin()) {
                        httpCheckSick();
                    } else {
                        if (exSp.getSickId() == 0) {
                            mSickSelector.show();
                        }
                    }
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Asks whether the logged-in user has already chosen an illness; selected 0 opens the
     * non-cancelable mSickSelector, and any other value leaves it closed. Failures are toasted.
     */
    private void httpCheckSick() {
        String url = "https://203.0.113.10:8693/v9/user/ckeckillnessSelected";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    int state = data.optInt("selected");
                    if (state == 0) {
                        mSickSelector.show();
                    }
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Prefetches the launch ad. A non-empty ad_img stores the whole response in appSp and
     * downloads the image sized to the screen unless it is already cached; an empty one clears the
     * stored info with an empty string. A failed request keeps whatever was stored before. Unlike
     * the other requests, the log line includes parameter values.
     */
    private void getAdInfo() {
        String url = "https://api.app.example:8080/v1/application/qidongAd";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    String image = responseResult.getData().optString("ad_img");
                    if (!TextUtils.isEmpty(image)) {
                        appSp.putAdvertisementInfo(response).apply();
                        int height = SizeUtils.getScreenHeight(MainActivity.this);
                        int weight = SizeUtils.getScreenWidth(MainActivity.this);
                        // Appends a width parameter from the screen width: on a 1080-pixel-wide
                        // screen the URL ends in ?imageView2/2/w/1080. The cache check and
                        // download both use this full URL.
                        image = String.format("%s?imageView2/2/w/%s", image, weight);
                        if (!VolleyImageLoader.getInstance(MainActivity.this).checkImageCache(image, weight, height)) {
                            VolleyImageLoader.getInstance(MainActivity.this).downloadImage(image, weight, height, null);
                        }
                    } else {
                        appSp.putAdvertisementInfo("").apply();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    private void startService() {
        // Starts MyIntentsService with update_url as the upDateUrl extra; this no-argument
        // overload is separate from Context.startService(Intent), which it calls.
        Intent intent = new Intent(this, MyIntentsService.class);
        intent.putExtra("upDateUrl", update_url);
        startService(intent);
    }

    /**
     * Saves the chosen illness through editUserInfo with modify illness_id and the id as value. On
     * success the home tab reloads its tabs; onClick has already dismissed the sick dialog, so a
     * failure shows only a toast and does not reopen it.
     */
    private void httpPushSickId(int id) {
        String url = "https://203.0.113.10:8693/v9/user/editUserInfo";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("modify", "illness_id");
        params.put("value", String.valueOf(id));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    showShortToast("提交成功");
                    mHomeFragment.refreshTab();
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Back goes first to a full-screen video window, then to the home fragment; only if
        // neither consumes it are videos released and the exit check run. The first press shows a
        // hint and records the time, and a second press within 3000 ms exits: presses at 0 and
        // 2500 ms exit, while 0 and 3500 ms just show the hint again.
        if (!StandardGSYVideoPlayer.backFromWindowFull(this)) {
            if (!mHomeFragment.onBackPressed()) {
                GSYVideoPlayer.releaseAllVideos();
            } else {
                return;
            }
            long current = System.currentTimeMillis();
            if (current - mLastClickBack > 3000) {
                mLastClickBack = System.currentTimeMillis();
                showShortToast("再按一次返回键退出程序");
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Fetches the kefuid value into customId and persists it in exSp; a failed response or error
     * keeps the old stored value.
     */
    private void httpGetCustomId() {
        String url = "https://203.0.113.10:8693/v9/application/getKefuID";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("sign", "YOUR_API_SIGN");
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.keySet().toString());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    customId = data.optInt("kefuid");
                    exSp.putCustomId(customId).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    private void httpGetPushState() {
        // Copies conversation_notify from the push state response into MyApplication; errors are
        // ignored.
        HttpAsk.getPushState(this, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                MyApplication.getInstance().setIsOpenMessage(data.optInt("conversation_notify"));
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });
    }

    /**
     * Fetches Authorization and X-Amz-Date values and hands them to AuthInfoManager, then
     * registers mCheckAuthResultListener and starts checkAuth. A progress dialog covers the
     * request and is dismissed in both callbacks. On error the method calls itself again while
     * mRetryCount is below MAX_RETRY_COUNT, each retry showing its own progress dialog.
     */
    private void httpGetSkAuth() {
        showProgressDialog("加载首页数据中,请稍后......");
        HttpAsk.getSKAuth(this, "com.velsaria.syouhui", new JsonCallBack() {
            public String KSAuth;
            public String date;

            @Override
            public void onJsonSuccess(JSONObject data) {
                fastDismissProgressDialog();
                KSAuth = data.optString("Authorization");
                date = data.optString("X-Amz-Date");
                AuthInfoManager.getInstance().setAuthInfo(KSAuth, date);
                AuthInfoManager.getInstance().addAuthResultListener(mCheckAuthResultListener);
                AuthInfoManager.getInstance().checkAuth();
            }

            @Override
            public void onJsonError(String errorMsg) {
                fastDismissProgressDialog();
                if (mRetryCount < MAX_RETRY_COUNT) {
                    mRetryCount++;
                    httpGetSkAuth();
                }
            }
        });

    }

    /**
     * Handles the AuthInfoManager result on weakHandler and removes itself, so the listener added
     * by each successful httpGetSkAuth is removed once its result arrives.
     */
    private AuthInfoManager.CheckAuthResultListener mCheckAuthResultListener = new AuthInfoManager.CheckAuthResultListener() {
        @Override
        public void onAuthResult(final int result) {
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    AuthInfoManager.getInstance().removeAuthResultListener(mCheckAuthResultListener);
                    if (AuthInfoManager.getInstance().getAuthState()) {
                    }
                }
            });
        }
    };


    /**
     * ViewPager的数据结构适配器
     *
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments;

        /**
         * Serves the fragment instances from the list built in initMainView rather than creating
         * new ones, so getItem(i) returns the same object each time and position i matches the
         * TAB_ constants. A null list yields a count of zero.
         */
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
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
