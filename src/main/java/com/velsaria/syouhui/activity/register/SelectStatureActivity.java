/*
 * Registration screen where the user sets height and weight on two WheelView rulers, each mirrored
 * into a text label as it moves. Next copies the two label texts into RegisterSharePreference and
 * opens SickInfoAcitivity, and Previous goes back. The body image follows the stored gender.
 */
package com.velsaria.syouhui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;
import com.velsaria.syouhui.widget.WheelView;

public class SelectStatureActivity extends BaseActivity {
    private Button staturePre,statureNext;
    private WheelView statureRule,weightRule;
    private TextView statureValue,weightValue;
    private RegisterSharePreference regSp;
    private ImageView sexImg;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_stature);
    }

    @Override
    protected void findViews() {
        sexImg = (ImageView) findViewById(R.id.iv_body);
        staturePre = (Button) findViewById(R.id.pre);
        statureNext = (Button) findViewById(R.id.next);
        weightRule = (WheelView) findViewById(R.id.weight_rule);
        statureRule = (WheelView) findViewById(R.id.stature_rule);
        statureValue = (TextView) findViewById(R.id.tv_stature);
        weightValue = (TextView) findViewById(R.id.tv_weight);
    }

    @Override
    protected void initialization() {
        statureRule.initViewParam(160.0,0,200,1);
        weightRule.initViewParam(40.0,10,100,10);
        regSp = new RegisterSharePreference(this);
        // Gender 2 shows the girl image; any other value shows the boy image.
        if (regSp.getGender() == 2){
            sexImg.setImageResource(R.drawable.girl);
        }else {
            sexImg.setImageResource(R.drawable.boy);
        }
    }

    @Override
    protected void bindEvent() {
        staturePre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        statureNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What is stored is the label text, not a number. A ruler value of 170.0 is stored
                // as "170.0cm", and SelectSickActivity later sends it as user_height. If a ruler
                // was never moved, its label keeps whatever text it started with.
                regSp.setHeightDate(statureValue.getText().toString()+"");
                regSp.setWeightDate(weightValue.getText().toString()+"");
                // Both values are saved before the next screen starts, so that screen and later
                // ones can read them from the preference.
                startActivity(new Intent(SelectStatureActivity.this,SickInfoAcitivity.class));
            }
        });

        statureRule.setValueChangeListener(new WheelView.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
              // Concatenating a double always gives at least one decimal place, so 170 shows as
              // "170.0cm".
              statureValue.setText(value+"cm");
            }
        });

        weightRule.setValueChangeListener(new WheelView.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                // Weight uses the same format, so 55 shows as "55.0Kg".
                weightValue.setText(value+"Kg");
            }
        });


    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
