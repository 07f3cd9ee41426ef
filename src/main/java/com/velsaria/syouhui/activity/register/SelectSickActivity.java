/*
 * Last registration step: the user states whether they have been checked at a hospital, and the
 * answer decides between submitting the profile now and going to SickInfoAcitivity. On creation it
 * marks the app as registering and, when no default group ids are stored yet, fetches them and
 * joins each group, with a progress dialog shown meanwhile. Submission sends the login values from
 * AppSharePreference together with the profile fields that RegisterSharePreference holds from
 * earlier steps. On success it clears the registration data, copies the login values into
 * MyApplication, marks the user logged in and restarts at MainActivity in a fresh task.
 */
package com.velsaria.syouhui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSickActivity extends BaseActivity {
    private static final String TAG = "SelectSickActivity";
    private LinearLayout llSick,llNoSick;
    private Button msickPre,msickNext;
    private TextView tvSick,tvNoSick,tvYes,tvNo;
    private ImageView sex_img;

    private RegisterSharePreference regSp;
    private AppSharePreference appSp;



    /**
     * 4 means nothing chosen, 1 is set by llSick and 0 by llNoSick; Next shows a toast for 4,
     * submits for 0 and opens SickInfoAcitivity for 1.
     */
    int selectedSickState = 4;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_sick);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        llSick = (LinearLayout) findViewById(R.id.ll_sick);
        llNoSick = (LinearLayout) findViewById(R.id.ll_nosick);
        msickPre = (Button) findViewById(R.id.sick_pre);
        msickNext = (Button) findViewById(R.id.sick_next);
        tvSick = (TextView) findViewById(R.id.tv_sick);
        tvNoSick = (TextView) findViewById(R.id.tv_nosick);
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
        sex_img = (ImageView) findViewById(R.id.sex_img);
    }

    @Override
    protected void initialization() {
        appSp = new AppSharePreference(this);
        regSp = new RegisterSharePreference(this);
        // Both options start unselected: normal backgrounds and white text on all four labels.
        llSick.setBackgroundResource(R.drawable.yes);
        llNoSick.setBackgroundResource(R.drawable.no_sick);
        tvSick.setTextColor(getResources().getColor(R.color.white));
        tvNoSick.setTextColor(getResources().getColor(R.color.white));
        tvNo.setTextColor(getResources().getColor(R.color.white));
        tvYes.setTextColor(getResources().getColor(R.color.white));
        // Gender 2 shows the girl image; any other stored value, including 1, shows the boy image.
        if (regSp.getGender() == 2){
            sex_img.setImageResource(R.drawable.girl);
        }else {
            sex_img.setImageResource(R.drawable.boy);
        }
    }

    @Override
    protected void bindEvent() {
        msickPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        msickNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSickState == 4){
                    showShortToast("请选择是否去过医院检查");
                }
                else if (selectedSickState == 0 ){
                    // Only the 0 answer submits from here, which is why httpCommitUserInfo always
                    // sends has_check as 0.
                    httpCommitUserInfo();
                } else if (selectedSickState == 1){
                    startActivity(new Intent(SelectSickActivity.this,SickInfoAcitivity.class));
                }
            }
        });
        llSick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSickState = 1;
                // The chosen option gets its pressed background and theme-colored labels, and the
                // other is reset to white, so exactly one looks selected after any tap.
                llSick.setBackgroundResource(R.drawable.yes_press);
                llNoSick.setBackgroundResource(R.drawable.no_sick);
                tvSick.setTextColor(getResources().getColor(R.color.theme_color));
                tvNoSick.setTextColor(getResources().getColor(R.color.white));
                tvNo.setTextColor(getResources().getColor(R.color.white));
                tvYes.setTextColor(getResources().getColor(R.color.theme_color));
            }
        });
        llNoSick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSickState = 0;
                llSick.setBackgroundResource(R.drawable.yes);
                llNoSick.setBackgroundResource(R.drawable.no_sick_press);
                tvSick.setTextColor(getResources().getColor(R.color.white));
                tvNoSick.setTextColor(getResources().getColor(R.color.theme_color));
                tvNo.setTextColor(getResources().getColor(R.color.theme_color));
                tvYes.setTextColor(getResources().getColor(R.color.white));
            }
        });
    }

    /**
     * Builds one POST to the register endpoint from the session values in appSp and the profile
     * values from regSp, then queues it with Volley; the reply arrives later on the listeners
     * below.
     */
    private void httpCommitUserInfo() {
        String url = "https://203.0.113.1:8693/v3/user/register";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", appSp.getSessId());
        params.put("user_id", String.valueOf(appSp.getUserId()));

        // Height and weight are sent as the stored display strings, unit suffix included, as
        // written by SelectStatureActivity.
        params.put("user_weight", regSp.getWeightDate());
        params.put("user_height", regSp.getHeightDate());
        params.put("username", regSp.getName());
        params.put("user_gender", String.valueOf(regSp.getGender()));
        params.put("has_check", String.valueOf(0));
        // The stored birthday must match this pattern: year, month without padding and a two-digit
        // day, each followed by its character. The parsed Date is in the default time zone, and
        // dividing its milliseconds by 1000 sends Unix seconds, so a value of 946684800000 ms
        // becomes 946684800.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月dd日", Locale.getDefault());
        try {
            params.put("user_birth", String.valueOf(sdf.parse(regSp.getBirthday()).getTime()/1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        params.put("user_address", regSp.getAddress());

        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                LogUtils.d(TAG,"Http请求成功:"+response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    // The order matters: the registration data is cleared and the login values are
                    // copied into MyApplication before the login flag is saved and MainActivity
                    // starts.
                    regSp.deleteData();
                    MyApplication.getInstance().setRegister(false);
                    MyApplication.getInstance().setBaseParams(appSp.getAppToken(),appSp.getUserId(),appSp.getSessId());
                    showShortToast("资料编辑成功！");
                    appSp.putLoginState(true).apply();
                    Intent intent = new Intent(SelectSickActivity.this,MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every registration screen from the
                    // back stack, so Back from MainActivity cannot return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    LogUtils.e(TAG,""+responseResult.getErrorCode());
                    // On a server-side failure the user stays on this screen, and the server's
                    // error text is shown so they can retry with Next.
                    showShortToast(responseResult.getErrorData());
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

        VolleyController.getInstance(this).addToQueue(request);

    }

    @Override
    protected void doMoreInOnCreate() {
        // Registration mode stays set until a successful submit clears it in the response handler
        // above.
        MyApplication.getInstance().setRegister(true);
        String defaultAddGroupId = regSp.getDefaultAddGroupId();
        String defaultGroupId = regSp.getDefaultGroupId();
        // Both ids are empty only when no group fetch has stored them yet; equals here needs both
        // getters to return non-null strings.
        if (defaultAddGroupId.equals("") && defaultGroupId.equals("")){
            // The dialog is dismissed by a failure of this fetch or by the first response or
            // failure of a join request.
            showProgressDialog("正在加载，请稍候...");
            httpGetInterestGroup();
        }
    }

    /**
     * 获取默认的兴趣小组id
     */
    private void httpGetInterestGroup() {
        String url = "https://203.0.113.1:8693/v3/view/getDefaultGroupIds";

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", String.valueOf(appSp.getSessId()));
        params.put("user_id", String.valueOf(appSp.getUserId()));
        params.put("recommend","1");

        LogUtils.d(TAG, "http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // The same group_ids string goes into both keys, so once it is saved the
                        // check in doMoreInOnCreate skips the fetch on later creations.
                        regSp.setDefaultGroupId(data.getString("group_ids"));
                        regSp.setDefaultAddGroupId(data.getString("group_ids"));
                        String groupid = data.getString("group_ids");
                        // Ids are joined by "-": a value of "3-7-12" splits into three
                        // httpAddGroup calls for "3", "7" and "12", while a value without "-" is
                        // joined as one id.
                        if (groupid.contains("-")) {
                            String[] groupIdArray = groupid.split("-");
                            for (int i = 0; i < groupIdArray.length; i++) {
                                String groupids = groupIdArray[i];
                                httpAddGroup(groupids);
                            }
                        } else {
                            httpAddGroup(groupid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.w(TAG, "" + responseResult.getErrorCode());
                    // A rejected fetch hides the dialog and toasts, and nothing is stored, so the
                    // next creation tries again.
                    dismissProgressDialog();
                    showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, "Http请求失败:" + error);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);

    }

    /**
     * 根据获取到的ID加入兴趣小组
     */
    private void httpAddGroup(String groupids) {
        String url = "https://203.0.113.1:8693/v3/group/userJoinGroup";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        // Unlike the other two requests, the login values here are read from MyApplication rather
        // than from appSp.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupids));

        LogUtils.d(TAG, url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                // Every join response hides the dialog, so with several ids the first reply to
                // arrive already dismisses it.
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    Log.d("aaaaa", "" + data);
                } else {
                    LogUtils.w(TAG, "" + responseResult.getErrorCode());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        // Each join is queued on its own, and nothing here orders the joins or waits for all of
        // them.
        VolleyController.getInstance(this).addToQueue(request);
    }
}
