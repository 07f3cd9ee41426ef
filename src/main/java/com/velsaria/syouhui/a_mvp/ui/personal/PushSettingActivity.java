/*
 * Lets the user turn three kinds of push notification on or off: messages, comments and stars.
 * findViews looks the views up by id. initialization then creates the presenter and hides the
 * overflow icon and the error layout. doMoreInOnCreate and the error layout's retry button both
 * call presenter.initData. The presenter answers through the PushSettingPort callbacks: setView
 * applies all three states and hides the error layout, each single-state setter changes one
 * switch, httpFail shows the error layout, and showDialog, dismissDialog and showToast pass
 * through to the base activity's helpers.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.PushSettingPort;
import com.velsaria.syouhui.a_mvp.ui.personal.presenter.PushSettingPresenter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.widget.SwitchView;

public class PushSettingActivity extends BaseActivity implements PushSettingPort {

    public static final String TAG = "PushSettingActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwitchView messageSwitch;
    private SwitchView commentSwitch;
    private SwitchView starSwitch;
    private View emptyView;
    private ImageView emptyImage;
    private Button emptyBtn;

    /**
     * Package-private and created in initialization, so every listener and doMoreInOnCreate rely
     * on that having run first.
     */
    PushSettingPresenter presenter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_push_setting);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        messageSwitch = (SwitchView) findViewById(R.id.switch_message);
        commentSwitch = (SwitchView) findViewById(R.id.switch_comment);
        starSwitch = (SwitchView) findViewById(R.id.switch_star);
        emptyView = findViewById(R.id.empty_layout);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyBtn = (Button) findViewById(R.id.empty_btn);
    }

    @Override
    protected void initialization() {
        presenter = new PushSettingPresenter(this, this);
        mAppBarTitle.setText("消息设置");
        // INVISIBLE hides the icon but keeps the space it takes in the layout.
        mAppBarMore.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
        // The error layout gets its no-network image here, before httpFail ever shows it.
        emptyImage.setImageResource(R.drawable.no_network);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each switch first sets itself to the new state and then sends 1 to the presenter when
        // turned on and 0 when turned off.
        messageSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                // Turning on is posted to the switch's message queue with a 1 ms delay, so the
                // toggle and the presenter call run after this callback returns; turning off runs
                // both straight away.
                messageSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageSwitch.toggleSwitch(true);
                        presenter.setMessagePushState(1);
                    }
                }, 1);

            }

            @Override
            public void toggleToOff(View v) {
                messageSwitch.toggleSwitch(false);
                presenter.setMessagePushState(0);
            }
        });

        commentSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                commentSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentSwitch.toggleSwitch(true);
                        presenter.setCommentPushState(1);
                    }
                }, 1);
            }

            @Override
            public void toggleToOff(View v) {
                commentSwitch.toggleSwitch(false);
                presenter.setCommentPushState(0);
            }
        });

        starSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                starSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starSwitch.toggleSwitch(true);
                        presenter.setStarPushState(1);
                    }
                }, 1);
            }

            @Override
            public void toggleToOff(View v) {
                starSwitch.toggleSwitch(false);
                presenter.setStarPushState(0);
            }
        });

        // Retry repeats the initial load, and setView hides the error layout again once the data
        // arrives.
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.initData();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        presenter.initData();
    }

    @Override
    public void setView(boolean isOpenMessage, boolean isOpenComment, boolean isOpenStar) {
        // Hiding the error layout here clears a failure left by an earlier attempt, such as one
        // shown before the retry button was pressed.
        emptyView.setVisibility(View.GONE);
        messageSwitch.setState(isOpenMessage);
        commentSwitch.setState(isOpenComment);
        starSwitch.setState(isOpenStar);
    }

    /**
     * Sets only the message switch and leaves the other two switches and the error layout
     * unchanged.
     */
    @Override
    public void setMessageState(boolean isOpenMsg) {
        messageSwitch.setState(isOpenMsg);
    }

    @Override
    public void setCommentState(boolean isOpenComment) {
        commentSwitch.setState(isOpenComment);
    }

    @Override
    public void setStarState(boolean isOpenStar) {
        starSwitch.setState(isOpenStar);
    }

    @Override
    public void httpFail() {
        // Only shows the error layout; the switch states stay as they were.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDialog(String msg, boolean canCel) {
        // canCel is passed through and controls whether the user can cancel the progress dialog.
        showProgressDialogCanCel(msg, canCel);
    }

    @Override
    public void dismissDialog() {
        fastDismissProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

}
