/*
 * Collects the mobile number for the first step of password recovery and checks with the server
 * that it belongs to a registered account. The number is prefilled from saved preferences, the
 * Next button is enabled only while the field holds eleven characters, and a click runs a format
 * check before sending a POST request. `initialization` and `bindEvent` rely on the views that
 * `findViews` assigns. The shared `mPhone` field is written by the preferences, the text watcher
 * and the click, then read when the request is built and again when the reply arrives. A
 * registered number is passed on to `ForgetSecondStepActivity`.
 */
package com.velsaria.syouhui.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.RegularExpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码第一步
 */

public class ForgetFirstStepActivity extends BaseActivity implements  View.OnClickListener {

    /**
     * Also used as the key under which this activity is registered in and removed from
     * `ActivityTaskManager`.
     */
    public static final String TAG = "ForgetFirstStepActivity";

    //视图

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private EditText mMobileView;
    private Button mNextBtn;

    /**
     * Read again inside the response listener, so an edit made while a request is pending changes
     * the number passed to the next step.
     */
    private String mPhone;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_forget_first);
        setSystemTintColor(R.color.theme_color);
        // Registers under `TAG` so that `onBackPressed` can remove this activity with the same
        // key.
        ActivityTaskManager.getInstance().putActivity(TAG,this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mMobileView = (EditText) findViewById(R.id.item_phone);
        mNextBtn = (Button) findViewById(R.id.item_next);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("忘记密码");
        mAppBarMore.setVisibility(View.INVISIBLE);
        AppSharePreference appSp = new AppSharePreference(this);
        mPhone = appSp.getPhoneNumber();
        // Any non-empty saved number enables Next whatever its length; the eleven-character rule
        // applies only to later edits through the watcher.
        if(!TextUtils.isEmpty(mPhone)){
            mMobileView.setText(mPhone);
            mNextBtn.setEnabled(true);
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mMobileView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhone = s.toString();
                // This is a length-only gate: "12345678901" enables Next, while the actual number
                // format is checked on click by `checkMobile`.
                if(mPhone.length()== 11 ){
                    mNextBtn.setEnabled(true);

                }else{
                    mNextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void doMoreInOnCreate() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.item_next:
                 // Rereads the field so that the value checked and sent is exactly what is shown.
                 mPhone = mMobileView.getText().toString();

                 // An invalid number returns here before any progress dialog or network request.
                 if(!RegularExpUtils.checkMobile(mPhone)){
                     showShortToast("请输入正确手机号码");
                     return;
                 }

                 Bundle bundle = new Bundle();
                 bundle.putString("phone",mPhone);
                 //验证手机号
                 httpVerifyPhone();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by `ActivityTaskManager` using the same `TAG` key registered in
        // `setContentView`.
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }



    /**
     * 验证手机号
     */
    private  void httpVerifyPhone(){

        // Shown before the request is queued; both the success and the error listener dismiss it.
        showProgressDialogCanCel("正在验证手机号...请稍后...",false);
        String  url = "https://203.0.113.10:8693/v9/application/checkUserMobile";
        Map<String,String> params = new HashMap<>();
        params.put("sign","YOUR_API_SIGN");
        // `String.valueOf` turns a null token into the text "null" rather than failing.
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("mobile",mPhone);

        // 日志中不输出 app_token
        Map<String,String> logParams = new HashMap<>(params);
        // Works on a copy, so the token is hidden only from the log line while `params` still
        // sends it.
        logParams.remove("app_token");
        LogUtils.i(TAG,"http请求地址:"+url+"\n"+"http请求数据:"+logParams.toString());
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url,params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.i(TAG,s);
                dismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(s);
                if(responseResult.isReqSuccess()){

                    // Only a true `registed` flag forwards the user; any other value shows the
                    // not-registered message.
                    boolean isRegister=  responseResult.getData().optBoolean("registed");
                    if(isRegister){
                        Bundle bundle = new Bundle();
                        bundle.putString("phone",mPhone);
                        openActivityWithBundle(ForgetSecondStepActivity.class,bundle);
                    }else{
                        showShortToast("该手机号码未成注册为圣卫士用户");
                    }
                }else{
                    // A failed request reports the server's own error text.
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                // Transport failures show a generic network message instead of server text.
                showShortToast(getString(R.string.network_error));
            }
        });
        // The request starts only once it is queued, and Volley delivers both listeners on the
        // main thread.
        VolleyController.getInstance(this).addToQueue(post);
    }


}
