/*
 * Signs a user in by phone and password, or hands a WeChat or QQ authorization over to the
 * phone-binding flow. Phone login checks the input, hashes the password and makes sure an app
 * token exists before posting the login request. On success it stores the user, session and login
 * state in preferences and in the application object, then finishes. For WeChat, weChatLogin sends
 * the request, the returned code is stored in AppSharePreference, and onResume exchanges it for an
 * openid. QQ results arrive through onActivityResult into mQQLoginListener, and both third-party
 * paths end in thirdAuthorized, which leaves this screen open.
 */
package com.velsaria.syouhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.register.BindingFirstStepActivity;
import com.velsaria.syouhui.activity.register.ForgetFirstStepActivity;
import com.velsaria.syouhui.activity.register.UserRegisterActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.UserInfo;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.tool.GetAppToken;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.MD5Utils;
import com.studio.jframework.utils.RegularExpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 * 手机号+密码登录; 微信/QQ授权后进入绑定手机号流程(BindingFirstStepActivity, login_type 2:微信 3:QQ)。
 * 登录成功后发送BaseEvent("LoginActivity", 115), 并返回打开它的页面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "LoginActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private EditText mPhoneView;
    private EditText mPasswordView;
    private Button mLoginBtn;
    private TextView mRegisterView;
    private TextView mForgetView;
    private ImageView mWeChatView;
    private ImageView mQQView;

    /**
     * Preference wrapper that holds the phone number, tokens, user id, session and login flags
     * read and written across this class.
     */
    private AppSharePreference appSp;
    private ExchangeInfoSharePreference exchangeInfoSharePreference;
    private IWXAPI mWxApi;

    /**
     * Set on each login tap and read later by httpLogin and its response handler, so they always
     * hold the values of the last tap.
     */
    private String mPhone;
    private String mPassword;
    //退出登录后打开的登录页, 之前的页面已被清空
    private boolean isExit;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_login);
        setSystemTintColor(R.color.theme_color);
        // Registered under TAG; loginSuccess and onBackPressed remove it again before finishing.
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mPhoneView = (EditText) findViewById(R.id.item_phone);
        mPasswordView = (EditText) findViewById(R.id.password);
        mLoginBtn = (Button) findViewById(R.id.item_login);
        mRegisterView = (TextView) findViewById(R.id.item_register);
        mForgetView = (TextView) findViewById(R.id.item_forget);
        mWeChatView = (ImageView) findViewById(R.id.item_wechat);
        mQQView = (ImageView) findViewById(R.id.item_qq);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("登录");
        mAppBarMore.setVisibility(View.INVISIBLE);
        appSp = new AppSharePreference(this);
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(this);
        // True only when the caller put "EXIT" = true; it changes what loginSuccess and
        // onBackPressed open afterwards.
        isExit = getIntent().getBooleanExtra("EXIT", false);
        //预填上次登录的手机号
        if (!TextUtils.isEmpty(appSp.getPhoneNumber())) {
            mPhoneView.setText(appSp.getPhoneNumber());
        }
        // The API object is registered before weChatLogin can send an auth request through it.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        mForgetView.setOnClickListener(this);
        mWeChatView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //微信授权成功后 WXEntryActivity 保存了code
        if (appSp.getWxAuthLoginStatus()) {
            // The flag is cleared before the request, so a later resume does not exchange the same
            // code twice.
            appSp.putWxAuthLoginStatus(false).apply();
            if (!TextUtils.isEmpty(appSp.getCode())) {
                showProgressDialogCanCel("正在获取微信授权...请稍后...", true);
                httpGetWxAccessToken(appSp.getCode());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.item_login:
                // Both fields are trimmed, so spaces around the password are not part of it.
                mPhone = mPhoneView.getText().toString().trim();
                String password = mPasswordView.getText().toString().trim();
                if (!RegularExpUtils.checkMobile(mPhone)) {
                    showShortToast("请输入正确手机号码");
                } else if (password.length() < 6) {
                    showShortToast("请输入6位数密码");
                } else {
                    hideKeyboard(mLoginBtn);
                    // The password is hashed once here and kept in mPassword, which httpLogin
                    // sends.
                    mPassword = encryptPassword(password);
                    showProgressDialog("正在登录...请稍后...");
                    // Login needs an app token; when none is held, one is requested first and
                    // httpLogin runs from its success callback.
                    if (TextUtils.isEmpty(MyApplication.getInstance().getAppToken())) {
                        //没有app_token 先申请
                        new GetAppToken(this) {
                            @Override
                            public void onSuccess(String response) {
                                ResponseResult result = new ResponseResult(response);
                                if (result.isReqSuccess()) {
                                    //GetAppToken 在回调之后才保存token, 这里先保存
                                    String token = result.getData().optString("app_token");
                                    appSp.putAppToken(token).apply();
                                    MyApplication.getInstance().setBaseParams(token, 0, "");
                                }
                                // Reached even when the token response reports failure; only an
                                // error delivered to onError stops the login on this path.
                                httpLogin();
                            }

                            @Override
                            public void onError(String error) {
                                fastDismissProgressDialog();
                                showShortToast(error);
                            }
                        };
                    } else {
                        httpLogin();
                    }
                }
                break;
            case R.id.item_register:
                startActivity(new Intent(this, UserRegisterActivity.class));
                break;
            case R.id.item_forget:
                startActivity(new Intent(this, ForgetFirstStepActivity.class));
                break;
            case R.id.item_wechat:
                weChatLogin();
                break;
            case R.id.item_qq:
                qqLogin();
                break;
        }
    }

    /**
     * 与注册时相同的密码加密(UserRegisterActivity), 重置密码(ForgetSecondStepActivity)也用它
     */
    public static String encryptPassword(String password) {
        // Example of the steps: the 32-character MD5 hex of the password gets the salt appended,
        // is hashed again to 32 characters, and loses its last two characters to give 30. The
        // result is then passed to truncateHeadString with 2.
        String result = MD5Utils.get32bitsMD5(password, 1);
        result += "YOUR_PASSWORD_SALT";
        result = MD5Utils.get32bitsMD5(result, 1);
        result = result.substring(0, result.length() - 2);//截取后两位
        return UserRegisterActivity.truncateHeadString(result, 2);//截取前两位
    }

    /**
     * 手机号登录
     */
    private void httpLogin() {
        String url = "https://203.0.113.10:8693/v9/user/login";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // String.valueOf turns a null token into the text "null" instead of leaving the field out.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("mobile", mPhone);
        params.put("password", mPassword);
        LogUtils.i(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, "http请求成功");
                // The dialog is dismissed first in both the success and error listeners, whatever
                // the server answers.
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // The phone is stored only on success, so initialization later prefills the
                    // last phone that logged in.
                    appSp.putPhoneNumber(mPhone);
                    //登录返回的用户资料
                    UserInfo info = UserInfo.getEntity(data);
                    new UserSharePreference(LoginActivity.this).setUserInfo(info);
                    MyApplication.getInstance().setUserInfo(info);
                    // user_id and server_time fall back to 0, and sess_id to an empty string, when
                    // missing, because optInt and optString are used.
                    loginSuccess(data.optInt("user_id"), data.optString("sess_id"), data.optInt("server_time"));
                } else {
                    LogUtils.w(TAG, responseResult.getErrorCode() + "");
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 保存登录用户, 与注册完成时相同
     */
    private void loginSuccess(int userId, String sessId, int serverTime) {
        // Order matters here: the ids are stored before setBaseParams reads them back from appSp
        // to build the common request parameters.
        appSp.putUserId(userId);
        appSp.putSessId(sessId);
        appSp.putServerTime(serverTime).apply();
        // Clears any half-finished registration data now that an account is signed in.
        new RegisterSharePreference(this).deleteData();//清除临时注册的数据
        MyApplication.getInstance().setRegister(false);
        MyApplication.getInstance().setBaseParams(appSp.getAppToken(), appSp.getUserId(), appSp.getSessId());
        appSp.putLoginState(true).apply();
        exchangeInfoSharePreference.putLoginState(true).apply();
        // Login state is kept in three places (app preferences, exchange-info preferences and the
        // application object), and all three are set to true here.
        MyApplication.getInstance().setIsLogin(true);
        // Runs asynchronously and only logs its result, so a failed chat login does not undo this
        // login.
        huanXinLogin(userId);
        showShortToast("登录成功");

        // Posted before finishing, with code 115 and TAG identifying the event for subscribers.
        EventBus.getDefault().post(new BaseEvent(TAG, 115, null));
        // After a logout the task was cleared, so MainActivity is started as the root of a new
        // task instead of simply returning.
        if (isExit) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // RESULT_OK lets a caller that used startActivityForResult tell that login succeeded.
        setResult(RESULT_OK);
        ActivityTaskManager.getInstance().removeActivity(TAG);
        finish();
    }

    private void huanXinLogin(int userId) {
        // The chat account name is derived from the user id by HuanXinRegister.registerUserRule.
        EMChatManager.getInstance().login(HuanXinRegister.registerUserRule(String.valueOf(userId)),
                "YOUR_CHAT_PASSWORD", new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "登陆聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtils.e(TAG, "登陆聊天服务器失败: " + code);
                    }
                });
    }

    /**
     * 微信授权, 结果由 WXEntryActivity 存入 AppSharePreference, 在 onResume 中读取
     */
    private void weChatLogin() {
        // Without the client installed, no auth request is sent and no preference changes.
        if (!mWxApi.isWXAppInstalled()) {
            showShortToast("您还未安装微信客户端");
            return;
        }
        // Both flags are reset before the request; onResume acts only once the auth status flag
        // has been set to true again.
        appSp.putShareState(false);
        appSp.putWxAuthLoginStatus(false).apply();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value unchanged with the authorization result.
        req.state = "login";
        mWxApi.sendReq(req);
    }

    /**
     * 用微信返回的code换取access_token和openid
     */
    private void httpGetWxAccessToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
        Map<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("secret", "YOUR_WECHAT_APP_SECRET");
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String openId = object.optString("openid");
                    String accessToken = object.optString("access_token");
                    // Both the openid and the access token must be present; an error reply without
                    // them, or a body that is not JSON (caught below), ends with the same failure
                    // toast.
                    if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                        showShortToast("微信授权失败");
                        return;
                    }
                    appSp.putAccessToken(accessToken);
                    appSp.putRefreshToken(object.optString("refresh_token"));
                    // expires_in is stored as returned, without converting it to a timestamp.
                    appSp.putTime(object.optInt("expires_in"));
                    thirdAuthorized(2, openId, accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortToast("微信授权失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * QQ授权
     */
    private void qqLogin() {
        // The result comes back through onActivityResult, which forwards it to mQQLoginListener.
        MyApplication.mTencent.login(this, "all", mQQLoginListener);
    }

    /**
     * Only a JSONObject with a non-empty openid counts as success; an empty access token is still
     * stored and passed on.
     */
    private IUiListener mQQLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (!(o instanceof JSONObject)) {
                showShortToast("QQ授权失败");
                return;
            }
            JSONObject object = (JSONObject) o;
            String openId = object.optString("openid");
            String accessToken = object.optString("access_token");
            if (TextUtils.isEmpty(openId)) {
                showShortToast("QQ授权失败");
                return;
            }
            appSp.putAccessToken(accessToken);
            thirdAuthorized(3, openId, accessToken);
        }

        @Override
        public void onError(UiError uiError) {
            showShortToast("QQ授权失败");
        }

        @Override
        public void onCancel() {
            showShortToast("已取消QQ授权");
        }
    };

    /**
     * 第三方授权成功, 绑定手机号(已注册的手机号直接登录, 否则完善资料注册)
     *
     * @param loginType 2:微信 3:QQ
     */
    private void thirdAuthorized(int loginType, String openId, String accessToken) {
        // The openid and login mode (2 or 3) are saved to preferences as well as passed in the
        // bundle.
        appSp.putOpenId(openId);
        appSp.putLoginMode(loginType).apply();
        Bundle bundle = new Bundle();
        bundle.putInt("login_type", loginType);
        bundle.putString("open_id", openId);
        bundle.putString("access_token", accessToken);
        // This screen stays open underneath while the binding flow takes over.
        openActivityWithBundle(BindingFirstStepActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, mQQLoginListener never receives the authorization result.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Backing out of a post-logout login marks the user as logged out and restarts
        // MainActivity as a fresh task, since no earlier page is left to return to.
        if (isExit) {
            //退出登录后之前的页面已清空, 以未登录状态回到首页
            appSp.putLoginState(false).apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // The activity is always unregistered before leaving, matching the registration in
        // setContentView.
        ActivityTaskManager.getInstance().removeActivity(TAG);
        super.onBackPressed();
    }
}
