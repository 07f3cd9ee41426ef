/*
 * Lets the user enter a replacement phone number for the one passed in the "phone" extra. The next
 * button is enabled only while the field holds exactly 11 characters. Pressing it rejects a number
 * equal to the current one; otherwise it opens PhoneVerifyActivity with the new number under the
 * same "phone" key. The activity registers itself with ActivityTaskManager under TAG while it is
 * alive. initialization and bindEvent use views looked up in findViews, so findViews has to run
 * first.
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
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.tool.ActivityTaskManager;

public class BindingPhoneActivity extends BaseActivity {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private EditText phoneView;
    private Button nextBtn;
    public static final String TAG = "BindingPhoneActivity";
    private String phoneNumber;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_binding_phone);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        phoneView = (EditText) findViewById(R.id.item_phone);
        nextBtn = (Button) findViewById(R.id.item_next);
    }

    @Override
    protected void initialization() {
        // The launching intent must carry a "phone" extra, because the click handler compares the
        // entered text against it.
        phoneNumber = getIntent().getExtras().getString("phone");
        mAppBarTitle.setText("更换手机号码");
        mAppBarMore.setVisibility(View.INVISIBLE);

        // This registration is paired with removeActivity in onDestroy, so the entry lasts only as
        // long as this activity.
        ActivityTaskManager.getInstance().putActivity(TAG, BindingPhoneActivity.this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        phoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the length is checked, not whether the characters are digits; 10 or 12
                // characters keep the button disabled.
                if (charSequence.length() == 11) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is an exact string comparison, so the same number typed with a space or
                // another extra character counts as different.
                if(phoneNumber.equals(phoneView.getText().toString())){
                    showShortToast("不能重复绑定同一个手机");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phoneView.getText().toString());
                    openActivityWithBundle(PhoneVerifyActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }
    @Override
    protected void onDestroy() {

        // The entry is removed before the superclass teardown runs.
        ActivityTaskManager.getInstance().removeActivity(TAG);
        super.onDestroy();
    }
}
