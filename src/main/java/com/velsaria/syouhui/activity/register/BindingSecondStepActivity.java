/*
 * Second step of phone binding: it shows the number from the first step, asks the server to send
 * an SMS code, then posts the code to checkBindMobile. The code request's response stores a
 * session_id in sessionId, which the bind request sends back, so the two requests are linked
 * through that field. If the server reports the user as registered, ids and session are saved to
 * preferences, MyApplication is updated to logged in, and MainActivity starts in a fresh task.
 * Otherwise the collected phone, login type, invite code, open id and access token go on to
 * CompleteInfoActivity. The screen registers with ActivityTaskManager under TAG and removes itself
 * on back.
 */
package com.velsaria.syouhui.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.widget.TimerTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindingSecondStepActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which this screen is stored in ActivityTaskManager.
     */
    public final static String TAG = "BindingSecondStepActivity";

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private SearchTextView mShowPhoneView;
    private EditText mCodeView, mInviteView;
    private TimerTextView mGetCodeView;
    private Button mConfirmBtn;
    private RegisterSharePreference regSp;
    private AppSharePreference appSp;
    private ExchangeInfoSharePreference exchangeInfoSharePreference;
    private Bundle bundle;
    private String mCode, mInviteCode;
    private String mPhone;
    private String mOpenid;
    private int mLoginType;
    private String access_token;
    /**
     * Set from the code-request response; keeps its initial value until a code request succeeds.
     */
    private String sessionId = "";

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_binding_second);
        setSystemTintColor(R.color.theme_color);
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        // Created in findViews, so it exists before initialization and the bind callback that
        // clears it.
        regSp = new RegisterSharePreference(this);
        mCodeView = (EditText) findViewById(R.id.item_code);
        mGetCodeView = (TimerTextView) findViewById(R.id.item_get_code);
        mInviteView = (EditText) findViewById(R.id.item_invite);
        mConfirmBtn = (Button) findViewById(R.id.item_confirm);
        mShowPhoneView = (SearchTextView) findViewById(R.id.item_show_phone);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("绑定手机号");
        mAppBarMore.setVisibility(View.INVISIBLE);
        appSp = new AppSharePreference(this);
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(this);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mLoginType = bundle.getInt("login_type");
            mOpenid = bundle.getString("open_id");
            mPhone = bundle.getString("phone");
            access_token = bundle.getString("access_token");
        } else {
            showShortToast("数据错误,即将退出界面");
            // Without extras there is no phone or login type to bind, so the screen shows an error
            // toast and closes.
            finish();
        }
        String showPhone = "请手机号: " + mPhone + " 注意查收短信验证码";
        // Passes the whole sentence, the phone substring within it and the theme colour to the
        // custom view.
        mShowPhoneView.setSpecifiedTextsColor(showPhone, mPhone, getResources().getColor(R.color.theme_color));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mGetCodeView.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back://返回键
                onBackPressed();
                break;
            case R.id.item_get_code:
                // The request goes to the phone number received from the first step, not to
                // anything typed here.
                httpGetCode();//获取验证码
                break;
            case R.id.item_confirm://完成并注册
                mCode = mCodeView.getText().toString();
                // Only the SMS code is required; the invite code may be empty and is passed on
                // unchanged.
                mInviteCode = mInviteView.getText().toString();
                if (TextUtils.isEmpty(mCode)) {
                    showShortToast("手机验证码不能为空");
                } else {
                    httpRegister();
                }
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    @Override
    public void onBackPressed() {
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }

    private void httpRegister() {
        // Binds the phone using the SMS code and the sessionId returned by the code request.
        String url = "https://203.0.113.10:8693/v9/user/checkBindMobile";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("mobile", mPhone);
        params.put("mobile_code", mCode);
        params.put("type", String.valueOf(mLoginType));
        // String.valueOf turns a null open id, as when no open_id was forwarded, into the text
        // "null".
        params.put("openID", String.valueOf(mOpenid));
        params.put("session_id", String.valueOf(sessionId));
        LogUtils.i(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // This flag alone chooses between logging in directly and completing the
                    // profile.
                    boolean registed = data.optBoolean("registed");
                    if (registed) {
                        appSp.putUserId(data.optInt("user_id"));
                        appSp.putSessId(data.optString("sess_id"));
                        // Only this last call in the chain is followed by apply().
                        appSp.putServerTime(data.optInt("server_time")).apply();
                        // This new local instance shadows the field, so the values read from
                        // preferences below come from it.
                        AppSharePreference appSp = new AppSharePreference(BindingSecondStepActivity.this);
                        regSp.deleteData();//清除临时注册的数据
                        MyApplication.getInstance().setRegister(false);
                        // Later requests use the freshly stored token, user id and session instead
                        // of the pre-login ones.
                        MyApplication.getInstance().setBaseParams(appSp.getAppToken(), appSp.getUserId(), appSp.getSessId());
                        //已经登陆
                        appSp.putLoginState(true).apply();
                        exchangeInfoSharePreference.putLoginState(true).apply();
                        MyApplication.getInstance().setIsLogin(true);
                        Intent intent = new Intent(BindingSecondStepActivity.this, MainActivity.class);
                        // CLEAR_TASK with NEW_TASK removes every activity in the task, including
                        // both binding steps, leaving MainActivity as the root.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Unregistered users go on to fill in their profile; this screen stays on
                        // the stack behind it.
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", mPhone);
                        bundle.putInt("login_type", mLoginType);
                        bundle.putString("invite_code", mInviteCode);
                        bundle.putString("open_id", mOpenid);
                        bundle.putString("access_token", access_token);
                        openActivityWithBundle(CompleteInfoActivity.class, bundle);
                    }
                } else {
                    // Server-side failures, such as a wrong code, show the server's message and
                    // leave the form as it is.
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Concatenates the telephony device id and Settings.Secure.ANDROID_ID; getDeviceId needs the
     * phone-state permission, and a null part becomes the text "null" in the result.
     */
    public String getUniqueId() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return imei + androidId;
    }

    /**
     * Reads the "platform" entry from the package meta-data and returns an empty string when the
     * meta-data or the entry is absent.
     */
    private String getPlatform() {
        Bundle metaData = PackageUtils.getMetaData(this);
        if (metaData != null && metaData.getString("platform") != null) {
            return metaData.getString("platform");
        }
        return "";
    }

    /**
     * 获取验证码接口
     */
    private void httpGetCode() {
        // The toast and countdown start before the request is sent, so the user sees them at once;
        // both failure callbacks reset the timer.
        showShortToast("验证码已发送,请查收");
        mGetCodeView.startTimer();
        String url = "https://203.0.113.10:8693/v9/user/sendUserMobileCode";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("mobile", mPhone);
        LogUtils.i(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    LogUtils.d(TAG, "验证码已发送");
                    JSONObject data = responseResult.getData();
                    // Kept for the bind request, which sends it as session_id.
                    sessionId = data.optString("session_id");
                } else {
                    mGetCodeView.reStartTimer();//重置倒计时
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the countdown is reset as it is for a server rejection, and a
                // generic network error is shown.
                mGetCodeView.reStartTimer();//重置倒计时
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }
}
