/*
 * Lets the user pick a gender during registration by tapping one of two layouts. Each tap stores
 * the choice through RegisterSharePreference at once and swaps the two images so only the chosen
 * one shows its pressed drawable. The Next button moves on to SelectWeightActivity only after a
 * choice has been made on this screen, and the Previous button goes back.
 */
package com.velsaria.syouhui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.utils.common.RegisterSharePreference;

public class SelectSexActivity extends BaseActivity {

    private LinearLayout llWoman,llMan;
    private Button sexPre,sexNext;
    private RegisterSharePreference regSp;
    private ImageView mboy,mgril;

    /**
     * 0 means nothing has been picked on this screen, 1 is set by the man layout and 2 by the
     * woman layout. It starts at 0 even if a gender is already stored, so the user must tap again
     * each time the screen is created.
     */
    int selectedGender = 0;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_sex);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        llWoman = (LinearLayout) findViewById(R.id.Sel_Woman);
        llMan = (LinearLayout) findViewById(R.id.Sel_Man);
        sexPre = (Button) findViewById(R.id.sex_pre);
        sexNext = (Button) findViewById(R.id.sex_next);
        mgril = (ImageView) findViewById(R.id.gril);
        mboy = (ImageView) findViewById(R.id.boy);
    }

    @Override
    protected void initialization() {
        regSp = new RegisterSharePreference(this);
        // Both images start in their unpressed form, which needs mgril and mboy already assigned
        // by findViews.
        mgril.setImageResource(R.drawable.choicegirl);
        mboy.setImageResource(R.drawable.choiceboy);
    }

    @Override
    protected void bindEvent() {
        llWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender  = 2;
                // The gender is written on every tap, not on Next, so the preference keeps the
                // last tap even if the user leaves with Previous.
                regSp.setGender(selectedGender);
                mgril.setImageResource(R.drawable.choicegirl_press);
                mboy.setImageResource(R.drawable.choiceboy);
            }
        });
        llMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender = 1;
                regSp.setGender(selectedGender);
                mgril.setImageResource(R.drawable.choicegirl);
                mboy.setImageResource(R.drawable.choiceboy_press);
            }
        });

        sexNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory value is checked here, so a gender stored earlier does not
                // count until one of the layouts is tapped.
                if (selectedGender == 0){
                    showShortToast("请选择性别");
                }else {
                    startActivity(new Intent(SelectSexActivity.this, SelectWeightActivity.class));
                }
            }
        });
        sexPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }
}
