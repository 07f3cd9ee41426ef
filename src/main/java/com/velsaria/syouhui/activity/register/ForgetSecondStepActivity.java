/*
 * Second step of the password reset: it takes the phone number passed in the intent extras, asks
 * for an SMS code for that number, then posts the code, the encrypted new password and the session
 * id from the code reply to the reset endpoint. The data moves through fields: httpGetCode fills
 * sessionId, onClick fills mCode and mPassword, and httpResetPassword sends them all with mPhone.
 * The page registers itself in ActivityTaskManager under TAG. After a successful reset it removes
 * both the first-step page and itself from that registry.
 */
package com.velsaria.syouhui.activity.register;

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
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.TimerTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码第二步: 短信验证码 + 新密码, 重置成功后回到登录界面
 */
public class ForgetSecondStepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also the key under which this page is put in and removed from ActivityTaskManager, so the
     * registration in setContentView and the removals below must use the same value.
     */
    public static final String TAG = "ForgetSecondStepActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private SearchTextView mShowPhoneView;
    private EditText mCodeView;
    private TimerTextView mGetCodeView;
    private EditText mPasswordView;
    private Button mConfirmBtn;

    private String mPhone;
    private String mCode;
    private String mPassword;
    /**
     * Starts empty and is set only by a successful code reply. If no code reply has arrived before
     * the reset, the reset request carries this initial empty value as session_id.
     */
    private String sessionId = "";

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_forget_second);
        setSystemTintColor(R.color.theme_color);
        // Registered here so that removeActivity(TAG), in onBackPressed and after a successful
        // reset, can find this page.
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mShowPhoneView = (SearchTextView) findViewById(R.id.item_show_phone);
        mCodeView = (EditText) findViewById(R.id.item_code);
        mGetCodeView = (TimerTextView) findViewById(R.id.item_get_code);
        mPasswordView = (EditText) findViewById(R.id.new_password);
        mConfirmBtn = (Button) findViewById(R.id.item_confirm);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("重置密码");
        mAppBarMore.setVisibility(View.INVISIBLE);
        Bundle bundle = getIntent().getExtras();
        // Both requests need the phone number. With no extras or an empty phone, the page shows an
        // error toast and finishes, and return skips the rest of the setup.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("phone"))) {
            showShortToast("数据错误,即将退出界面");
            finish();
            return;
        }
        mPhone = bundle.getString("phone");
        String showPhone = "请手机号: " + mPhone + " 注意查收短信验证码";
        // Only the mPhone part of the sentence is drawn in the theme colour; the rest keeps the
        // view's own colour.
        mShowPhoneView.setSpecifiedTextsColor(showPhone, mPhone, getResources().getColor(R.color.theme_color));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mGetCodeView.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.item_get_code:
                httpGetCode();
                break;
            case R.id.item_confirm:
                // Both inputs are trimmed before checking. For example, " 12345 " becomes "12345",
                // which has 5 characters and so fails the length check below.
                mCode = mCodeView.getText().toString().trim();
                String password = mPasswordView.getText().toString().trim();
                if (TextUtils.isEmpty(mCode)) {
                    showShortToast("手机验证码不能为空");
                } else if (password.length() < 6) {
                    showShortToast("请输入6位数密码");
                } else {
                    hideKeyboard(mConfirmBtn);
                    //与注册、登录相同的密码加密
                    mPassword = LoginActivity.encryptPassword(password);
                    // From here on mPassword holds the encrypted form; the typed text stays local
                    // to this branch.
                    httpResetPassword();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the TimerTextView timer that httpGetCode starts.
        mGetCodeView.clearTimer();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so leaving the page goes only through the ActivityTaskManager entry
        // registered in setContentView.
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }

    /**
     * 获取验证码
     */
    private void httpGetCode() {
        // The toast and timer start as soon as the request is queued, not on success. Both failure
        // paths below call reStartTimer instead.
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
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // optString gives an empty string when session_id is missing, so a success
                    // reply without it sets sessionId back to empty.
                    sessionId = data.optString("session_id");
                } else {
                    mGetCodeView.reStartTimer();//重置倒计时
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mGetCodeView.reStartTimer();//重置倒计时
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 重置密码
     */
    private void httpResetPassword() {
        // Both callbacks below dismiss this dialog, so it closes whether the request succeeds, is
        // refused or fails on the network.
        showProgressDialogCanCel("正在重置密码...请稍后...", false);
        String url = "https://203.0.113.10:8693/v9/user/resetUserPassword";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("mobile", mPhone);
        params.put("password", mPassword);
        params.put("mobile_code", mCode);
        params.put("session_id", sessionId);
        LogUtils.i(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    showShortToast("密码重置成功,请重新登录");
                    // The phone number is saved to the app's preferences only after the server
                    // accepts the reset.
                    new AppSharePreference(ForgetSecondStepActivity.this).putPhoneNumber(mPhone).apply();
                    //回到登录界面
                    ActivityTaskManager.getInstance().removeActivity(ForgetFirstStepActivity.TAG);
                    // The first-step entry is removed before this page's own entry.
                    ActivityTaskManager.getInstance().removeActivity(TAG);
                } else {
                    // On refusal the fields are kept, so the user can correct the input and tap
                    // confirm again, which re-encrypts and resends everything.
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
}
