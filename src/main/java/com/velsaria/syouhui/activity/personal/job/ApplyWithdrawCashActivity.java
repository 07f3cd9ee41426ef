/*
 * Shows a withdrawal form for an amount passed in by the caller, prefills it from the server, and
 * submits it after a confirmation dialog. The flow runs in four steps. initialization starts a
 * prefill request that fills the name, mobile, payment type and account. The confirm button
 * validates the form, copies its values into fields and opens the dialog. The dialog's button then
 * sends those copies with HttpCommitInfo. The two radio listeners keep payType in step with the
 * chosen payment method, and both requests send the same authentication parameters.
 */
package com.velsaria.syouhui.activity.personal.job;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.studio.jframework.utils.RegularExpUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class：申请提现Activity
 */
public class ApplyWithdrawCashActivity extends BaseActivity {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private Button mComfirm;
    private RadioButton mPay;                  //支付宝支付
    private RadioButton mWxPay;                //微信支付
    private TextView mMoneyValue;              // 提现金额
    private EditText mNmae;                    //提现姓名
    private EditText mMobile;                  //申请人手机号码
    private TextView mPayAccount;              // 提现账号
    private EditText mPayAccountNumber;        //提现账号
    private EditText mPayAccountAgainNumber;   //再输一次提现账号
    private Dialog mAboutDialog;
    private TextView mdescription;

    private Button mfinish;
    private UserSharePreference userSp; //用户share

    /**
     * Snapshot of the form, taken by the confirm button; HttpCommitInfo sends these copies rather
     * than reading the views again.
     */
    String name;
    String mobile;
    /**
     * Set from the "money" intent extra, later overwritten with the displayed text, and never sent
     * in the commit request.
     */
    String money;
    String payAccountNumber;//提现账号
    String payAccountAgainNumber;//再输一次提现账号
    /**
     * Sent as settlement_type; only the radio listeners change it after start-up.
     */
    int payType = 1; //1为支付宝 2为微信支付
    /**
     * Taken from the "id" intent extra, 0 when the extra is absent, and sent back as apply_id.
     */
    int apply_id;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_apply_withdraw_cash);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mMoneyValue = (TextView) findViewById(R.id.tv_money_value);
        mNmae = (EditText) findViewById(R.id.et_name);
        mMobile = (EditText) findViewById(R.id.et_mobile);
        mPay = (RadioButton) findViewById(R.id.rb_pay);
        mWxPay = (RadioButton) findViewById(R.id.wx_pay);
        mPayAccount = (TextView) findViewById(R.id.tv_pay_account);
        mPayAccountNumber = (EditText) findViewById(R.id.et_pay_account_number);
        mPayAccountAgainNumber = (EditText) findViewById(R.id.et_pay_account_again_number);
        mComfirm = (Button) findViewById(R.id.confirm);
        // The dialog is built once and reused; its finish button is bound in bindEvent to send the
        // request.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_apply_cash, null);//提示框
        mAboutDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.CENTER);
        mdescription = (TextView) mAboutDialog.findViewById(R.id.tv_description);
        mfinish = (Button) mAboutDialog.findViewById(R.id.btn_finish);
    }


    @Override
    protected void initialization() {
        // The request is only queued here and its response arrives later, so it does not matter
        // that it starts before the intent extras are read.
        HttpGetWithdrawCash();
        mdescription.setText(Html.fromHtml("你的申请已提交<font color=blue>3</font>个工作日内圣卫士工作人员会与你联系核实。如有疑问请联系微信号:"));
        userSp = new UserSharePreference(this);
        Intent in = getIntent();
        money = in.getStringExtra("money");
        apply_id = in.getIntExtra("id", 0);
        initAppBar();
        mMoneyValue.setText(money + "元");
    }

    /**
     * Fetches the stored applicant details and copies them into the form; a failed request only
     * shows a toast and leaves the form empty.
     */
    private void HttpGetWithdrawCash() {
        String url = "https://203.0.113.1:8693/v9/partJob/withdrawalsInfo";
        Map<String, String> paramsMap = new HashMap<>();
        // These four authentication parameters match the ones HttpCommitInfo sends.
        paramsMap.put("sign", "YOUR_API_SIGN");
        paramsMap.put("app_token", MyApplication.getInstance().getAppToken());
        paramsMap.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        paramsMap.put("sess_id", MyApplication.getInstance().getSeesId());
        final VolleyRequest post = new VolleyRequest(Request.Method.POST, url, paramsMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // An unsuccessful result is ignored without a message, so the user fills the form
                // by hand.
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {
                        // All four values are read before any view is touched, so a missing key
                        // throws before the form changes and leaves it as it was.
                        String applicant_name = data.getString("applicant_name");
                        String applicant_mobile = data.getString("applicant_mobile");
                        int settlement_type = data.getInt("settlement_type");
                        String settlement_account = data.getString("settlement_account");
                        mNmae.setText(applicant_name);
                        mMobile.setText(applicant_mobile);
                        // A settlement_type of 1 selects Alipay and any other value selects
                        // WeChat. The radio button is checked before the account is filled,
                        // because a registered check listener clears both account fields; filling
                        // them afterwards keeps the loaded account.
                        if (settlement_type == 1) {//支付宝账号
                            mPay.setChecked(true);
                            mPayAccountNumber.setText(settlement_account);
                            mPayAccountAgainNumber.setText(settlement_account);
                        } else {
                            mWxPay.setChecked(true);
                            mPayAccountNumber.setText(settlement_account);
                            mPayAccountAgainNumber.setText(settlement_account);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * 设置导航栏的数据
     */
    private void initAppBar() {
        mAppBarTitle.setText("申请提现");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        // Sends the values captured by the confirm button, so the confirm handler has to run
        // first.
        mfinish.setOnClickListener(new View.OnClickListener() {//弹出框确定
            @Override
            public void onClick(View v) {
                HttpCommitInfo();
            }
        });
        mComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = mMoneyValue.getText().toString();
                name = mNmae.getText().toString();
                mobile = mMobile.getText().toString();
                // Only the account entries are trimmed, so "abc " and "abc" count as the same
                // account in the match check; name and mobile are taken as typed.
                payAccountNumber = mPayAccountNumber.getText().toString().trim();
                payAccountAgainNumber = mPayAccountAgainNumber.getText().toString().trim();

                // The checks run in order and only the first failure is shown; the dialog opens
                // only when every check passes.
                if (TextUtils.isEmpty(name)) {
                    showShortToast("姓名不能为空");
                } else if (!RegularExpUtils.checkMobile(mobile)) {
                    showShortToast("请输入正确手机号码");
                } else if (TextUtils.isEmpty(mobile)) {
                    showShortToast("手机号码不能为空");
                } else if (TextUtils.isEmpty(payAccountNumber)) {
                    showShortToast("支付账号不能为空");
                } else if (!payAccountNumber.equals(payAccountAgainNumber)) {
                    showShortToast("两次输入的支付账号不相同,请重新确认输入");
                } else {
                    mAboutDialog.show();
                }
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching methods fires both listeners, once with false for the cleared button;
                // only the newly checked one acts.
                if (!isChecked) return;
                mPayAccount.setText("支付宝账号");
                payType = 1;
                // Clearing both entries stops an account typed for one method from being sent
                // under the other method's type.
                mPayAccountNumber.setText("");
                mPayAccountAgainNumber.setText("");
            }
        });
        mWxPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) return;
                mPayAccount.setText(" 微信账号");
                payType = 2;
                mPayAccountNumber.setText("");
                mPayAccountAgainNumber.setText("");
            }
        });
    }

    /**
     * 提交提现信息
     */
    private void HttpCommitInfo() {
        String url = "https://203.0.113.1:8693/v9/partJob/withdrawals";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sign", "YOUR_API_SIGN");
        paramsMap.put("app_token", MyApplication.getInstance().getAppToken());
        paramsMap.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        paramsMap.put("sess_id", MyApplication.getInstance().getSeesId());
        paramsMap.put("apply_id", String.valueOf(apply_id)); //申请id
        paramsMap.put("settlement_type", payType + "");
        paramsMap.put("applicant_name", name);
        paramsMap.put("settlement_account", payAccountNumber + "");
        paramsMap.put("applicant_mobile", mobile + "");
        final VolleyRequest post = new VolleyRequest(Request.Method.POST, url, paramsMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // On success the dialog closes and the screen exits. On a server error or
                    // network failure the dialog stays open, so the user can tap again to retry.
                    mAboutDialog.dismiss();
                    onBackPressed();
                } else {
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
