/*
 * Collects an SMS verification code for the phone number passed in the intent extras and submits
 * it to bind that number. getCodeMessage asks the server for a code and stores the returned
 * session_id in sessionId. bindingPhone later sends the phone, the typed code and that sessionId
 * together, so the two requests share state only through that field. The confirm button is
 * switched on and off by whether the code field has text. A successful binding is announced with
 * an EventBus BINDING_CALL_BACK event that carries the original extras, after which the screen
 * backs out.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.tool.ActivityTaskManager;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.widget.TimerTextView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

//订单手机验证
public class PhoneVerifyActivity extends BaseActivity {
    public final static String TAG = "PhoneVerifyActivity";
    /**************************** views *****************************/
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private EditText codeView;
    private TimerTextView timerView;
    private Button confirmBtn;
    private SearchTextView searchView;
    /**************************** variables *****************************/
    private String sessionId;
    private String phone;
    /**
     * The whole extras bundle is kept, not just the phone, because it is forwarded unchanged as
     * the payload of the binding event.
     */
    private Bundle bundle;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_find_photo_verify);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        codeView = (EditText) findViewById(R.id.item_code);
        timerView = (TimerTextView) findViewById(R.id.item_get_code);
        confirmBtn = (Button) findViewById(R.id.item_confirm);
        searchView = (SearchTextView) findViewById(R.id.item_show_phone);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("填写短信验证码");
        mAppBarMore.setVisibility(View.INVISIBLE);

        // The activity must be started with extras holding "phone". getExtras returns null when
        // the intent has none, and the next line would then throw.
        bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        // The same phone string is passed again as the part to mark in the theme colour, so the
        // message and the marked part always match.
        searchView.setSpecifiedTextsColor(String.format("已向手机 %s 发送短信验证码", phone),
                phone, getResources().getColor(R.color.theme_color));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeMessage();
            }
        });
        codeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked, not length or content, so any non-empty input allows
                // bindingPhone to be sent.
                if (s.length() == 0) {
                    confirmBtn.setEnabled(false);
                } else {
                    confirmBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行绑定动作
                bindingPhone();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
    }

    /**
     * The toast and the countdown start before the server answers. On failure, the timer's
     * reStartTimer is called and the server's message is shown. optString returns an empty string,
     * not null, when session_id is missing from the reply.
     */
    public void getCodeMessage() {
        showShortToast("验证码已发送,请查收");
        timerView.startTimer();
        HttpAsk.getCode(this, phone, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                sessionId = data.optString("session_id");
            }

            @Override
            public void onJsonError(String errorMsg) {
                timerView.reStartTimer();
                showShortToast(errorMsg);
            }
        });
    }

    public void bindingPhone() {
        showProgressDialog("正在绑定...请稍后...");
        // The code is read from the field at click time. sessionId is still null until a getCode
        // reply has arrived, and it is sent as it stands.
        HttpAsk.bindingPhone(this, phone, codeView.getText().toString(), sessionId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Both callbacks dismiss the progress dialog first, so it comes down on success
                // and on error alike.
                fastDismissProgressDialog();
                // optBoolean returns false when "result" is absent, so such a reply is treated the
                // same as a wrong code.
                boolean isTrue = data.optBoolean("result");
                if (isTrue) {
                    showShortToast("绑定成功");
                    // Order: drop the binding screen from the task manager, post BINDING_CALL_BACK with
                    // the extras this screen was started with, then close.
                    ActivityTaskManager.getInstance().removeActivity("BindingPhoneActivity");
                    EventBus.getDefault().post(new BaseEvent(
                            TAG, BaseAction.BINDING_CALL_BACK, bundle));
                    onBackPressed();
                } else {
                    showShortToast("验证码输入有误！");
                }
            }

            @Override
            public void onJsonError(String errorMsg) {
                fastDismissProgressDialog();
                showShortToast(errorMsg);
            }
        });
    }
}
