/*
 * Runs the settings screen: an about dialog, a single entry that logs in or out depending on
 * session state, and a version check that can start a background download. `findViews` inflates
 * both dialog layouts once and keeps their controls as fields. That lets one `onClick`, switching
 * on view id, handle the app bar, the groups and the dialog buttons alike. Logging out posts the
 * session to the server; on a true result it clears the stored login and push data, resets the
 * application's session values and restarts the login screen in a fresh task. The version check
 * sends the installed version name. A status of 1 stores the download address and offers to start
 * `MyIntentsService` with it.
 */
package com.velsaria.syouhui.activity.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.service.MyIntentsService;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.IntentHelper;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.PackageUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "SettingActivity";

    private ImageView mAppBarBack;
    private TextView  mAppBarTitle;
    private ImageView mAppBarMore;

    private RelativeLayout mGroupAboutUs;
    private RelativeLayout mGroupLogOut;
    private TextView       mGroupLogOutText;


    private Dialog     mAboutDialog;
    private TextView   mVersionName;
    private TextView   mContactEmail;

    private Dialog mLogOutDialog;
    private Button mCancel;
    private Button mConfirm;
    /**
     * Set only when a version-check reply reports status 1, and read by `startService`; it stays
     * null until such a reply arrives.
     */
    private String update_url;

    /**
     * Created in `initialization`; `appSp` and `pushSp` are the stores cleared when logout
     * succeeds.
     */
    private AppSharePreference appSp;
    private RegisterSharePreference registerSp;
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
        mAppBarBack  = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore  = (ImageView) findViewById(R.id.navigation_more);
        mGroupAboutUs = (RelativeLayout) findViewById(R.id.group_about_us);
        mGroupLogOut  = (RelativeLayout) findViewById(R.id.group_log_out);
        mGroupLogOutText  = (TextView) findViewById(R.id.log_out_text);


        // Inflated with a null root because the view becomes a dialog's content; each dialog is
        // built once here and then only shown or dismissed by clicks.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_about_us,null);
        mVersionName  = (TextView) view.findViewById(R.id.version_name);
        mContactEmail = (TextView) view.findViewById(R.id.contact_email);
        mAboutDialog  = DialogCreator.createNormalDialog( this,view,DialogCreator.Position.CENTER);


        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_log_out_confirm, null);
        mCancel  = (Button) view1.findViewById(R.id.cancel);
        mConfirm = (Button) view1.findViewById(R.id.confirm);
        mLogOutDialog = DialogCreator.createNormalDialog(this,view1,DialogCreator.Position.CENTER);
    }

    @Override
    protected void initialization() {
        appSp = new AppSharePreference(this);
        registerSp = new RegisterSharePreference(this);
        pushSp = new PushSharePreference(this);

        initAppBar();
        // The same version name is sent as the `version` parameter of the update check.
        mVersionName.setText(PackageUtils.getVersionName(this));

        //如果已经登录
        if (MyApplication.getInstance().getIsLogin()){
            mGroupLogOutText.setText("退出帐号");
        }else{
            mGroupLogOutText.setText("用户登录");
        }
    }

    @Override
    protected void bindEvent() {
        // Every listener is this activity, so each of these views is handled by the id switch in
        // `onClick`.
        mAppBarBack.setOnClickListener(this);
        mContactEmail.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mGroupAboutUs.setOnClickListener(this);
        mGroupLogOut.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }


    //==============================================================================================
    // Method
    //----------------------------------------------------------------------------------------------
    private void initAppBar(){
        mAppBarTitle.setText("我的设置");
        mAppBarMore.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                finish();
                break;
            case R.id.group_about_us:
                mAboutDialog.show();
                break;
            case R.id.group_update:
                // The application-wide flag blocks a second check while a download is running;
                // otherwise the check request is sent.
                if(!MyApplication.getInstance().isDownloadingUpdate())
                {
                    checkVersionUpdate();
                }
                else
                {
                    showShortToast("已在后台下载更新，请耐心等候");
                }
                break;
            case R.id.group_log_out:
                // When logged in, the click only opens the confirm dialog, and logout waits for
                // its confirm button; when logged out it opens `LoginActivity` directly.
                if(MyApplication.getInstance().getIsLogin()) {
                    mLogOutDialog.show();
                }else{
                    //打开登录界面
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cancel://关闭退出对话框
                mLogOutDialog.dismiss();
                break;
            case R.id.confirm://退出帐号
                // The dialog is closed before the request is queued, so the screen shows no dialog
                // while logout is in flight.
                mLogOutDialog.dismiss();
                userLogOut();
                break;
            case R.id.contact_email:
                // The address shown in the about dialog is used as the recipient; the two null
                // arguments are passed through to `IntentHelper.sendEmail`.
                IntentHelper.sendEmail(this,mContactEmail.getText().toString(),null,null);
                break;
        }
    }

    //用户退出
    private void userLogOut() {

        // Posts the session values; nothing local is cleared unless the server replies with a true
        // `result`.
        String url = "https://203.0.113.10:8693/v3/user/userExit";

        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        LogUtils.d(TAG, params.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST,url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                fastDismissProgressDialog();
                if(responseResult.isReqSuccess()) {
                    JSONObject data =responseResult.getData();
                    // `optBoolean` yields false when `result` is missing or not a boolean; in that
                    // case nothing is cleared and no message is shown.
                    if(data.optBoolean("result")){
                        appSp.loginOut();
                        pushSp.loginOut();
                        // Called after both stores are cleared: the app token is read back from
                        // `appSp`, the user id becomes 0 and the session id becomes an empty
                        // string.
                        MyApplication.getInstance().setBaseParams(appSp.getAppToken(), 0, "");

                        // 返回到登录界面，并清空之前的所有activity
                        Intent i = new Intent(SettingActivity.this, LoginActivity.class);
                        i.putExtra("EXIT", true);
                        // Android applies `FLAG_ACTIVITY_CLEAR_TASK` only together with
                        // `FLAG_ACTIVITY_NEW_TASK`, so both flags are needed to drop every earlier
                        // activity; the `EXIT` extra is left for `LoginActivity` to read.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // 清空所有activity
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                }else {
                    LogUtils.w(TAG,responseResult.getErrorCode() + "");
                    showShortToast("请求失败，请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //检查版本更新
    private void checkVersionUpdate()
    {
        // Sends the installed version name with the session values; the reply's `status` decides
        // whether an update dialog is offered.
        String url = "https://203.0.113.10:8693/v3/application/version";

        HashMap<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("version", PackageUtils.getVersionName(this));
        params.put("phone_type", "2");

        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.keySet().toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LogUtils.d(TAG,"Http请求成功:" + result);

                ResponseResult mResult = new  ResponseResult(result);

                if (mResult.isReqSuccess()) {
                    JSONObject jsonObject = mResult.getData();
                    try {
                        // `getInt` throws when `status` is absent; the catch only prints the
                        // trace, so the user sees neither the dialog nor the up-to-date toast.
                        int status = jsonObject.getInt("status");
                        //有新版本	1
                        if(status == 1)
                        {
                            // Stored before the dialog is shown because the positive button's
                            // `startService` reads this field rather than a local copy.
                            update_url = jsonObject.getString("update_url");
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
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        else
                        {
                            showShortToast("已是最新版本");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For an error reply, the server's error data is shown directly as the toast
                    // text.
                    showShortToast(mResult.getErrorData());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        // Queued under this activity's `TAG`, unlike the logout request, which has no tag.
        VolleyController.getInstance(this).addToQueue(request, TAG);

    }

    //启动后台下载更新
    private void startService() {
        // This no-argument method is separate from `Context.startService(Intent)`; the call below
        // takes an `Intent`, so it reaches the platform method and does not recurse.
        Intent intent = new Intent(this, MyIntentsService.class);
        LogUtils.d(TAG, update_url);
        // The service reads the download address from the `upDateUrl` extra; it is null if no
        // status-1 reply has arrived.
        intent.putExtra("upDateUrl", update_url);
        startService(intent);
    }
}
