/*
 * Lets the user confirm a phone number, request an SMS verification code, and then either submit
 * the activity sign-up from here or pass the phone, code, activity id and code session on to an
 * ID-card information screen. The launch extras decide the path: is_insurance 0 submits directly,
 * and any other value, including a missing extra (-1), forwards to the next screen. httpGetCode
 * stores the server's session_id in sessionId, which both the direct submission and the forwarded
 * bundle reuse. So a code request must succeed before sign-up for that field to carry a value.
 * Both requests go through the Volley queue and report their outcome by toast.
 */
package com.velsaria.syouhui.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.RegularExpUtils;
import com.studio.jframework.widget.TimerTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionSignUpActivity extends BaseActivity {

    private static final String TAG = "ActionSignUpActivity";

    private EditText mEditPhone;
    private TimerTextView mCode;
    private EditText mEditCode;
    private TextView mSignUp;
    private TextView mNext;

    private UserSharePreference userSp;

    int type = -1;
    /**
     * Holds -1 until initialization reads the is_insurance extra; only the value 0 selects direct
     * submission, and every other value selects the forward path.
     */
    private int is_insurace = -1;
    /**
     * Read from the extras (-1 if absent); it is sent with the direct submission and forwarded to
     * both follow-up screens.
     */
    private int activity_id;
    /**
     * Set only when a code request succeeds, and null until then; a later successful request
     * overwrites it.
     */
    private String sessionId;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_action_sign_up);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mEditPhone = (EditText) findViewById(R.id.item_phone);
        mCode = (TimerTextView) findViewById(R.id.item_get_code);
        mEditCode = (EditText) findViewById(R.id.item_code);
        mSignUp = (TextView) findViewById(R.id.tv_sign_up);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
    }

    @Override
    protected void initialization() {
        initAppBar();
        userSp = new UserSharePreference(this);
        // Missing keys fall back to -1 because both reads pass an explicit default.
        Bundle bundle = getIntent().getExtras();
        is_insurace = bundle.getInt("is_insurance",-1);
        activity_id = bundle.getInt("activity_id",-1);
        // The button label mirrors the branch taken in the sign-up click handler: "sign up now"
        // for 0, "next step" for anything else.
        if (is_insurace == 0) {
            mSignUp.setText("立即报名");
        } else {
            mSignUp.setText("下一步");
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is validated before any code request, so an invalid number neither
                // starts the countdown nor reaches the server.
                if (!RegularExpUtils.checkMobile(mEditPhone.getText().toString())) {
                    showShortToast("请输入正确手机号码");
                } else {
                    httpGetCode();
                }
            }
        });

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, phone first and then code; only the first failure is
                // toasted. The code is only checked for emptiness, not format.
                if (!RegularExpUtils.checkMobile(mEditPhone.getText().toString())) {
                    showShortToast("请输入正确手机号码");
                } else if (TextUtils.isEmpty(mEditCode.getText().toString())) {
                    showShortToast("验证码不能为空");
                } else {
                    if (is_insurace == 0) {
                        httpCommitSignUp();
                    } else {
                        // sessionId is forwarded as-is, so it is null here if no code request has
                        // succeeded yet.
                        Intent intent = new Intent(ActionSignUpActivity.this, IdCradInfoCommitActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", mEditPhone.getText().toString());
                        bundle.putString("code", mEditCode.getText().toString());
                        bundle.putInt("activity_id", activity_id);
                        bundle.putString("session_id", sessionId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Posts the sign-up with the app token, session and user id from MyApplication plus the phone,
     * code, activity id and code session. Only a successful response whose data.result is true
     * counts as signed up; that reopens ActionDetailActivity for this activity id.
     */
    private void httpCommitSignUp() {
        String url = "https://203.0.113.10:8693/v9/activity/applyActivity";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("mobile", mEditPhone.getText().toString());
        params.put("activity_id", String.valueOf(activity_id));
        params.put("mobile_code", mEditCode.getText().toString());
        params.put("mobile_code_sess", sessionId);
        LogUtils.i(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, response);
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject jsonObject = responseResult.getData();
                    boolean result = jsonObject.optBoolean("result");
                    if (result) {
                        showShortToast("报名成功");
                        Intent intent = new Intent(ActionSignUpActivity.this, ActionDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("activity_id", activity_id);
                        intent.putExtras(bundle);
                        // CLEAR_TOP brings an existing detail screen in the task to the front and
                        // removes the screens above it, including this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // The reason is read from the "stauts" key: 1 means ended, 2 started, 3
                        // full. optInt gives 0 when the key is absent, and 0 or any other value
                        // matches no case, so no message is shown.
                        int status = jsonObject.optInt("stauts");
                        switch (status) {
                            case 1:
                                showShortToast("活动已经结束");
                                break;
                            case 2:
                                showShortToast("活动已经开始");
                                break;
                            case 3:
                                showShortToast("活动报名名额已满");
                                break;
                        }
                    }
                } else {
                    // A request-level failure shows the server's own error text rather than a
                    // fixed message.
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);

    }

    /**
     * The toast and the countdown start before the request is sent, so the user sees "sent"
     * immediately. Both failure paths call reStartTimer and toast the reason, and only a success
     * updates sessionId.
     */
    private void httpGetCode() {
        showShortToast("验证码已发送,请查收");
        mCode.startTimer();
        String url = "https://203.0.113.10:8693/v9/user/sendUserMobileCode";
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("mobile", mEditPhone.getText().toString());
        LogUtils.i(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, response);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // optString yields an empty string when session_id is missing, so a success
                    // without that key still replaces any earlier value.
                    sessionId = data.optString("session_id");
                } else {
                    mCode.reStartTimer();
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mCode.reStartTimer();
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    @Override
    protected void doMoreInOnCreate() {
        // Prefills the phone from the cached user info and places the cursor at the end by
        // selecting at the text's length.
        mEditPhone.setText(String.valueOf(MyApplication.getInstance().getUserInfo().mobile));
        mEditPhone.setSelection(String.valueOf(MyApplication.getInstance().getUserInfo().mobile).length());
    }

    private void initAppBar() {
        mAppBarTitle.setText("报名");
        // INVISIBLE hides the right-hand icon but keeps its layout space, so the title stays
        // positioned as with the icon present.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }
}
