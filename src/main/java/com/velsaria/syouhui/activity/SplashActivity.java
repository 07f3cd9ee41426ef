/*
 * Runs the startup screen, which decides where the app goes next and after what delay. Startup
 * clears a message table once and asks for location permission. Any permission outcome leads to
 * checkAppToken, then checkLogin, which sets jumpType, then checkAdvertisementInfo. A cached ad
 * image is shown with a 5 s countdown, and without one the screen navigates directly. chooseGoto
 * is the single exit: openActivity may run a version-compatibility task first, then posts
 * startActivity after skipTime. The isCatch flag lets only the first of timer finish, ad click or
 * skip click trigger navigation.
 */
package com.velsaria.syouhui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.SplashBanner;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.bridge.OnTaskFinishListener;
import com.velsaria.syouhui.task.CompabilityTask;
import com.velsaria.syouhui.tool.GetAppToken;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.utils.SizeUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    public static final String TAG = "SplashActivity";
    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    private AppSharePreference appSp;// 应用sp
    private ExchangeInfoSharePreference exchangeInfoSharePreference;
    @Override
    protected void setContentView() {
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        setContentView(R.layout.activity_launch);
    }

    @Override
    protected void findViews() {
        mAdImageView = (ImageView) findViewById(R.id.ad_image);// 广告页图片
        mSkipView = (ImageView) findViewById(R.id.skip_icon); // 跳过按钮
    }

    @Override
    protected void initialization() {
        rxPermissions = new RxPermissions(this);
        appSp = new AppSharePreference(this); // 应用sp实例化
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(this);// 兑换信息sp实例化
        appToken = appSp.getAppToken(); // app标签
        userId = appSp.getUserId();// 用户id
        sessId = appSp.getSessId();// 用户标签 login时才使用
        oldVer = appSp.getAppVersion();// 应用本地版本号
        // The timer runs 5000 ms with 1000 ms ticks. onTick is empty, so only onFinish matters.
        downTimer = new DownTimer(5000, 1000); // 倒计时 5 秒钟
        banner = new SplashBanner(); // 实例化 闪屏 广告链接
    }

    /**
     * 判断环境，做一些相应的操作
     */
    @Override
    protected void doMoreInOnCreate() {
        // The table is deleted only once per install, because the flag is persisted as true right
        // after the deletion.
        if(!appSp.getDelTableStatus()){
            // 执行删除
            DataSupport.deleteAll(TypeMessage.class);
            appSp.setDelTableStatus(true).apply();
        }
        // Granted, denied and error all continue to checkAppToken, so startup never waits on the
        // permission answer. The completion action does nothing.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                .ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(@NonNull Boolean aBoolean) throws Exception {
                                   if (aBoolean) {
                                       // 用户允许权限
                                       checkAppToken();
                                   } else {
                                       // 用户拒绝位置权限
                                       checkAppToken();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // 发生错误，流类型错误
                                checkAppToken();
                            }
                        }
                        ,
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                // 回调完毕流
                            }
                        }
                );

        // 记录 启动页面 - 登录了的情况下，如果需要再次登录
        if(MyApplication.getInstance().getIsLogin()){
            httpRecordLoginInfo();
        }
    }


    /**
     * 需要 记录登录信息，登录过的用户 每次login
     */
    private void httpRecordLoginInfo(){
        String url = "https://api.service.example:8080/v1/application/userLoginInfo";

        HashMap<String,String> params = new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        // These values come from MyApplication, not from the appSp fields read in initialization.
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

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
     * 用来获取Intent
     * 跳转作操作
     *
     * @param intent
     */
    private void openActivity(final Intent intent, final Class cls) {
        // The code compares the stored version with the installed versionCode. On a mismatch, such
        // as the first launch after an update, the compatibility task runs before navigating.
        final int newVersion = PackageUtils.getVersionCode(this);

        intent.setClass(this, cls);
        /**
         * 判断版本号
         * 跳转
         */
        if (oldVer != newVersion) {
            handleCapability(newVersion,intent,cls);
        }else{
            /**
             * 跳转
             */
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    finish();
                }
            } , skipTime);
        }
    }

    /**
     * 适配服务端逻辑
     */
    private void handleCapability(final int newVersion,final Intent intent,final Class cls){
        // The new version is saved only when the result is 1, so any other result repeats the task
        // on the next launch. Navigation happens in either case.
        CompabilityTask task = new CompabilityTask(this,new ProgressBar(this),new OnTaskFinishListener() {
            @Override
            public void onFinish(int result) {
                if(result == 1){
                    /**
                     * 存储新版本号
                     */
                    appSp.putAppVersion(newVersion).apply();
                }

                /**
                 * 跳转
                 */
                intent.setClass(SplashActivity.this,cls);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                        finish();
                    }
                }, skipTime);

            }
        });
        task.execute();
    }

    /**
     * 校验APP_TOKEN
     */
    private void checkAppToken(){
        // With no stored token, GetAppToken is constructed. Both its success and error callbacks
        // continue to checkLogin, so a failed token fetch does not block startup.
        if(TextUtils.isEmpty(appToken)){
            new GetAppToken(this) {
                @Override
                public void onSuccess(String response) {
                    checkLogin();
                }

                @Override
                public void onError(String response) {
                    checkLogin();
                }
            };
        }else{
            checkLogin();
        }
    }

    /**
     * 校验登录状态
     */
    private void checkLogin(){
        /**
         * 判断标识，引导页面还是登陆页面
         */
        if(appSp.getFirstStart()){
            jumpType = TO_GUIDELINE;
        }else{
            /**
             * 没用户登录，进入非登录状态
             */
            if(userId == 0 || TextUtils.isEmpty(sessId)){
                jumpType = TO_NO_LOGIN;
                appSp.loginOut(); // 清除用户信息
            }else{
                jumpType =TO_LOGIN;
            }
        }
        checkAdvertisementInfo(); // 校验广告页
    }

    /**
     * 校验广告页图片
     */
    private void checkAdvertisementInfo() {
        try {
            String strJSON = appSp.getAdvertisementInfo();
            // The bundle is created before parsing, so chooseGoto always has a bundle to attach
            // once this method has run, even on JSONException.
            bundle = new Bundle();
            boolean isShow = false;
            String imgUrl = "";
            if (!TextUtils.isEmpty(strJSON)) {// 本地存有广告数据
                int height = SizeUtils.getScreenHeight(this); // 屏幕高度
                int weight = SizeUtils.getScreenWidth(this); // 屏幕宽度
                JSONObject eObject = new JSONObject(strJSON);
                // getJSONObject throws when "data" or "params" is missing, which sends the flow to
                // the catch block and continues without an ad. The opt* calls fall back to
                // defaults instead.
                JSONObject data = eObject.getJSONObject("data");
                banner.setAdImg(data.optString("ad_img"));
                banner.setAdLink(data.optString("ad_link"));
                banner.setAdType(data.optInt("ad_type"));
                banner.setAdModule(data.optInt("ad_module"));
                banner.setLoadId(data.optInt("load_id"));
                banner.setObject(data.getJSONObject("params"));
                // Example: with a screen width of 1080, the URL becomes
                // <ad_img>?imageView2/2/w/1080.
                imgUrl = String.format("%s?imageView2/2/w/%s", banner.getAdImg(), weight);

                // The next activity receives both the raw ad JSON and the parsed banner.
                bundle.putString("SPLASH_BANNER",strJSON); // 后面传递banner 原json
                bundle.putParcelable("banner", banner);
                /**
                 * 检测缓存
                 */
                if (VolleyImageLoader.getInstance(this).checkImageCache(imgUrl, weight, height)) {
                    isShow = true;
                }
            }
            adDoMoreOperation(isShow, imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            adDoMoreOperation(false, "");
        }
    }

    /**
     * 广告栏操作
     */
    private void adDoMoreOperation(boolean isShow, final String imgUrl) {// 判断 广告页需不需要进行显示，并判断进行什么操作
        /**
         * 有无缓存，决定广告栏显示
         */
        if (isShow) { // 如果有广告数据，并本地已经有缓存图片了
            // When no one clicks, the total wait is 2000 ms before the ad, plus the 5000 ms
            // countdown, plus the default skipTime of 2000 ms in openActivity, which comes to
            // about 9 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downTimer.start();// 倒计时5秒
                    mSkipView.setVisibility(View.VISIBLE);
                    mAdImageView.setEnabled(true);
                    mAdImageView.setFocusable(true);
                    VolleyImageLoader.getInstance(SplashActivity.this).showImage(mAdImageView, imgUrl
                            , R.color.gery, SizeUtils.getScreenWidth(SplashActivity.this)
                            , SizeUtils.getScreenHeight(SplashActivity.this));
                }
            }, 2000);
        } else {
            /**
             * 无缓存 ，无广告页信息
             * 跳转
             */
            mSkipView.setVisibility(View.GONE);
            mAdImageView.setEnabled(false);
            mAdImageView.setFocusable(false);
            // 无广告页，则修改延时
            skipTime = 3000;
            chooseGoto();
        }


    }

    /**
     * 选择跳转
     */
    public void chooseGoto() {
        Intent intent = new Intent();
        //     判断跳转到哪
        if(bundle != null){
            // isClick is true only after the skip button is pressed. An ad-image click leaves
            // isClickNext false.
            bundle.putBoolean("isClick",isClickNext);
            intent.putExtras(bundle);
        }

        // jumpType is set by checkLogin before any path can reach this switch. The initial value 0
        // matches no case.
        switch (jumpType) {
            case TO_GUIDELINE: // 引导页
               openActivity(intent, GuidelineActivity.class);
                break;
            case TO_NO_LOGIN: // 非登录状态 用户退出登录状态
                // The login state is written to both preference stores so that they agree.
                appSp.putLoginState(false).apply();
                exchangeInfoSharePreference.putLoginState(false).apply();
                openActivity(intent, MainActivity.class);
                break;
            case TO_LOGIN:// 登录状态
                if(MyApplication.getInstance().getUserId()!=0){
                    huanXinLogin(MyApplication.getInstance().getUserId());
                    appSp.putLoginState(true).apply();
                    exchangeInfoSharePreference.putLoginState(true).apply();
                    openActivity(intent, MainActivity.class);
                }
                break;
        }
    }

    /**
     * 登录环信
     *
     * @param id
     */
    private void huanXinLogin(final int id) {
        // The chat login is asynchronous, and navigation does not wait for it. A failure is only
        // logged.
        EMChatManager.getInstance().login(HuanXinRegister.registerUserRule(String.valueOf
                (id)), "YOUR_CHAT_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 登陆成功
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e(TAG, "登陆聊天服务器失败: " + i + " " + s);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops any pending delayed navigation and stops the countdown, so neither fires
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        downTimer.cancel();
    }

    private Handler handler = new Handler();// 主线程UI显示
    private int oldVer;
    private String appToken;
    private int userId;
    private String sessId;
    /**
     * 0 means no target has been chosen yet. checkLogin replaces it with one of the three
     * constants below.
     */
    private int jumpType = 0;// 0默认状态 与3个分类相斥

    public static final int TO_GUIDELINE = 0X01; // 引导页
    public static final int TO_NO_LOGIN = 0X02; // 非登录状态 用户退出登录状态
    public static final int TO_LOGIN = 0X03;// 登录状态

    /**
     * This is the delay before startActivity in openActivity and handleCapability: 2000 by
     * default, 3000 without an ad, and 10 after a click.
     */
    private long skipTime = 2000;

    private  Bundle bundle;
    private  SplashBanner banner; // 广告栏内容

    /**
     * 定时器
     */
    private DownTimer downTimer;

    /**
     * The countdown fires chooseGoto when it ends, unless a click has already claimed navigation.
     */
    private class DownTimer extends CountDownTimer{
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // This shares the isCatch guard with both click handlers, so a finish that arrives
            // after a click does nothing.
            if(!isCatch){
                isCatch = true;
                chooseGoto();
            }
        }
    }

    private ImageView mAdImageView;// 广告页图片
    private ImageView mSkipView;// 跳过广告页按钮
    /**
     * The first trigger among timer finish, ad click and skip click sets this flag, and later
     * triggers return early.
     */
    private boolean isCatch = false;// 侦测用户是否点击了
    boolean isClickNext;
    /**
     * 6.0 位置权限
     */
    private RxPermissions rxPermissions;

    @Override
    protected void bindEvent() {
        /**
         * 广告页图片 点击事件
         */
        mAdImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored once navigation has been claimed, including a second tap.
                if (isCatch) return;
                isCatch= true;// 用户点击了广告页图片
                downTimer.cancel();
                // Cancelling the timer and setting skipTime to 10 ms makes the jump happen almost
                // immediately after the click.
                skipTime = 10;
                chooseGoto();
            }
        });

        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCatch) return;
                isCatch= true;// 用户点击了跳过按钮
                isClickNext=isCatch;
                downTimer.cancel();
                skipTime = 10;
                chooseGoto();
            }
        });
    }
}
