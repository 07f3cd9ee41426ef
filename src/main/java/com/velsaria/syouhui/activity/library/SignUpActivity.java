/*
 * Collects a name, mobile number and remark for one activity and posts them as a sign-up request.
 * initialization reads the activity id from the launching intent's "action_id" extra. The save
 * button checks the three inputs and, when they pass, shows a progress dialog and sends a Volley
 * POST that carries session, user and token values along with the form. On success the response
 * handler leaves through onBackPressed, which returns RESULT_OK with the original intent.
 */
package com.velsaria.syouhui.activity.library;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.RegularExpUtils;

import java.util.HashMap;
import java.util.Map;

public class SignUpActivity extends BaseActivity{
    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.navigation_more)
    ImageView navigationMore;
    @Bind(R.id.navigation_each_more)
    ImageView navigationEachMore;
    @Bind(R.id.navigation_btn)
    Button navigationBtn;
    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.edit_mobile)
    EditText editMobile;
    @Bind(R.id.edit_remark)
    EditText editRemark;
    @Bind(R.id.btn_save)
    TextView btnSave;

    private AppSharePreference appSp;
    /**
     * Stays -1 when the intent has no "action_id" extra, and that -1 is then sent unchanged as
     * activities_id.
     */
    private int action_id = -1;//活动的id

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sign_up);
        setSystemTintColor(R.color.theme_color);
        // ButterKnife.bind must come after setContentView, because it looks up the bound fields in
        // the layout that has just been inflated.
        ButterKnife.bind(this);
    }

    /**
     * Left empty because ButterKnife.bind in setContentView already fills every view field.
     */
    @Override
    protected void findViews() {

    }

    @Override
    protected void initialization() {
        initAppBar();
        // appSp has to exist before any submit, because httpSignUp reads the app token from it.
        appSp = new AppSharePreference(this);
        action_id = getIntent().getIntExtra("action_id", -1);
    }

    private void initAppBar() {
        navigationTitle.setText("活动报名");
        // INVISIBLE keeps the icon's space in the bar, while GONE removes the other two views from
        // the layout.
        navigationMore.setVisibility(View.INVISIBLE);
        navigationEachMore.setVisibility(View.GONE);
        navigationBtn.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        navigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString();
                String mobile = editMobile.getText().toString();
                String remark = editRemark.getText().toString();
                // The checks run in order and stop at the first failure: an empty name, then an
                // empty mobile, then the format test in RegularExpUtils.checkMobile. The remark
                // may be empty. For example, a filled name with an empty mobile shows only the
                // empty-mobile message.
                if (TextUtils.isEmpty(name)) {
                    showShortToast("姓名不能为空");
                } else if (TextUtils.isEmpty(mobile)) {
                    showShortToast("手机号码不能为空");
                } else if (!RegularExpUtils.checkMobile(mobile)) {
                    showShortToast("请输入正确手机号码");
                } else {
                    // Both listeners in httpSignUp dismiss this dialog, so it closes on success
                    // and on error alike.
                    showProgressDialog("提交申请中。。。。。");
                    httpSignUp(name,mobile,remark);
                }
            }
        });
    }

    /**
     * 请求接口提交申请
     */
    private void httpSignUp(String name, String mobile, String remark) {
        String url = "https://203.0.113.10:8693/v4/activities/activitiesApply";
        // Every value is sent as a string form field; user_id, app_token and activities_id are
        // converted with String.valueOf.
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("mobile", mobile);
        params.put("activities_id", String.valueOf(action_id));
        params.put("username", name);
        params.put("remarks", remark);

        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                // Only the isReqSuccess flag decides between success and failure; the response
                // data is not read.
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    showShortToast("申请成功");
                    // Leaving through the overridden onBackPressed hands RESULT_OK back to the
                    // caller.
                    onBackPressed();
                } else {
                    showShortToast("申请失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                // On a network error the screen stays open with the form still filled, so the user
                // can submit again.
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    @Override
    protected void doMoreInOnCreate() {

    }
    @Override
    public void onBackPressed() {
        // The launching intent is returned as the result data, so the caller gets back its own
        // extras. RESULT_OK is set on every exit, including the back arrow when nothing was
        // submitted.
        Intent intent = getIntent();
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }
}
