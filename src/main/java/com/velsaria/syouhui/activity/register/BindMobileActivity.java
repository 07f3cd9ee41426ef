/*
 * Binds a mobile number to the login identified by the stored openID and login mode. Tapping the
 * code button validates the number, starts the countdown and saves the number. When no app token
 * is stored yet, it first fetches one through GetAppToken, and then httpGetCode requests the SMS
 * code; that response supplies the session_id that httpBindMobile later sends. Tapping next
 * validates the number and the code, then calls httpBindMobile. Its response saves the user id,
 * server time and session in AppSharePreference and routes to MainActivity or SelectNameActivity
 * depending on the registed flag.
 */
package com.velsaria.syouhui.activity.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.GetAppToken;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.RegularExpUtils;
import com.studio.jframework.widget.TimerTextView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity {

    public static final String TAG = "BindMobileActivity";

    private AppSharePreference appSp;
    private RegisterSharePreference registerSp;

    private ImageView mAppBarBack,mAppBarMore;
    private TextView mAppBarTitle;

    private EditText mNumber,mCode,mInviteCode;
    private TimerTextView mGetCode;
    private Button mNext;

    /**
     * Filled from the inputs on each tap. mobileSessId stays null until a code request succeeds,
     * and httpBindMobile sends it as session_id.
     */
    private String mobileNumber,mobileCode,mobileSessId;
    private String mobileInviteCode = "";

    private Dialog mRepeat;
    private TextView mRepeatTitle;
    private Button rConfirm;

    /**
     * Device identifier from getuniqueId, computed once in initialization and sent as mobile_imei.
     */
    String imei;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register_bind);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);

        mNumber = (EditText)findViewById(R.id.mobile_number);
        mCode = (EditText)findViewById(R.id.code);
        mGetCode = (TimerTextView) findViewById(R.id.get_code);
        mInviteCode = (EditText)findViewById(R.id.invite_code);
        mNext = (Button)findViewById(R.id.btn_next);
        View examRepeatView = getLayoutInflater().inflate(R.layout.iemi_warm_dialog, null);
        mRepeat = DialogCreator.createNormalDialog(this, examRepeatView, DialogCreator.Position.CENTER);
        mRepeatTitle = (TextView) examRepeatView.findViewById(R.id.exam_repeat_title);
        rConfirm = (Button) examRepeatView.findViewById(R.id.exam_repeat_confirm);
    }

    @Override
    protected void initialization() {
        initAppBar();
        registerSp = new RegisterSharePreference(this);
        appSp = new AppSharePreference(this);
        // Prefills the number saved by an earlier code request.
        if (!TextUtils.isEmpty(registerSp.getMobileNumber())) {
            mNumber.setText(registerSp.getMobileNumber());
        }
        imei = getuniqueId();
    }
    /**
     * Builds a UUID string from two hash codes. The Android ID's hash fills the most significant
     * 64 bits, and the device ID's hash, shifted left by 32, fills the least significant 64, so
     * the low 32 bits are always zero. The device ID falls back to an empty string when the
     * telephony service is missing, returns null, or is denied with a SecurityException; the
     * result then depends only on the Android ID.
     */
    public String getuniqueId(){
        TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = tm != null ? tm.getDeviceId() : null;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (imei == null) {
            imei = "";
        }
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)imei.hashCode() << 32));
        String uniqueIuniqueId = deviceUuid.toString();
        return uniqueIuniqueId;
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = mNumber.getText().toString();
                // Numbers shorter than 11 characters get their own message before the pattern
                // check in RegularExpUtils.checkMobile; the next button repeats the same checks.
                if (mobileNumber.length() < 11) {
                    showShortToast("请输入11位手机号");
                }else  if (RegularExpUtils.checkMobile(mobileNumber)) {
                    // The countdown starts before any network call. The number is saved here so
                    // initialization can prefill it next time.
                    mGetCode.startTimer();
                    registerSp.setMobileNumber(mobileNumber);
                    // An empty stored app token means one is fetched first. The anonymous
                    // GetAppToken's onSuccess sends the code request, and its onError calls
                    // reStartTimer on the countdown and shows a network-error toast.
                    if (appSp.getAppToken().equals("")) {
                        new GetAppToken(BindMobileActivity.this) {
                            @Override
                            public void onSuccess(String response) {
                                httpGetCode();
                            }

                            @Override
                            public void onError(String response) {
                                mGetCode.reStartTimer();
                                showShortToast(getString(R.string.network_error));
                            }
                        };
                    } else {
                        httpGetCode();
                    }
                } else {
                    showShortToast("请输入正确手机号码");
                }
            }
        });
        rConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRepeat.dismiss();
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code replaces any mobile_code stored from the send-code response, so
                // the typed value is what httpBindMobile sends.
                mobileNumber = mNumber.getText().toString();
                mobileCode = mCode.getText().toString();
                mobileInviteCode = mInviteCode.getText().toString();
                if (mobileNumber.length() < 11) {
                    showShortToast("请输入11位手机号");
                } else if (!RegularExpUtils.checkMobile(mobileNumber)) {
                    showShortToast("请输入正确手机号码");
                }else if (TextUtils.isEmpty(mobileCode)){
                    showShortToast("验证码不能为空");
                } else {
                    httpBindMobile();
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGetCode.clearTimer();
    }

    private void initAppBar() {
        mAppBarTitle.setText("绑定手机");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the soft keyboard is open, a touch that reaches the activity only hides the
        // keyboard and is consumed; otherwise the default handling runs.
        if (isKeyboardShown()) {
            hideKeyboard(mNext);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sends the stored login fields (token, session, openID and login mode) together with the
     * number, the typed code, the session_id from httpGetCode, the invite code and the device
     * identifier.
     */
    private void httpBindMobile() {
        String url = "https://203.0.113.10:8693/v3/user/bindUserMobile";
        Map<String, String> params = new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", appSp.getSessId());
        params.put("openID", appSp.getOpenId());
        params.put("mobile", mobileNumber);
        params.put("type", String.valueOf(appSp.getLoginMode()));
        params.put("mobile_code", mobileCode);
        params.put("session_id", mobileSessId);
        params.put("invite_code", mobileInviteCode);
        params.put("mobile_imei", imei);
        LogUtils.i(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, "http请求成功");
                ResponseResult responseResult = new ResponseResult(response);
                try {
                    if (responseResult.isReqSuccess()) {
                        JSONObject data = responseResult.getData();
                        // A missing or mistyped key throws JSONException, which ends in the
                        // network-error toast below.
                        appSp.putUserId(data.getInt("user_id"));
                        appSp.putServerTime(data.getInt("server_time"));
                        appSp.putSessId(data.getString("sess_id"));
                        appSp.apply();
                        // When registed is true, the login state is saved as true and MainActivity
                        // opens. Otherwise it is saved as false and the flow continues to
                        // SelectNameActivity; this screen finishes in both cases.
                        if (data.getBoolean("registed")) {
//                            登录成功
                            appSp.putLoginState(true);
                            appSp.apply();
                        Intent main = new Intent(BindMobileActivity.this,MainActivity.class);
                            // CLEAR_TASK together with NEW_TASK makes the main screen the only
                            // activity in its task, so back does not return to the registration
                            // screens.
                            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(main);
                            finish();
                        } else {
                            appSp.putLoginState(false);
                            appSp.apply();
                            Intent intent = new Intent(BindMobileActivity.this, SelectNameActivity.class);
                            // Passes this class's TAG as the "tag" extra.
                            intent.putExtra("tag", TAG);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        showShortToast(responseResult.getErrorData());
                        // For error code 120002, the server's message is also shown in the dialog
                        // built in findViews, whose confirm button dismisses it.
                        if(responseResult.getErrorCode() == 120002){
                            mRepeat.show();
                            mRepeatTitle.setText(responseResult.getErrorData());
                        }
                    }
                } catch (JSONException e) {
                    showShortToast(getString(R.string.network_error));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }
    /**
     * Requests an SMS code for mobileNumber. On success it stores mobile_code and session_id. Only
     * session_id is still used afterwards, because the next button overwrites mobileCode with the
     * typed code.
     */
    private void httpGetCode() {
        String url = "https://203.0.113.10:8693/v3/user/sendUserMobileCode";
        Map<String, String> params = new HashMap<>();
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sign", "YOUR_API_SIGN");
        params.put("mobile", mobileNumber);
        LogUtils.i(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.i(TAG, "http请求成功");
                try {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()){
                        JSONObject data = responseResult.getData();
                        mobileCode = data.getInt("mobile_code")+"";
                        mobileSessId = data.getString("session_id");
                    }else {
                        LogUtils.e(TAG,""+responseResult.getErrorCode());
                        showShortToast(responseResult.getErrorData());
                    }
                } catch (JSONException e) {
                    showShortToast(getString(R.string.network_error));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, "请求失败" + VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }
}
