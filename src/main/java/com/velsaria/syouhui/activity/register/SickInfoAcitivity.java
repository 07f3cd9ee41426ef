/*
 * Final registration step, which asks whether the user is ill and, if so, the illness type and the
 * year and month it began. The illness answer comes from a toggle; the type comes from radio
 * buttons spread over three RadioGroups that are kept mutually exclusive, and the date comes from
 * a bottom dialog. Next posts every profile value stored in RegisterSharePreference, plus the
 * session values from AppSharePreference, to the register endpoint. On success it clears the
 * stored registration data, copies the session into MyApplication, marks the user logged in and
 * opens MainActivity as a fresh task. On creation, if no default group ids are stored yet, it
 * fetches the recommended group ids and sends one join request for each.
 */
package com.velsaria.syouhui.activity.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SickInfoAcitivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "SickInfoAcitivity";
    private Button sickNext;
    private Button sickPre;
    private RegisterSharePreference regSp;
    private AppSharePreference appSp;
    private RelativeLayout rl_sick_day;
    private ToggleButton tb_yes;
    private View v1;
    private View v2;
    private LinearLayout ll1;
    private LinearLayout ll2;
    /**
     * The three groups behave as one choice; onCheckedChanged clears the other two whenever one of
     * them gets a selection.
     */
    RadioGroup group1;
    RadioGroup group2;
    RadioGroup group3;
    RadioButton mRbSy;
    RadioButton mRbFt;
    RadioButton mRbXt;
    RadioButton mRbSh;
    RadioButton mRbIndeterminate;
    private DatePicker SickDatePicker;
    private Button SickCancel;
    private Button SickConfirm;
    /**
     * Built in findViews from a separately inflated layout, so its picker and buttons come from
     * that view rather than the activity layout.
     */
    private Dialog mDateSelector;
    private TextView mSickday;
    private
    InnerGridView mGridView;
    private String UploadDate;
    /**
     * Set while this class clears groups itself, so the clear calls cannot re-enter the
     * exclusivity logic.
     */
    private Boolean changeGroup = false;
    /**
     * Mirrors the toggle; Next branches on it, and only 0 or 1 are ever assigned.
     */
    int hasIllness = 0;//是否生病(0:否;1:是)

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sick_info);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        sickNext = (Button) findViewById(R.id.sick_info_next);
        sickPre = (Button) findViewById(R.id.sick_info_pre);
        group1 = (RadioGroup) findViewById(R.id.RadioGroup01);
        group2 = (RadioGroup) findViewById(R.id.RadioGroup02);
        group3 = (RadioGroup) findViewById(R.id.RadioGroup03);
        mRbSy = (RadioButton)findViewById(R.id.rb_sy);
        mRbFt = (RadioButton)findViewById(R.id.rb_ft);
        mRbXt = (RadioButton)findViewById(R.id.rb_xt);
        mRbSh = (RadioButton)findViewById(R.id.rb_sh);
        mRbIndeterminate = (RadioButton)findViewById(R.id.rb_indeterminate);
        rl_sick_day = (RelativeLayout) findViewById(R.id.rl_sick_day);
        tb_yes = (ToggleButton) findViewById(R.id.tb_yes);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        //日期选择框
        View SickView = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(this, SickView, DialogCreator.Position.BOTTOM);
        SickDatePicker = (DatePicker)SickView.findViewById(R.id.date_picker);
        SickCancel = (Button)SickView.findViewById(R.id.birth_cancel);
        SickConfirm = (Button)SickView.findViewById(R.id.birth_confirm);
        mSickday =(TextView)findViewById(R.id.sick_day);
    }
    @Override
    protected void initialization() {
        // regSp is created here, and doMoreInOnCreate reads it, so this must run first.
        regSp = new RegisterSharePreference(this);
        appSp = new AppSharePreference(this);
        //添加单选按钮监听
        group1.setOnCheckedChangeListener(this);
        // Check changes handle exclusivity, while the separate click listeners record which
        // illness type code is stored.
        group2.setOnCheckedChangeListener(this);
        group3.setOnCheckedChangeListener(this);
        //添加按钮监听
        mRbSy.setOnClickListener(this);
        mRbFt.setOnClickListener(this);
        mRbXt.setOnClickListener(this);
        mRbSh.setOnClickListener(this);
        mRbIndeterminate.setOnClickListener(this);
        //日期选择框
        SickDatePicker.setMaxDate(System.currentTimeMillis());
        // Passing the day field leaves only the year and month spinners visible; if the field does
        // not exist, the exception is printed and the day spinner stays.
        HideMonthOrDay("mDaySpinner");
        //默认隐藏疾病选择

        v1.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the space these rows take, so switching the toggle does not shift the
        // layout.
        v2.setVisibility(View.INVISIBLE);
        ll1.setVisibility(View.INVISIBLE);
        ll2.setVisibility(View.INVISIBLE);
    }
    /**
     * 隐藏月或天
     */
    private void HideMonthOrDay(String hideType) {
        try {
            // Reads a private field, looked up by the given name, on DatePicker and casts it to
            // NumberPicker; any failure goes to the catch below.
            Field my = Class.forName("android.widget.DatePicker")
                    .getDeclaredField(hideType);
            my.setAccessible(true);
            NumberPicker spinner = (NumberPicker) my
                    .get(SickDatePicker);
            spinner.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindEvent() {
        rl_sick_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelector.show();
            }
        });
        sickNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ill, a stored treat type of 0 means no type button has been clicked, so it
                // blocks the request; the type stays in preferences, so a choice from an earlier
                // visit also counts.
                if (hasIllness == 1){
                    if (regSp.getTreatType()==0 ){
                        showShortToast("请选择患病类型");
                    }else {
                        httpCommitUserInfo(hasIllness);
                    }
                }else if (hasIllness == 0){
                    httpCommitUserInfo(hasIllness);
                }
            }
        });
        sickPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SickCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelector.dismiss();
            }
        });
        SickConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, hence +1; year Y with month index 2 gives
                // "Y-3-". The "yyyy-M" parse stops after the month, so the trailing "-" is
                // ignored.
                String dateString = SickDatePicker.getYear() + "-"
                        +(SickDatePicker.getMonth()+1) + "-";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
                Date date;
                try {
                    date = sdf.parse(dateString);
                    UploadDate = sdf.format(date);
                    // sdf2 pads the month, so "Y-3" is shown as "Y-03"; this padded text is stored
                    // and later parsed again at commit.
                    mSickday.setText(sdf2.format(date));
                    regSp.setSickenDate(mSickday.getText().toString() + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The dialog closes whether or not parsing succeeded.
                mDateSelector.dismiss();
            }
        });
        tb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking only hides the rows; the stored treat type and the shown date stay as
                // they were.
                if (isChecked){
                    hasIllness = 1;
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                }else {
                    hasIllness = 0;
                    v1.setVisibility(View.INVISIBLE);
                    v2.setVisibility(View.INVISIBLE);
                    ll1.setVisibility(View.INVISIBLE);
                    ll2.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * 资料录入接口
     *
     */
    private void httpCommitUserInfo(int a) {
        String url = "https://203.0.113.10:8693/v3/user/register";
        // All values are strings; the session fields come from AppSharePreference and the profile
        // fields from what earlier steps stored.
        HashMap<String,String>params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", appSp.getSessId());
        params.put("user_id", String.valueOf(appSp.getUserId()));
        params.put("user_weight", regSp.getWeightDate());
        params.put("user_height", regSp.getHeightDate());
        params.put("username", regSp.getName());
        params.put("user_gender", String.valueOf(regSp.getGender()));
        params.put("user_address", regSp.getAddress());
        // The birthday is expected in "yyyy-M-dd" form and becomes epoch seconds in the default
        // time zone (milliseconds / 1000); if it fails to parse, user_birth is left out and the
        // request is still sent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd", Locale.getDefault());
        try {
            params.put("user_birth", String.valueOf(sdf.parse(regSp.getBirthday()).getTime()/1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // has_check copies the illness flag, and only the ill case adds a date and a treat type.
        if(a == 0){
            params.put("has_check", String.valueOf(0));
        }else if (a == 1){
            params.put("has_check", String.valueOf(1));
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M",Locale.getDefault());
            try {
                // "yyyy-M" also accepts the padded "Y-03" shown by the confirm handler; text that
                // is not a year and month throws, which shows a toast and returns before anything
                // is queued.
                long birth = sdf1.parse(mSickday.getText().toString()).getTime()/1000;
                params.put("user_ill_date", birth+"");
            } catch (ParseException e) {
                e.printStackTrace();
                showShortToast("请选择患病日期");
                return;
            }
            params.put("user_treat_type", regSp.getTreatType()+"");
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                LogUtils.d(TAG,"Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                // The order matters: registration data is cleared, the session is copied into
                // MyApplication (httpAddGroup reads from there), login is persisted, and
                // CLEAR_TASK with NEW_TASK drops the earlier registration screens from the back
                // stack.
                if (responseResult.isReqSuccess()) {
                 regSp.deleteData();
                    MyApplication.getInstance().setRegister(false);
                    MyApplication.getInstance().setBaseParams(appSp.getAppToken(),appSp.getUserId(),appSp.getSessId());
                    SickInfoAcitivity.this.showShortToast("资料编辑成功！");
                    appSp.putLoginState(true).apply();
                    Intent intent = new Intent(SickInfoAcitivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    // On a server refusal the user stays here and can tap Next again.
                    LogUtils.e(TAG,""+responseResult.getErrorCode());
                    SickInfoAcitivity.this.showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the progress dialog is closed and the user can retry.
                SickInfoAcitivity.this.showShortToast(getString(R.string.network_error));
                fastDismissProgressDialog();
                LogUtils.e(TAG,VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    @Override
    protected void doMoreInOnCreate() {
        // Marks the app as registering while this screen lives; only a successful commit sets it
        // back to false.
        MyApplication.getInstance().setRegister(true);
        // Fetches only when both stored group ids are empty; a successful fetch saves them, so
        // later visits skip it.
        if(regSp.getDefaultAddGroupId().equals("") && regSp.getDefaultGroupId().equals(""))
        httpGetInterestGroup();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing a group fires this listener with -1, which the checkedId test filters out; for
        // example, a check in group2 clears group1 and group3 exactly once.
        if(group != null && checkedId>-1 && changeGroup == false) {
            if(group == group1)  {
                changeGroup = true;
                group2.clearCheck();
                group3.clearCheck();
                changeGroup = false;
            }else if( group == group2) {
                changeGroup = true;
                group1.clearCheck();
                group3.clearCheck();
                changeGroup = false;
            }else if( group == group3) {
                changeGroup = true;
                group1.clearCheck();
                group2.clearCheck();
                changeGroup = false;
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Each button stores its own treat type code at once, so the last button clicked decides
        // the submitted value.
        switch (view.getId()){
            case R.id.rb_sy:
                regSp.setTreatType(3);
                break;
            case R.id.rb_ft:
                regSp.setTreatType(2);
                break;
            case R.id.rb_xt:
                regSp.setTreatType(1);
                break;
            case R.id.rb_sh:
                regSp.setTreatType(4);
                break;
            case R.id.rb_indeterminate:
                regSp.setTreatType(9);
                break;
        }
    }

    //http获得推荐兴趣组
    private void httpGetInterestGroup() {
        String url = "https://203.0.113.10:8693/v3/view/getDefaultGroupIds";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("sess_id", String.valueOf(appSp.getSessId()));
        params.put("user_id", String.valueOf(appSp.getUserId()));
        params.put("recommend", "1");
        LogUtils.d(TAG,"http请求地址:" + url);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,"Http请求成功:" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // The same id string goes into both keys, which are the ones
                        // doMoreInOnCreate tests.
                        regSp.setDefaultGroupId(data.getString("group_ids"));
                        regSp.setDefaultAddGroupId(data.getString("group_ids"));
                        String groupid = data.getString("group_ids");
                        // Ids joined by '-' are split, e.g. "4-7-9" gives three join requests; a
                        // string without '-', even an empty one, gives exactly one request.
                        if(groupid.contains("-")){
                            String[] a = groupid.split("-");
                            for (int i =0;i<a.length;i++){
                                String groupids = a[i];
                                // Join requests are queued together without waiting on one
                                // another, and their failures are only logged.
                                httpAddGroup(groupids);
                            }
                        }else {
                            httpAddGroup(groupid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.w(TAG,"" + responseResult.getErrorCode());
                    SickInfoAcitivity.this.showShortToast(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SickInfoAcitivity.this.dismissProgressDialog();
                SickInfoAcitivity.this.showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG,"Http请求失败:" + error);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    //http添加推荐兴趣组
    private void httpAddGroup(String groupid) {
        String url = "https://203.0.113.10:8693/v3/group/userJoinGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // Session values here come from MyApplication rather than AppSharePreference, so they are
        // whatever MyApplication holds when this runs.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupid));
        LogUtils.d(TAG,"group_id=" + groupid);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                SickInfoAcitivity.this.dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                // The join result is only logged; nothing in the UI depends on it.
                if(responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    Log.d("aaaaa", data+"");
                }else{
                    LogUtils.w(TAG, "" + responseResult.getErrorCode());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG,VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
