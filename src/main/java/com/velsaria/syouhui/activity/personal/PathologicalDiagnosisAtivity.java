/*
 * Lets the user pick a pathological diagnosis from a set of radio buttons and returns it to the
 * caller. Each button click writes that button's label straight into PatientFileSharePrefrence, so
 * the choice is stored as soon as it is tapped. The save button then reads the stored value back
 * and returns it as the "value" extra with RESULT_OK. Views are injected by ButterKnife in
 * setContentView, which is why findViews has nothing to do.
 */
package com.velsaria.syouhui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.utils.common.PatientFileSharePrefrence;

public class PathologicalDiagnosisAtivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that callers can use when starting this screen for a result; nothing in this
     * class reads it.
     */
    public static final int PATIENTFILE_PATHOLOGICALDIAGNOSIS_REQUEST_CODE = 10;

    @Bind(R.id.navigation_back)
    ImageView navigationBack;
    @Bind(R.id.navigation_title)
    TextView navigationTitle;
    @Bind(R.id.navigation_more)
    ImageView navigationMore;
    @Bind(R.id.navigation_btn)
    Button navigationBtn;
    @Bind(R.id.root)
    LinearLayout root;
    @Bind(R.id.rb_one)
    RadioButton rbOne;
    @Bind(R.id.rb_two)
    RadioButton rbTwo;
    @Bind(R.id.rb_three)
    RadioButton rbThree;
    @Bind(R.id.rb_four)
    RadioButton rbFour;
    @Bind(R.id.rb_five)
    RadioButton rbFive;

    @Bind(R.id.rb_seven)
    RadioButton rbSeven;
    @Bind(R.id.rb_eight)
    RadioButton rbEight;
    @Bind(R.id.rb_nine)
    RadioButton rbNine;
    @Bind(R.id.rb_ten)
    RadioButton rbTen;
    /**
     * Holds the chosen diagnosis between a radio click and the save button; it is created in
     * initialization, so the click handlers rely on that having run.
     */
    private PatientFileSharePrefrence pfSp;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pathological_diagnosis_ativity);
        setSystemTintColor(R.color.theme_color);
        // Binding right after inflating the layout makes the @Bind fields usable in initialization
        // and bindEvent.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initialization() {
        pfSp = new PatientFileSharePrefrence(this);
        initAppBar();
    }

    private void initAppBar() {
        navigationTitle.setText("病理诊断");
        navigationMore.setVisibility(View.GONE);
        navigationBtn.setVisibility(View.VISIBLE);
        navigationBtn.setText("保存");
    }

    @Override
    protected void bindEvent() {
        navigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed and sets no result, but a choice already tapped
                // stays stored in the preferences.
                onBackPressed();
            }
        });
        navigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The returned value is whatever the preferences hold, so it can be a choice saved
                // on an earlier visit if nothing was tapped this time.
                data.putExtra("value", pfSp.getPatientFilePathologicalDiagnosis());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        rbOne.setOnClickListener(this);
        rbTwo.setOnClickListener(this);
        rbThree.setOnClickListener(this);
        rbFour.setOnClickListener(this);
        rbFive.setOnClickListener(this);
        rbSeven.setOnClickListener(this);
        rbEight.setOnClickListener(this);
        rbNine.setOnClickListener(this);
        rbTen.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        // Each case stores the clicked button's visible text, so the saved value follows the label
        // in the layout rather than a fixed code.
        switch (v.getId()){
            case R.id.rb_one:
                pfSp.setPatientFilePathologicalDiagnosis(rbOne.getText().toString());
                break;
            case R.id.rb_two:
                pfSp.setPatientFilePathologicalDiagnosis(rbTwo.getText().toString());
                break;
            case R.id.rb_three:
                pfSp.setPatientFilePathologicalDiagnosis(rbThree.getText().toString());
                break;
            case R.id.rb_four:
                pfSp.setPatientFilePathologicalDiagnosis(rbFour.getText().toString());
                break;
            case R.id.rb_five:
                pfSp.setPatientFilePathologicalDiagnosis(rbFive.getText().toString());
                break;
            case R.id.rb_seven:
                pfSp.setPatientFilePathologicalDiagnosis(rbSeven.getText().toString());
                break;
            case R.id.rb_eight:
                pfSp.setPatientFilePathologicalDiagnosis(rbEight.getText().toString());
                break;
            case R.id.rb_nine:
                pfSp.setPatientFilePathologicalDiagnosis(rbNine.getText().toString());
                break;
            case R.id.rb_ten:
                pfSp.setPatientFilePathologicalDiagnosis(rbTen.getText().toString());
                break;
        }
    }
}
