/*
 * Drives mobile-number sign-up: the user requests an SMS code, then submits number, password, code
 * and an optional invite code, and on success the returned ids are stored and the name-selection
 * screen opens. A code request first makes sure an app token is stored, fetching one through
 * GetAppToken when the stored token is empty, and then posts to the send-code endpoint. That
 * response fills mobileSessId, which the later register request sends as session_id, so the code
 * has to be requested before Next for that field to be set. A device identifier computed once at
 * start-up goes with the registration, and success also starts a chat-service login under an id
 * built from the returned user id.
 */
package com.velsaria.syouhui.activity.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.GetAppToken;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.MD5Utils;
import com.studio.jframework.utils.RegularExpUtils;
import com.studio.jframework.widget.TimerTextView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity {

    private RegisterSharePreference registerSp;
    private AppSharePreference appSp;
    /**
     * Form values copied from the inputs on each click. mobileSessId is set only by a successful
     * send-code response. mobileCode is first filled from that response and is then replaced by
     * the typed code whenever Next is pressed.
     */
    private String mobileNumber, mobileCode, mobilePassword, mobileSessId;
    private String mobileInviteCode = "";
    private Button browseBtn, rConfirm;
    private static final String TAG = "UserRegisterActivity";
    /**
     * Identifier from getuniqueId, computed once in initialization and sent as mobile_imei with
     * the registration.
     */
    String imei;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register_mobile);
        setSystemTintColor(R.color.theme_color);
    }

    private EditText mNumber, mPassword, mCode, mInviteCode;
    private TimerTextView mGetCode;
    private Button mNext;
    private TextView mAgreement;
    private CheckBox mAgree;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    /**
     * Built in findViews from its own inflated layout. It is shown only for server error code
     * 120002, with the server's message as its title, and rConfirm closes it.
     */
    private Dialog mRepeat;
    private TextView mRepeatTitle;

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        browseBtn = (Button) findViewById(R.id.navigation_btn);

        mNumber = (EditText) findViewById(R.id.mobile_number);
        mPassword = (EditText) findViewById(R.id.password);
        mCode = (EditText) findViewById(R.id.code);
        mGetCode = (TimerTextView) findViewById(R.id.get_code);
        mInviteCode = (EditText) findViewById(R.id.invite_code);
        mNext = (Button) findViewById(R.id.btn_next);
        mAgreement = (TextView) findViewById(R.id.tv_agreement);
        mAgree = (CheckBox) findViewById(R.id.cb_agree);

        // The layout is inflated with a null parent, so the dialog provides the container. The
        // title and confirm views are looked up in this view rather than in the activity layout.
        View examRepeatView = getLayoutInflater().inflate(R.layout.iemi_warm_dialog, null);
        mRepeat = DialogCreator.createNormalDialog(this, examRepeatView, DialogCreator.Position.CENTER);
        mRepeatTitle = (TextView) examRepeatView.findViewById(R.id.exam_repeat_title);
        rConfirm = (Button) examRepeatView.findViewById(R.id.exam_repeat_confirm);
    }

    @Override
    protected void initialization() {
        // initAppBar dereferences views bound in findViews, so those views must already be found
        // when this runs.
        initAppBar();
        registerSp = new RegisterSharePreference(getApplicationContext());
        appSp = new AppSharePreference(getApplication());
        // The number is saved on every code request that passes validation, so the field is
        // prefilled with the last such number.
        if (!TextUtils.isEmpty(registerSp.getMobileNumber())) {//如果之前保存过手机号，则预填在号码框里
            mNumber.setText(registerSp.getMobileNumber());
        }
        imei = getuniqueId();
    }

    /**
     * Prefers a value derived from the telephony device id and falls back to ANDROID_ID when no
     * device id can be read. The fallback keeps the registration parameter from being null, as the
     * comment below notes.
     */
    public String getuniqueId() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        String imei;
        try {
            // Without phone-state permission this throws SecurityException. The exception is
            // caught and the ANDROID_ID fallback is used.
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (imei != null) {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // The high 64 bits are androidId.hashCode() sign-extended. The low 64 bits are
            // imei.hashCode() moved into the upper half, so the lowest 32 bits are always zero.
            // For example, hashes 1 and 2 give 00000000-0000-0001-0000-000200000000.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) imei.hashCode() << 32));
            imei = deviceUuid.toString();
        }
        //Android 10起取不到IMEI, 用ANDROID_ID(注册请求的参数不能为null)
        return imei != null ? imei : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    protected void bindEvent() {
        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegisterActivity.this, AgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        browseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Browsing marks the app as logged out, then opens MainActivity as the root of a
                // cleared task.
                appSp.putLoginState(false).apply();
                Intent intent = new Intent(UserRegisterActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        rConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRepeat.dismiss();
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGetCode.setOnClickListener(new View.OnClickListener() {//点击获取验证码按钮触发事件
            @Override
            public void onClick(View v) {
                // This text is not trimmed, unlike in the Next handler. A padded entry can pass
                // the length check and still fail checkMobile.
                mobileNumber = mNumber.getText().toString();
                if (mobileNumber.length() < 11) {
                    showShortToast("请输入11位手机号");
                } else if (RegularExpUtils.checkMobile(mobileNumber)) {
                    // The countdown starts before any request is sent. The token error path resets
                    // it with reStartTimer, while a failed send-code request leaves it running.
                    mGetCode.startTimer();//定时器开始
                    registerSp.setMobileNumber(mobileNumber);
                    if (appSp.getAppToken().equals("")) {//如果手机中没有app_token
                        //申请app_token   成功后再获取验证码
                        new GetAppToken(UserRegisterActivity.this) {
                            @Override
                            public void onSuccess(String response) {
                                // httpGetCode reads the token from appSp, so this path relies on
                                // the token being stored there by the time onSuccess runs.
                                httpGetCode();
                            }

                            @Override
                            public void onError(String response) {
                                mGetCode.reStartTimer();
                                showShortToast(getString(R.string.network_error));
                            }
                        };
                    } else {//如果手机中有app_token
                        httpGetCode();
                    }
                } else {
                    showShortToast("请输入正确手机号码");
                }
            }
        });
        // Checks run in order and only the first failure is reported. The checks are: the number
        // must match checkMobile, the password must have at least six characters, the code must be
        // non-empty, and the agreement box must be ticked.
        mNext.setOnClickListener(new View.OnClickListener() {//点击下一步触发事件
            @Override
            public void onClick(View v) {
                mobileNumber = mNumber.getText().toString().trim();
                mobileCode = mCode.getText().toString().trim();
                mobilePassword = mPassword.getText().toString().trim();
                mobileInviteCode = mInviteCode.getText().toString().trim();
                if (!RegularExpUtils.checkMobile(mobileNumber)) {
                    showShortToast("请输入正确手机号码");
                } else if (mobilePassword.length() < 6) {
                    showShortToast("请输入6位数密码");
                } else if (TextUtils.isEmpty(mobileCode)) {
                    showShortToast("验证码不能为空");
                } else if (!mAgree.isChecked()) {
                    showShortToast("请同意注册协议");
                } else {
                    // The password is sent as a derived string, never as typed. The steps are: MD5
                    // the password, append the salt literal, MD5 again, drop the last two
                    // characters, then drop the first two. If the helper returns a 32-character
                    // digest, 32 becomes 30 and then 28 characters.
                    mobilePassword = MD5Utils.get32bitsMD5(mobilePassword, 1);
                    mobilePassword += "YOUR_PASSWORD_SALT";
                    mobilePassword = MD5Utils.get32bitsMD5(mobilePassword, 1);
                    mobilePassword = mobilePassword.substring(0,mobilePassword.length() - 2);//截取后两位
                    mobilePassword = truncateHeadString(mobilePassword,2);//截取前两位
                    // Both the success and error callbacks of httpMobileRegister dismiss this
                    // dialog.
                    showProgressDialog("注册验证中，请稍候...");//进度条
                    httpMobileRegister();//进行注册
                }
            }
        });
    }

    /**
     * Returns origin without its first count characters by copying from index count onward. For
     * example, "abcdef" with 2 gives "cdef". A string exactly count long gives "". A null string,
     * or one shorter than count, gives null.
     */
    public static String truncateHeadString(String origin, int count) {
        if (origin != null && origin.length() >= count) {
            char[] arr = origin.toCharArray();
            char ret[] = new char[arr.length - count];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = arr[i + count];
            }
            return String.copyValueOf(ret);
        }
        return null;
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void initAppBar() {
        // The app bar here shows a browse button and hides the more icon. The browse button skips
        // sign-up.
        browseBtn.setVisibility(View.VISIBLE);
        browseBtn.setText("随便逛逛");
        mAppBarTitle.setText("手机注册");
        mAppBarMore.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code-button countdown when this screen is destroyed.
        mGetCode.clearTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This only sees touches that no child view consumed. If the keyboard is open, the touch
        // just hides it and the event is consumed.
        if (isKeyboardShown()) {
            hideKeyboard(mNext);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Posts the registration. It reuses the mobileNumber, mobileCode, hashed mobilePassword,
     * mobileInviteCode and mobileSessId fields prepared by the Next handler and httpGetCode.
     */
    private void httpMobileRegister() {
        String url = "https://203.0.113.10:8693/v3/user/bindUserMobile";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", appSp.getAppToken());
        params.put("mobile", mobileNumber);
        params.put("password", mobilePassword);
        params.put("type", String.valueOf(1));//1:注册
        params.put("mobile_code", mobileCode);
        // This comes from the last successful httpGetCode response in this activity instance. It
        // is null if there was none.
        params.put("session_id", mobileSessId);
        params.put("invite_code",mobileInviteCode);
        params.put("invite_code", mobileInviteCode);
        params.put("mobile_imei",imei);
        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fastDismissProgressDialog();
                        LogUtils.d(TAG, "http请求成功:" + response);
                        final ResponseResult rrse = new ResponseResult(response);
                        try {
                            if (rrse.isReqSuccess()) {
                                JSONObject data = rrse.getData();
                                // The chat login is asynchronous and is started before the
                                // remaining preference writes. Navigation below does not wait for
                                // its result.
                                appSp.putUserId(data.getInt("user_id"));
                                huanXinRegister(data.getInt("user_id"));//登录环信
                                appSp.putSessId(data.getString("sess_id"));
                                // apply() appears only after this last put in the chain.
                                appSp.putServerTime(data.getInt("server_time")).apply();
                                // The progress dialog was already dismissed on entry. Dismissing
                                // it again here does not change the flow.
                                fastDismissProgressDialog();
                                showShortToast("手机注册成功！");
                                Intent intent = new Intent(UserRegisterActivity.this, SelectNameActivity.class);
                                startActivity(intent);//跳转到选择姓名的界面
                                finish();
                            } else {
                                LogUtils.e(TAG, rrse.getErrorCode() + "");
                                showShortToast(rrse.getErrorData());
                                // Every failure shows the server message as a toast. Code 120002
                                // also opens the modal dialog with the same text.
                                if (rrse.getErrorCode() == 120002) {
                                    mRepeat.show();
                                    mRepeatTitle.setText(rrse.getErrorData());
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
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(UserRegisterActivity.this).addToQueue(post);
    }

    /**
     * Logs into the chat service with an account name from HuanXinRegister.registerUserRule and
     * the fixed password literal. Only the error callback gives the user feedback.
     */
    private void huanXinRegister(final int uid) {
        EMChatManager.getInstance().login(HuanXinRegister.registerUserRule("" + uid), "YOUR_IM_PASSWORD", new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d("ccccddddaaaa", "成功" + HuanXinRegister.registerUserRule(uid + ""));
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                //登陆到环信失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Requests an SMS code for mobileNumber with the stored app token. On success it keeps the
     * returned mobile_code and session_id for httpMobileRegister.
     */
    private void httpGetCode() {
        String url = "https://203.0.113.10:8693/v3/user/sendUserMobileCode";
        Map<String, String> params = new HashMap<>();
        params.put("app_token", appSp.getAppToken());
        params.put("sign", "YOUR_API_SIGN");
        params.put("mobile", mobileNumber);
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "http请求成功:" + response);
                        try {
                            ResponseResult rrse = new ResponseResult(response);
                            if (rrse.isReqSuccess()) {
                                JSONObject data = rrse.getData();
                                // The numeric code is turned into a string. Leading zeros are lost
                                // if the server sends it as a number.
                                mobileCode = "" + data.getInt("mobile_code");
                                mobileSessId = data.getString("session_id");
                            } else {
                                LogUtils.e(TAG, rrse.getErrorCode() + "");
                                showShortToast(rrse.getErrorData());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast. mobileSessId keeps whatever value it had
                // before.
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(UserRegisterActivity.this).addToQueue(post);
    }
}
