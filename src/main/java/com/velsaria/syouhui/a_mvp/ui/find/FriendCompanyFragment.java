/*
 * Hosts a three-page swipeable screen of follow, recommended and same-city lists under a tab
 * strip, and gates both the pages and a video-recording button on the user's login and on a
 * server-side profile check. initialization builds the pages and the tab strip. It then either
 * locks the screen for logged-out users or calls httpCheckAuth, whose response picks a locked or
 * unlocked layout and stores the result code in the application singleton. onNotify repeats that
 * decision on demand, and the record button asks for runtime permissions before opening the
 * recorder or rechecking. initialization reads the views bound in findViews, so findViews must run
 * first.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.record.ShortVideoRecordActivity;
import com.velsaria.syouhui.base.PagerBaseFragment;
import com.velsaria.syouhui.bridge.NotifyRefreshInterface;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.WeakHandler;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.pager.NoSlidingViewPager;
import com.studio.jframework.widget.tag.PagerSlidingTabStrip;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements NotifyRefreshInterface so that outside code can make it re-evaluate login and profile
 * state through onNotify.
 */
public class FriendCompanyFragment extends BaseFragment implements NotifyRefreshInterface {
    private static final String TAG = "FriendCompanyFragment";
    ImageView navigationBack;
    /**
     * Caps the retries in httpGetSkAuth. With 3 and mRetryCount starting at 0, a failing request
     * is sent at most four times: one first try plus three retries. The counter is only ever
     * incremented, so the cap covers the whole lifetime of this instance.
     */
    private static int MAX_RETRY_COUNT = 3;
    private int mRetryCount = 0;
    private View mAppBar;
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    private FollowFragment followFragment;
    private HotFragment hotFragment;
    private CityFragment cityFragment;
    private List<PagerBaseFragment> mFragmentList;
    private ImageView mAppBarRecord;
    private PagerSlidingTabStrip mTabLayout;
    private NoSlidingViewPager mViewPager;
    private RelativeLayout mAppBarLayout;
    /**
     * Index of hotFragment, the second page added in initialization; used both as the start page
     * and as the page logged-out users are sent back to.
     */
    public static final int TAB_HOT = 1;
    /**
     * Snapshot of the application's auth code, taken once in initialization.
     */
    int auth;
    private RxPermissions rxPermissions;
    /**
     * The tab views at strip positions 0, 1 and 2. Their clickability is switched together with
     * pager sliding to lock or unlock page changes.
     */
    private View tabView, tabView1, tabView2;

    @Override
    protected int setLayout() {
        return R.layout.fragment_sun_orangize;
    }//就是布局设置在这里

    @Override
    protected void findViews(View view) {
        mAppBarRecord = view.findViewById(R.id.iv_record_video);//录制按钮
        mViewPager = view.findViewById(R.id.pager_view);
        mTabLayout = view.findViewById(R.id.tabs);//上面的标签
        mAppBar = view.findViewById(R.id.layout_navigation_bar);//标题栏
        // navigationBack is searched only inside the navigation bar, while mAppBarBack below is
        // searched from the fragment's root view.
        navigationBack = mAppBar.findViewById(R.id.navigation_back);//标题栏里面的箭头
        mAppBarLayout = view.findViewById(R.id.navigation_layout);

        mAppBarBack = view.findViewById(R.id.navigation_back);
        mAppBarTitle = view.findViewById(R.id.navigation_title);
        mAppBarMore = view.findViewById(R.id.navigation_more);
    }

    @Override
    protected void initialization() {
        // Bound to the host activity; the record button uses it to request camera, audio and
        // storage permissions.
        rxPermissions = new RxPermissions(getActivity());
        // The auth-result listener posts its UI work through this handler, so it must exist before
        // httpGetSkAuth can deliver a result.
        weakHandler = new WeakHandler();
        mAppBarTitle.setText("友伴");
        mAppBarBack.setVisibility(View.INVISIBLE);
        mAppBarMore.setVisibility(View.INVISIBLE);
        navigationBack.setVisibility(View.INVISIBLE);
        mFragmentList = new ArrayList<>();//创建fragment集合

        followFragment = new FollowFragment();
        hotFragment = new HotFragment();
        cityFragment = new CityFragment();
        followFragment.setTitle("关注");
        mFragmentList.add(followFragment);//第一个
        hotFragment.setTitle("推荐");
        mFragmentList.add(hotFragment);//中间
        cityFragment.setTitle("同城");
        mFragmentList.add(cityFragment);//最后一个

        TabViewAdapter adapter = new TabViewAdapter(getChildFragmentManager(), mFragmentList);//创建
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps every page retained, so the onNotify calls
        // made on the page fields reach fragments that are still alive.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        mTabLayout.setViewPager(mViewPager);//上面的标签视图,关联下面的ViewPager

        mTabLayout.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_white));
        mTabLayout.setSelectedTextColor(ContextCompat.getColor(mContext, R.color.white));

         auth = MyApplication.getInstance().getIsAuth();
         //取出各个标签视图
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        // Only indexes 0 to 2 are kept; the three pages give exactly three tab views.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (i == 0) {
                tabView = tabStrip.getChildAt(i);
            }else if (i == 1) {
                tabView1 = tabStrip.getChildAt(i);
            }else if (i == 2) {
                tabView2 = tabStrip.getChildAt(i);
            }
        }
        mViewPager.setCurrentItem(TAB_HOT);//设置第二个标签为默认加载页面
        // Logged out: show the plain title bar, hide the tab layout, and disable both swiping and
        // tab taps, which keeps the user on the recommended page.
        if (!MyApplication.getInstance().getIsLogin()) {
            mAppBar.setVisibility(View.VISIBLE);//显示标题栏
            mAppBarLayout.setVisibility(View.GONE);
            mViewPager.setCanSliding(false);
            tabView.setClickable(false);
            tabView1.setClickable(false);
            tabView2.setClickable(false);
        } else {
            // Logged in: the layout is decided only when the server answers in httpCheckAuth.
            httpCheckAuth();
        }



    }


    private WeakHandler weakHandler;
    //录制功能
    @Override
    protected void bindEvent() {
        mAppBarRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //点击的时候
                // Nothing further runs in this listener unless AuthLogin reports a login.
                if (AuthLogin.getInstance().isLogin(mContext)){//判断有没有登陆
                    // RxPermissions emits a single true only when all three permissions are
                    // granted, and false if any one is refused.
                    rxPermissions.request(Manifest.permission.RECORD_AUDIO,//动态权限,RECORD_AUDIO是录入音頻
                            Manifest.permission.CAMERA,//动态权限,CAMERA是摄影机
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        // With the recording SDK already authorized, open the
                                        // recorder directly; otherwise rerun the profile check
                                        // instead of opening it.
                                        if (AuthInfoManager.getInstance().getAuthState()) {//是否授权
                                            openActivityWithBundle(ShortVideoRecordActivity.class,null);//视频录制界面
                                        } else {
                                            httpCheckAuth();//重新检查用户认证状态
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "需要权限才能使用录制功能", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {

                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {

                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    //检查用户认证状态
    public void httpCheckAuth() {
        String url = "https://api.sample-service.example:8080/v1/user/checkUserInfoFull";//判断用户信息是否完整的接口
        // Form parameters identify the request and the logged-in user. The token and user id are
        // turned into text with String.valueOf, and the session id is sent as returned by the
        // application.
        Map<String, String> params = new HashMap<>();//保存请求参数
        params.put("sign", "YOUR_API_SIGN");//sign表明接口的请求身份
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {//请求成功对方返回的值
                        try {
                            JSONObject obj = new JSONObject(response);//根据返回的字符串生成JSON对象
                            // Any code other than 0 skips the switch, so the layout stays as it
                            // was, but the child pages are still notified below.
                            if (obj.optInt("code") == 0) {//访问成功
                                // getJSONObject throws if "data" is missing. The catch below then
                                // also skips the child notifications.
                                int result = obj.getJSONObject("data").optInt("result");
                                // Example: result 1 unlocks the pages and shows the record button.
                                // Results 0, 2 and 3 apply the same locked layout and differ only
                                // in the code stored via setIsAuth. Any other value leaves the
                                // layout unchanged.
                                switch (result) {
                                    case 0:
                                        mAppBar.setVisibility(View.VISIBLE);
                                        mAppBarLayout.setVisibility(View.GONE);
                                        MyApplication.getInstance().setIsAuth(0);
                                        mAppBarRecord.setVisibility(View.GONE);
                                        mViewPager.setCanSliding(false);
                                        tabView.setClickable(false);
                                        tabView1.setClickable(false);
                                        tabView2.setClickable(false);
                                        break;
                                    case 1:
                                        mAppBar.setVisibility(View.GONE);
                                        mAppBarLayout.setVisibility(View.VISIBLE);
                                        MyApplication.getInstance().setIsAuth(1);
                                        mAppBarRecord.setVisibility(View.VISIBLE);
                                        mViewPager.setCanSliding(true);
                                        // Only the unlocking branch touches mTabLayout's own
                                        // clickability; the locking branches change just the three
                                        // tab views.
                                        mTabLayout.setClickable(true);
                                        tabView.setClickable(true);
                                        tabView1.setClickable(true);
                                        tabView2.setClickable(true);
                                        break;
                                    case 2:
                                        mAppBar.setVisibility(View.VISIBLE);
                                        mAppBarLayout.setVisibility(View.GONE);
                                        MyApplication.getInstance().setIsAuth(2);
                                        mAppBarRecord.setVisibility(View.GONE);
                                        mViewPager.setCanSliding(false);
                                        tabView.setClickable(false);
                                        tabView1.setClickable(false);
                                        tabView2.setClickable(false);
                                        break;
                                    case 3:
                                        mAppBar.setVisibility(View.VISIBLE);
                                        mAppBarLayout.setVisibility(View.GONE);
                                        MyApplication.getInstance().setIsAuth(3);
                                        mAppBarRecord.setVisibility(View.GONE);
                                        mViewPager.setCanSliding(false);
                                        tabView.setClickable(false);
                                        tabView1.setClickable(false);
                                        tabView2.setClickable(false);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Every parsed response ends by telling the three pages to refresh,
                            // whether the screen was locked, unlocked or left as it was.
                            followFragment.onNotify();
                            hotFragment.onNotify();
                            cityFragment.onNotify();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//访问失败
                // A network failure is only logged; the layout and the stored auth code keep their
                // previous values.
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        // The request runs asynchronously through the shared Volley queue, so httpCheckAuth
        // returns before the layout changes.
        VolleyController.getInstance(getContext()).addToQueue(post);

    }
    //收到刷新通知时根据登录状态更新界面
    @Override
    public void onNotify() {
        // Logged out: apply the same lock as initialization, but also hide the record button and
        // jump back to the recommended page. Tab taps are disabled, so the user could not
        // otherwise leave whichever page was open.
        if (!MyApplication.getInstance().getIsLogin()) {
            mAppBar.setVisibility(View.VISIBLE);//显示标题栏
            mAppBarLayout.setVisibility(View.GONE);
            Timber.d("666666666");
            mAppBarRecord.setVisibility(View.GONE);
            mViewPager.setCurrentItem(TAB_HOT);
            mViewPager.setCanSliding(false);
            tabView.setClickable(false);
            tabView1.setClickable(false);
            tabView2.setClickable(false);
            followFragment.onNotify();
            hotFragment.onNotify();
            cityFragment.onNotify();
        } else {
            // Logged in: the result, and with it the child refresh, waits for the server check.
            httpCheckAuth();//检查用户认证状态
        }
    }

    /**
     * Exposes the pager so other code can read or change the current page.
     */
    public ViewPager getViewPager(){
        return mViewPager;
    }
    /**
     * Applies the same unlocked state as server result 1 and stores code 1 without asking the
     * server. It then refreshes the follow and city pages.
     */
    public void showView(){
        mAppBar.setVisibility(View.GONE);
        mAppBarLayout.setVisibility(View.VISIBLE);
        MyApplication.getInstance().setIsAuth(1);
        mAppBarRecord.setVisibility(View.VISIBLE);
        mViewPager.setCanSliding(true);
        mTabLayout.setClickable(true);
        tabView.setClickable(true);
        tabView1.setClickable(true);
        tabView2.setClickable(true);
        followFragment.onNotify();
        cityFragment.onNotify();
    }
    /**
     * Fetches signing data for the short-video SDK, hands it to AuthInfoManager and starts the SDK
     * check. The outcome arrives later in mCheckAuthResultListener.
     */
    private void httpGetSkAuth() {
        HttpAsk.getSKAuth(getContext(), "com.velsaria.syouhui",
                new JsonCallBack() {
                    public String KSAuth;//金山
                    public String date;//时间


                    @Override
                    public void onJsonSuccess(JSONObject data) {//返回的data数据
                        KSAuth = data.optString("Authorization");//取不到值时返回空字符串
                        date = data.optString("X-Amz-Date");
                        AuthInfoManager.getInstance().setAuthInfo(KSAuth, date);//设置认证信息,设置金山
                        //校验授权信息
                        AuthInfoManager.getInstance().addAuthResultListener(mCheckAuthResultListener);//监听鉴权结果通知所赋予的鉴权是否成功
                        AuthInfoManager.getInstance().checkAuth();//检查当前是否授权成功，如果授权成功则进入下一步
                    }

                    @Override
                    public void onJsonError(String errorMsg) {
                        // Each failure schedules a fresh request until mRetryCount reaches
                        // MAX_RETRY_COUNT; after that, errors are ignored.
                        if(mRetryCount < MAX_RETRY_COUNT) {
                            mRetryCount++;
                            httpGetSkAuth();
                        }
                    }


                });
    }

    /**
     * The integer result is not used. The listener reads getAuthState instead, and its work is
     * posted through weakHandler rather than run inside the SDK callback.
     */
    private AuthInfoManager.CheckAuthResultListener mCheckAuthResultListener = new AuthInfoManager.CheckAuthResultListener() {//鉴权结果回调
        @Override
        public void onAuthResult(int result) {
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removing itself first makes the listener one-shot, so a later httpGetSkAuth
                    // call registers it again without stacking duplicate callbacks.
                    AuthInfoManager.getInstance().removeAuthResultListener(mCheckAuthResultListener);
                    if (AuthInfoManager.getInstance().getAuthState()) {//返回值是否已被授权
                        openActivityWithBundle(ShortVideoRecordActivity.class, null);//已经授权
                    } else {
                        Toast.makeText(getContext(), "当前无法使用该功能,请重新启动应用", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Refreshes all three pages without rechecking login or profile state, unlike onNotify.
     */
    public void refreshData() {
        Timber.d("cccccccaaaaazzzzz");

        followFragment.onNotify();
        cityFragment.onNotify();
        hotFragment.onNotify();
    }

    /**
     * Holds the same list object as mFragmentList, so the page count, titles and instances follow
     * that list.
     */
    public class TabViewAdapter extends FragmentPagerAdapter {
        private List<PagerBaseFragment> fragments;

        public TabViewAdapter(FragmentManager fm, List<PagerBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {//返回标题
            // Returns the titles set in initialization, which PagerSlidingTabStrip shows as the
            // tab labels.
            return fragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {//返回对应位置的fragment
            // Returns the pre-built instance. FragmentPagerAdapter calls getItem only when no
            // fragment is attached yet for that position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
