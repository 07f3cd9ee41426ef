/*
 * Settings screen of the personal area: it opens push settings, the disclaimer and an about
 * dialog, offers log-out or log-in depending on the stored user id, and can check the server for a
 * newer app version. The about and log-out dialogs are inflated once in findViews, and their
 * buttons share the activity's onClick with the screen rows, dispatched by view id. Logging out
 * posts to the user exit endpoint and, only when the server returns a true result, clears the
 * application flags, stored preferences and shop session before opening LoginActivity. Through
 * EventBus it re-runs initialization when LoginActivity posts action 115, and it posts action 118
 * under its own tag when the user goes back.
 */
package com.velsaria.syouhui.activity.personal.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.PushSettingActivity;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.activity.register.AgreementActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.service.MyIntentsService;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.youzan.androidsdk.YouzanSDK;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = "SettingActivity";
    /**
     * Sent as the "type" extra to AgreementActivity when the disclaimer row is tapped.
     */
    private static final int TYPE = 2;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;


    private RelativeLayout mGroupDisclaimer;
    private RelativeLayout mGroupAboutUs;
    private RelativeLayout mGroupLogOut;
    private TextView mGroupLogOutText;
    private RelativeLayout mPushLayout;


    //DialogAboutUs
    private TextView mVersionName;
    private TextView mContactEmail;
    //DialogLogOut
    private Button mCancel;
    private Button mConfirm;
    /**
     * Each dialog is built once and reused, so every show and dismiss acts on the same instance
     * for the life of the activity.
     */
    private Dialog mAboutDialog;

    private Dialog mLogOutDialog;
    private AppSharePreference appSp;


    /**
     * Download link from the most recent successful version check; the response handler assigns it
     * before building either update dialog, so it is already set when the positive button calls
     * startService.
     */
    private String update_url;
    private ExchangeInfoSharePreference exchangeInfoSharePreference;
    private PushSharePreference pushSp;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
        setSystemTintColor(R.color.theme_color);

    }

    @Override
    protected void findViews() {

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mPushLayout = (RelativeLayout) findViewById(R.id.push_layout);


        //init group
        mGroupAboutUs = (RelativeLayout) findViewById(R.id.group_about_us);
        mGroupLogOut = (RelativeLayout) findViewById(R.id.group_log_out);
        mGroupDisclaimer = (RelativeLayout) findViewById(R.id.group_disclaidmer);
        mGroupLogOutText = (TextView) findViewById(R.id.log_out_text);

        //Init DialogAboutUs
        View aboutUs = LayoutInflater.from(this).inflate(R.layout.dialog_about_us, null);
        mVersionName = (TextView) aboutUs.findViewById(R.id.version_name);
        mContactEmail = (TextView) aboutUs.findViewById(R.id.contact_email);
        mAboutDialog = DialogCreator.createNormalDialog(this, aboutUs, DialogCreator.Position.CENTER);

        //Init DialogLogOut
        View logOut = LayoutInflater.from(this).inflate(R.layout.dialog_log_out_confirm, null);
        mCancel = (Button) logOut.findViewById(R.id.cancel);
        mConfirm = (Button) logOut.findViewById(R.id.confirm);
        mLogOutDialog = DialogCreator.createNormalDialog(this, logOut, DialogCreator.Position.CENTER);

    }


    @Override
    protected void initialization() {
        // The preference helpers are created again on every call, including the re-run triggered
        // by a login event.
        appSp = new AppSharePreference(this);
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(this);
        pushSp = new PushSharePreference(this);
        initAppBar();
        //Init version name
        mVersionName.setText(PackageUtils.getVersionName(this));
        // A user id of 0 means no one is logged in; the same row then offers log-in instead of
        // log-out, and onClick repeats this check to choose the action.
        if (appSp.getUserId() != 0) {
            mGroupLogOutText.setText("退出帐号");
        } else {
            mGroupLogOutText.setText("用户登录");
        }
        // initialization() runs again after login, so register only once
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void bindEvent() {
        // Rows and dialog buttons all use this activity as listener, so a new clickable view also
        // needs a matching case in onClick.
        mAppBarBack.setOnClickListener(this);
        mContactEmail.setOnClickListener(this);
        mGroupDisclaimer.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mPushLayout.setOnClickListener(this);
        mGroupAboutUs.setOnClickListener(this);
        mGroupLogOut.setOnClickListener(this);

    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * 初始化AppBar
     */
    private void initAppBar() {
        mAppBarTitle.setText("我的设置");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ids from the activity layout and from both dialog layouts are handled in this one
        // switch, so the ids must stay distinct across those layouts.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.confirm:
                // The dialog is dismissed before the request starts, so the user sees no
                // confirmation while the log-out is in flight.
                mLogOutDialog.dismiss();
                userLogOut();
                break;
            case R.id.push_layout:

                // When AuthLogin reports no login, nothing is opened from here.
                if (AuthLogin.getInstance().isLogin(this)) {
                    openActivityWithBundle(PushSettingActivity.class, null);
                }
                break;
            case R.id.group_about_us:
                mAboutDialog.show();
                break;
            case R.id.group_update:
                // The application-wide flag blocks a second check while an update download is
                // already running, so two downloads cannot be started from this screen.
                if (!MyApplication.getInstance().isDownloadingUpdate()) {
                    checkVersionUpdate();
                } else {
                    showShortToast("已在后台下载更新，请耐心等候");
                }
                break;
            case R.id.group_disclaidmer:
                Bundle bundle = new Bundle();
                bundle.putInt("type", TYPE);
                openActivityWithBundle(AgreementActivity.class, bundle);
                break;
            case R.id.group_log_out:
                // Logged-in users must confirm in the dialog, whose confirm button leads to
                // userLogOut; others go straight to the login screen.
                if (appSp.getUserId() != 0) {
                    mLogOutDialog.show();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.cancel:
                mLogOutDialog.dismiss();
                break;
            case R.id.contact_email:
                // The recipient is whatever address the about dialog currently displays.
                IntentHelper.sendEmail(this, mContactEmail.getText().toString(), null, null);
                break;
        }
    }

    /**
     * 用户退出流程
     */
    private void userLogOut() {

        //请求数据
        String url = "https://203.0.113.10:8693/v9/user/userExit";
        // The session is identified by the app token, user id and session id held by MyApplication
        // at the moment of the call.
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        LogUtils.d(TAG, url);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult result = new ResponseResult(response);
                        fastDismissProgressDialog();
                        // A successful request whose data.result is false leaves all login state
                        // untouched and shows nothing to the user.
                        if (result.isReqSuccess()) {
                            JSONObject data = result.getData();
                            boolean isExit = data.optBoolean("result");
                            if (isExit) {
                                //重置登录状态
                                MyApplication.getInstance().setIsAuth(-1);
                                MyApplication.getInstance().setIsLogin(false);
                                //清除商城登录状态
                                YouzanSDK.userLogout(SettingActivity.this);
                                MyApplication.getInstance().setJsonObject(null);
                                //清除登录数据
                                appSp.loginOut();
                                pushSp.loginOut();
                                exchangeInfoSharePreference.putLoginState(false).apply();

                                //重置网络访问参数
                                MyApplication.getInstance().setBaseParams(appSp.getAppToken(), 0, "");
                                //跳转到登录页面
                                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                                // The "EXIT" extra marks this start of LoginActivity as coming
                                // from a log-out.
                                intent.putExtra("EXIT", true);
                                startActivity(intent);
                            }
                        } else {
                            LogUtils.w(TAG, result.getErrorCode() + "");
                            showShortToast("请求失败，请稍后再试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure changes no login state; the user stays logged in and only sees
                // the network error toast.
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });

        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }

    /**
     * 检查更新
     */
    private void checkVersionUpdate() {
        //请求数据
        String url = "https://203.0.113.10:8693/v9/application/version";
        // The request carries the installed version name from PackageUtils and a fixed phone_type
        // of 2 along with the session parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("version", PackageUtils.getVersionName(this));
        params.put("phone_type", "2");
        LogUtils.d(TAG, "http请求地址:" + url);

        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    try {
                        // Status 1 offers an optional update, 9 a forced one, and any other value
                        // means the app is current; if status or update_url is missing, getInt or
                        // getString throws and the catch below only prints the trace, so no dialog
                        // or toast appears.
                        int status = data.getInt("status");
                        update_url = data.getString("update_url");
                        if (status == 1) {
                            new AlertDialog.Builder(SettingActivity.this)
                                    .setTitle("发现新版本")
                                    .setMessage("是否下载更新")
                                    .setCancelable(true)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showShortToast("正在后台下载新版");
                                            startService();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                        } else if (status == 9) {
                            // Forced-update dialog: the key listener swallows back and the later
                            // setCancelable(false) overrides the earlier true, and there is no
                            // negative button, so the only way to close it is to start the
                            // download.
                            new AlertDialog.Builder(SettingActivity.this)
                                    .setTitle("发现新版本")
                                    .setMessage("是否下载更新")
                                    .setCancelable(true)
                                    .setOnKeyListener(keylistener)
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showShortToast("正在后台下载新版");
                                            startService();
                                        }
                                    }).create().show();
                        } else {
                            showShortToast("已是最新版本");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The server's error text is shown as is.
                    showShortToast(result.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        // Unlike the log-out request, this one is queued with TAG as its tag.
        VolleyController.getInstance(this).addToQueue(volleyRequest, TAG);
    }

    /**
     * 开启后台下载
     */
    private void startService() {
        Intent intent = new Intent(this, MyIntentsService.class);

        // update_url comes from the last successful version check; the service receives it under
        // the "upDateUrl" key.
        LogUtils.d(TAG, update_url);
        intent.putExtra("upDateUrl", update_url);
        startService(intent);
    }

    /**
     * Returns true to consume the first back key event (repeat count 0), so the back press never
     * reaches the dialog; repeated back events and every other key return false and get default
     * handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initialization, which keeps this activity registered
        // only once however often initialization re-runs.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BaseEvent event) {
        // activityName must be non-null for this check; events from any other activity, or with
        // any other action, are ignored.
        if (event.activityName.equals("LoginActivity")) {
            switch (event.actionType) {
                case 115:
                    // Action 115 from LoginActivity re-runs initialization, which re-reads the
                    // user id so the row switches to log-out after a login made from here.
                    initialization();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Posts action 118 under this activity's tag before finishing, so subscribers are told the
        // settings screen is closing; both the toolbar back button and the system back key take
        // this path.
        EventBus.getDefault().post(new BaseEvent(TAG, 118));
        super.onBackPressed();
    }
}
