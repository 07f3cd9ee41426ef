/*
 * Hosts the chat fragment for a single conversation below an app bar. initialization passes the
 * launching intent's extras unchanged to EaseChatFragment and records "target" as toChatUsername.
 * It also publishes this instance and the app bar views through static fields, which onDestroy
 * clears only if this is still the published instance. An intent for a different target restarts
 * the activity. A back press sets RESULT_OK and is forwarded to the fragment.
 */
package com.velsaria.syouhui.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.doctor.fragment.EaseChatFragment;
import com.velsaria.syouhui.base.BaseActivity;

public class ChartActivity extends BaseActivity {

    private EaseChatFragment chatFragment;
    /**
     * These app bar views are held in static fields next to activityInstance and are cleared
     * together in onDestroy.
     */
    public static ImageView mAppBarBack;
    public static TextView mAppBarTitle;
    public static ImageView mAppBarMore;
    public static Button mAppBtn;
    public static ChartActivity activityInstance;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_chart);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBtn = (Button) findViewById(R.id.navigation_btn);
    }

    @Override
    protected void initialization() {
        // Published before the fragment is created. onDestroy compares against this value.
        activityInstance = this;
        chatFragment = new EaseChatFragment();
        Intent intent = getIntent();
        // The chat key, compared in onNewIntent to decide whether a new launch belongs to this
        // conversation.
        toChatUsername = intent.getStringExtra("target");
        Bundle bundle = intent.getExtras();
        // The whole extras bundle, including target, doctor_id and status when started from
        // AskQuestionActivity, becomes the fragment's arguments.
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        initAppBar();
    }

    private void initAppBar() {
        mAppBarTitle.setText("医生咨询");
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("target");
        // A new intent for the same target gets the default handling. Any other target, or no
        // recorded target, finishes this instance and starts the intent fresh, so the fragment is
        // rebuilt for the new conversation.
        if (toChatUsername != null && toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // An empty RESULT_OK is set for any caller waiting on a result. The press then goes to the
        // fragment instead of the default back handling.
        Intent in = new Intent();
        setResult(RESULT_OK, in);
        chatFragment.onBackPressed();
    }

    String toChatUsername;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still point to this instance, so a newer instance's
        // references are not wiped when an older one is destroyed.
        if (activityInstance == this) {
            activityInstance = null;
            mAppBarBack = null;
            mAppBarTitle = null;
            mAppBarMore = null;
            mAppBtn = null;
        }
    }

    /**
     * Exposes the chat key read from the "target" extra. It is null if the launch had no target.
     */
    public String getToChatUsername() {
        return toChatUsername;
    }
}
