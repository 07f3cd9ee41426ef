/*
 * Collects a real name and an ID card number to sign the user up for an activity. These inputs are
 * combined with the phone, verification code, code session id and activity id passed in by the
 * previous screen. initialization copies those extras into fields, and a single POST sends them
 * with the inputs once the sign-up button passes local checks. A successful sign-up returns to the
 * activity detail screen with CLEAR_TOP; a refusal or failure is reported in a toast. A static
 * helper colours each occurrence of a keyword in the description text.
 */
package com.velsaria.syouhui.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.RegularExpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 提交证件信息.
 */
public class IdCradInfoCommitActivity extends BaseActivity {
    private EditText mName, mEditIdCard;

    private TextView mSignUp;

    private String code;//验证码信息
    private String phone;//手机号
    private int activity_id;//活动id
    /**
     * Session id from when the verification code was sent; it is posted back as mobile_code_sess
     * next to the code itself.
     */
    private String session_id;//发送验证码时的session id
    //标题栏
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mDesc;
    private TextView mAppBarTitle;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_id_crad_info_commit);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mName = (EditText) findViewById(R.id.item_name);
        mEditIdCard = (EditText) findViewById(R.id.item_identity_card);


        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSignUp = (TextView) findViewById(R.id.tv_sign_up);
        mDesc = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    protected void initialization() {
        // The launching screen must supply these extras. A missing "activity_id" reads as 0,
        // because Bundle.getInt defaults to 0, and missing strings read as null.
        Bundle extras = getIntent().getExtras();
        phone = extras.getString("phone");
        code = extras.getString("code");
        activity_id = extras.getInt("activity_id");
        session_id = extras.getString("session_id");
        mAppBarTitle.setText("报名");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mSignUp.setText("立即报名");
        // Colours every occurrence of "免费" in the layout's description text with the theme colour,
        // using matcherSearchText below.
        mDesc.setText(matcherSearchText(getResources().getColor(R.color.theme_color), mDesc.getText().toString(), "免费"));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: name present, ID present, then ID format. The first failure
                // shows its toast and stops, so the user sees at most one message per tap.
                if (TextUtils.isEmpty(mName.getText().toString())) {
                    showShortToast("姓名不能为空");
                    return;
                } else if (TextUtils.isEmpty(mEditIdCard.getText().toString())) {
                    showShortToast("身份证不能为空");
                    return;
                } else if (!RegularExpUtils.checkIdCard(mEditIdCard.getText().toString())) {
                    showShortToast("请检查输入的身份证号码是否正确");
                    return;
                }
                httpCommit();
            }
        });
    }

    /**
     * Sends the sign-up with the app credentials, the user id, the phone, its code and code
     * session, the activity id and the two typed fields. It then reads "result" and "stauts" from
     * the reply's data object.
     */
    private void httpCommit() {
        String url = "https://203.0.113.10:8693/v9/activity/applyActivity";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("mobile", phone);
        params.put("activity_id", String.valueOf(activity_id));
        params.put("mobile_code", code);
        params.put("mobile_code_sess", session_id);
        // Both inputs are read again at send time, so they are exactly what passed the checks in
        // the click handler.
        params.put("realname", mName.getText().toString());
        params.put("idcard_no", mEditIdCard.getText().toString());


        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    JSONObject jsonObject = responseResult.getData();
                    // optBoolean yields false when "result" is absent, so such a reply falls into
                    // the status branch.
                    boolean result = jsonObject.optBoolean("result");
                    if (result) {
                        showShortToast("报名成功");
                        Intent intent = new Intent(IdCradInfoCommitActivity.this, ActionDetailActivity.class);
                        Bundle activityId = new Bundle();
                        activityId.putInt("activity_id", activity_id);
                        intent.putExtras(activityId);
                        // CLEAR_TOP removes every screen above an existing ActionDetailActivity,
                        // including this form, so back does not lead to the submitted form again.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // optInt yields 0 when the key is absent. Only 1, 2 and 3 have messages,
                        // so 0 or any other value shows no toast.
                        int stauts = jsonObject.optInt("stauts");
                        switch (stauts) {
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
                    // When the request itself is reported as failed, the server's error text is
                    // shown instead.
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

    @Override
    protected void doMoreInOnCreate() {

    }


    /**
     * Wraps text in a SpannableString and gives each match of keyword its own ForegroundColorSpan.
     * keyword is compiled as a regular expression, so characters such as "." or "(" act as regex
     * syntax. For "活动免费，报名免费" with keyword "免费", the loop finds two matches and adds two spans. A
     * new span object is created per match because one span instance can be attached only once to
     * a Spannable.
     */
    public static SpannableString matcherSearchText(int color, String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(ss);

        while (matcher.find()) {

            int start = matcher.start();
            int end = matcher.end();

            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the match from
            // taking the colour.
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
