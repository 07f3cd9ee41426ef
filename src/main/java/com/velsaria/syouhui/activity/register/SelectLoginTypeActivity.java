/*
 * Entry screen offering three routes: register a new user (UserRegisterActivity), log in an
 * existing one (LoginActivity), or skip straight to MainActivity as a guest. Skipping saves the
 * login state as false and replaces the task, so back cannot return here. Back must be pressed
 * twice within 3 seconds to leave.
 */
package com.velsaria.syouhui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.utils.common.AppSharePreference;

public class SelectLoginTypeActivity extends BaseActivity {

    private Button mnewUser;
    private Button moldUser;
    private TextView tv;
    private AppSharePreference appSp;
    /**
     * Time in ms of the last back press that showed the exit hint. Starting at 0 means the first
     * press always shows the hint.
     */
    private long mLastClickBack = 0;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_login_type);
    }

    @Override
    protected void findViews() {
        mnewUser = (Button) findViewById(R.id.newUserLogin);
        moldUser = (Button) findViewById(R.id.oldUserLogin);
        tv=(TextView) findViewById(R.id.perview);
    }

    @Override
    protected void initialization() {
        // Used only to save the guest login state when skipping.
        appSp = new AppSharePreference(getApplication());
    }

    @Override
    protected void bindEvent() {
        mnewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectLoginTypeActivity.this, UserRegisterActivity.class));
            }
        });
        moldUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectLoginTypeActivity.this, LoginActivity.class));
            }
        });
        //跳过注册，直接进入首页
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appSp.putLoginState(false).apply();
                Intent intent = new Intent(SelectLoginTypeActivity.this, MainActivity.class);
                // NEW_TASK is needed for CLEAR_TASK to empty the stack before MainActivity starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {

    }
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a hint at time t, then a press at t+2000, gives 2000, which is not over 3000,
        // so the screen exits. A press at t+3500 shows the hint again and restarts the window.
        if (currentTime - mLastClickBack > 3000) {
            mLastClickBack = System.currentTimeMillis();
            showShortToast("再按一次返回键退出程序");
        } else {
            super.onBackPressed();
        }
    }
}
