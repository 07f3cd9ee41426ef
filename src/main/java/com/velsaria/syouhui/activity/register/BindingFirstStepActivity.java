/*
 * First step of binding a phone number: it reads login_type, access_token and open_id from the
 * launching intent and collects an 11-character phone number. The Next button is enabled only at
 * that length; on tap the agreement checkbox is checked first, then the number format, and only
 * then are the fields added to the same extras bundle and passed to BindingSecondStepActivity. The
 * screen registers itself with ActivityTaskManager under TAG when its layout is set and removes
 * that entry on back. initialization reads views, so findViews must have run before it.
 */
package com.velsaria.syouhui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.studio.jframework.utils.RegularExpUtils;

public class BindingFirstStepActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which this screen is stored in ActivityTaskManager.
     */
    public final static String TAG = "BindingFirstStepActivity";

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle, mAgreementView;
    private EditText mPhoneView;
    private Button mNextView;
    private CheckBox mCheckBoxView;

    private int mLoginType;
    private String access_token;
    private String open_id;
    private String mPhone;
    /**
     * Mirrors the agreement checkbox; read only when Next is tapped.
     */
    private boolean isAgree;
    /**
     * The incoming extras object, reused and extended as the outgoing extras for the second step.
     */
    private Bundle bundle;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_binding_first);
        setSystemTintColor(R.color.theme_color);
        // Registered together with the layout so later screens can look this activity up by TAG.
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mPhoneView = (EditText) findViewById(R.id.item_phone);
        mNextView = (Button) findViewById(R.id.item_next);
        mCheckBoxView = (CheckBox) findViewById(R.id.item_check);
        mAgreementView = (TextView) findViewById(R.id.item_agreement);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("绑定手机号");
        mAppBarMore.setVisibility(View.INVISIBLE);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mLoginType = bundle.getInt("login_type");
            access_token = bundle.getString("access_token");
            open_id = bundle.getString("open_id");
        } else {
            // With no extras there is no login type or token to forward, so the screen shows an
            // error toast and closes.
            showShortToast("数据错误,即将退出界面");
            finish();
        }
        // Seeded from the checkbox's initial state because the change listener fires only on later
        // toggles.
        isAgree = mCheckBoxView.isChecked();
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mNextView.setOnClickListener(this);
        mAgreementView.setOnClickListener(this);
        mPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhone = s.toString();
                // Length is the only test here, e.g. "1380013800" (10 chars) keeps Next disabled
                // while any 11 characters enable it; the real format check is
                // RegularExpUtils.checkMobile on tap.
                if (mPhone.length() == 11) {
                    mNextView.setEnabled(true);
                } else {
                    mNextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCheckBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps isAgree in step with each toggle so the Next handler needs no view lookup.
                isAgree = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back://返回键
                // The app-bar arrow and the system back key share the same handling.
                onBackPressed();
                break;
            case R.id.item_next://下一步 跳转到 BindingSecondStepActivity
                // Order matters: agreement is checked before the phone number, so only one toast
                // shows per tap.
                if (!isAgree) {
                    showShortToast("请阅读并同意注册协议");
                    return;
                } else if (!RegularExpUtils.checkMobile(mPhone)) {
                    showShortToast("请输入正确手机号码");
                    return;
                } else {
                    //切换到绑定第二步
                    if(mLoginType == 2){
                        bundle.putString("open_id", open_id);
                        bundle.putString("access_token", access_token);
                        bundle.putInt("login_type", 2);
                    }else if(mLoginType == 3){
                        bundle.putString("open_id", open_id);
                        bundle.putInt("login_type", 3);
                    }else{
                        bundle.putInt("login_type", 1);
                    }
                    bundle.putString("phone", mPhone);
                    Intent intent = new Intent(this, BindingSecondStepActivity.class);
                    // Because bundle is the incoming extras object, every key received by this
                    // screen also reaches the second step.
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {

    }


    @Override
    public void onBackPressed() {
        // Back only removes the TAG entry from ActivityTaskManager; the default back handling is
        // not called here.
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }

}
