/*
 * Decides whether the user is logged in from session fields held by MyApplication. The context
 * version also routes users who are not logged in. A user who is mid-registration gets the
 * register variant of a dialog. Anyone else has the saved login state cleared and is sent to
 * LoginActivity. The singleton keeps the last dialog it built in mLogin.
 */
package com.velsaria.syouhui.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;
import com.studio.jframework.widget.dialog.DialogCreator;

public class AuthLogin {
    
    private static AuthLogin instance = null;
    public Dialog mLogin;
    private static final int LOGIN = 1;
    private static final int REGISTER = 2;
    private ExchangeInfoSharePreference exchangeInfoSharePreference;

    /**
     * Created on first call; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized AuthLogin getInstance() {
        if(instance == null) {
            instance = new AuthLogin();
        }
        return instance;
    }

    private AuthLogin() {

    }

    /**
     * 是否登录
     */
    public boolean isLogin(Context context) {
        boolean isLogin = false;
        exchangeInfoSharePreference = new ExchangeInfoSharePreference(context);
        // Logged in means the flag is set, the app token and session id are non-empty and the user
        // id is nonzero; all four must hold.
        if(MyApplication.getInstance().getIsLogin() && !MyApplication.getInstance().getAppToken().equals("") &&
                MyApplication.getInstance().getUserId() != 0 && !MyApplication.getInstance().getSeesId().equals("")) {
            isLogin = true;
        }else {
            // isRegister is consulted only after the session test fails, and it chooses the dialog
            // over the login screen.
            if(MyApplication.getInstance().isRegister()) {
                createDialogView(context, REGISTER);
            }else {
                // apply() records the logged-out state asynchronously, and the login screen opens
                // without waiting for it.
                exchangeInfoSharePreference.putLoginState(false).apply();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }
        return isLogin;
    }

    /**
     * 只判断是否登录
     */
    public boolean isLogin() {
        boolean isLogin = false;
        if(MyApplication.getInstance().getIsLogin() && !MyApplication.getInstance().getAppToken().equals("") &&
                MyApplication.getInstance().getUserId() != 0 && !MyApplication.getInstance().getSeesId().equals("")) {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Builds the dialog into mLogin and wires its buttons. The LOGIN text offers the login screen.
     * The REGISTER text hides cancel, so confirm is the only choice.
     */
    private void createDialogView(final Context context, final int type) {
        View loginView = LayoutInflater.from(context).inflate(R.layout.dialog_log_out_confirm, null);
        TextView mText = (TextView) loginView.findViewById(R.id.title_text);
        Button mCancel = (Button) loginView.findViewById(R.id.cancel);
        Button mConfirm = (Button) loginView.findViewById(R.id.confirm);
        mLogin = DialogCreator.createNormalDialog(context, loginView, DialogCreator.Position.CENTER);
        switch (type) {
            case LOGIN:
                mText.setText("您尚未登录,现在要去登录界面么!");
                mText.setText("您尚未登录,现在要去登录界面么?");
                break;
            case REGISTER:
                mText.setText("您还没注册完成,暂时看不到他人全部动态哦!");
                mCancel.setVisibility(View.GONE);
                break;
        }

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogin.dismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogin.dismiss();
                // Only the LOGIN variant navigates; in the REGISTER variant confirm just dismisses
                // the dialog.
                if(type == LOGIN) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }
}
