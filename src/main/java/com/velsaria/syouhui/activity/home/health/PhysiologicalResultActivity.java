/*
 * Shows one set of vital-sign readings passed in through the launching Intent: blood pressure,
 * heart rate, temperature and weight. initialization reads the extras and classifies each reading
 * into a numbered band with getPressureStatus, getHeartStatus and getTemperatureStatus. It then
 * draws one row of coloured segments per measure from getPressureData, getHeartData and
 * getTempertureData, where the segment whose type equals the band gets its marker shown.
 * doMoreInOnCreate writes the coloured advice texts and hides the ask-doctor button when no
 * measure is flagged exceptional. Back, from the toolbar or the hardware key, restarts
 * MainActivity in a cleared task.
 */
package com.velsaria.syouhui.activity.home.health;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.find.DoctorListActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.PhysiologicalData;
import com.velsaria.syouhui.ui.MainActivity;
import com.studio.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class PhysiologicalResultActivity extends BaseActivity {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private LinearLayout mPressureResultLayout;
    private LinearLayout mHeartRateResultLayout;
    private LinearLayout mTemptureResultLayout;
    private TextView mhypertension;
    private TextView mhypotension;
    private TextView mPulsePressure;
    private TextView mHeartRate;
    private TextView mTemperTure;
    private TextView mWeight;
    private TextView mHeartRateDescription;
    private TextView mTemperTureDescription;
    private TextView mAskDoctor;
    private TextView mCheckReport;
    private TextView mWeightName;
    private TextView mWeightUnit;
    private TextView mTempertureName;
    private TextView mTempertUnit;
    private LayoutInflater mInflater;
    
    /**
     * Raw readings copied from the Intent extras in initialization. Each is -1 when its extra is
     * absent, and every classifier and display step reads these fields.
     */
    private int HypertensionPressure;
    private int HypotensionPressure;
    private int HeartRate;
    private Double Temperature;
    private double Weight;
    private String address;
    private TextView mPressureDescription;
    /**
     * Flags set by the status methods. doMoreInOnCreate combines them to decide whether the
     * ask-doctor button stays visible.
     */
    private boolean isPressureExceptional = false;
    private boolean isTemperatureExceptional = false;
    private boolean isHeartRateExceptional = false;
    
    
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_physiological_result);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mPressureResultLayout = (LinearLayout) findViewById(R.id.gv_pressure_result);
        mHeartRateResultLayout = (LinearLayout) findViewById(R.id.gv_heart_rate_result);
        mTemptureResultLayout = (LinearLayout) findViewById(R.id.gv_temperture_result);

        mhypertension = (TextView) findViewById(R.id.tv_hypertension);
        mhypotension = (TextView) findViewById(R.id.tv_hypotension);
        mPulsePressure = (TextView) findViewById(R.id.tv_pulse_pressure);
        mHeartRate = (TextView) findViewById(R.id.tv_heart_rate);
        mTemperTure = (TextView) findViewById(R.id.tv_temperture);
        mWeight = (TextView) findViewById(R.id.tv_weight);
        mPressureDescription = (TextView) findViewById(R.id.tv_pressure_desc);
        mHeartRateDescription = (TextView) findViewById(R.id.tv_heart_rate_desc);
        mTemperTureDescription = (TextView) findViewById(R.id.tv_temperture_desc);
        mAskDoctor = (TextView) findViewById(R.id.doctor_ask);
        mCheckReport = (TextView) findViewById(R.id.check_report);
        mWeightName = (TextView) findViewById(R.id.tv_weight_name);
        mWeightUnit = (TextView) findViewById(R.id.tv_weiht_unit);
        mTempertureName = (TextView) findViewById(R.id.tv_temperture_name);
        mTempertUnit = (TextView) findViewById(R.id.tv_temperture_unit);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("测量结果");
        // INVISIBLE rather than GONE keeps the more icon's space in the toolbar while hiding it.
        mAppBarMore.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        //血压数据
        HypertensionPressure = intent.getIntExtra("HYPERTENSION",-1);
        HypotensionPressure = intent.getIntExtra("HYPOTENSION",-1);
        //心率数据
        HeartRate = intent.getIntExtra("HEART_RATE",-1);
        //体温
        Temperature = intent.getDoubleExtra("TEMPERATURE",-1);
        //体重
        Weight = intent.getDoubleExtra("WEIGHT",-1);
        //测量地址
        address = intent.getStringExtra("ADDRESS");
        // String concatenation of a double always prints a decimal part, so 65 is shown as "65.0"
        // and a missing weight as "-1.0".
        mWeight.setText(""+Weight);

        // The three status calls must come before the segment loops below. getPressureData,
        // getHeartData and getTempertureData mark their selected segment by comparing with the
        // status fields these calls set.
        getPressureStatus(HypertensionPressure,HypotensionPressure);
        getHeartStatus(HeartRate);
        getTemperatureStatus(Temperature);


        mhypertension.setText(String.valueOf(HypertensionPressure));
        mhypotension.setText(String.valueOf(HypotensionPressure));
        // Pulse pressure is the plain difference of the two readings, so 120 over 80 shows 40.
        // With both extras missing it shows 0, since -1 - -1 is 0.
        mPulsePressure.setText(String.valueOf(HypertensionPressure - HypotensionPressure));
        mHeartRate.setText(String.valueOf(HeartRate));
        mTemperTure.setText(String.valueOf(Temperature));

        mInflater = LayoutInflater.from(this);
        // getPressureData() builds a fresh list on every call, including each use inside this
        // loop. The marks stay consistent only because pressureStatus does not change while the
        // loop runs.
        for (int i = 0; i < getPressureData().size(); i++) {
            View view = mInflater.inflate(R.layout.item_physiological_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_degree);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            TextView mLevel = (TextView) view.findViewById(R.id.iv_degree_level);
            // Each segment takes an equal share of the screen width minus a 50dp margin, split
            // seven ways to match the seven pressure bands. On a 1080px-wide screen where 50dp is
            // 150px, each segment is (1080 - 150) / 7 = 132px wide.
            int ScreenWidth = SizeUtils.getScreenWidth(this);
            ScreenWidth = ScreenWidth - SizeUtils.convertDp2Px(this, 50);
            ViewGroup.LayoutParams lp = mLevel.getLayoutParams();
            lp.width = ScreenWidth / 7;
            mLevel.setLayoutParams(lp);
            // Status 1 marks the band matching the reading, so only that segment shows its marker
            // image. The image resource is still set in both branches, so hidden segments keep the
            // same size as the visible one.
            if (getPressureData().get(i).getStatus() == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(getPressureData().get(i).getDegreeImg());
            } else {
                imageView.setImageResource(getPressureData().get(i).getDegreeImg());
                imageView.setVisibility(View.INVISIBLE);
            }
            // The segment's background gives the band its colour, and the text under it names the
            // band.
            mLevel.setBackgroundResource(getPressureData().get(i).getImgId());
            tvDesc.setText(getPressureData().get(i).getDegree());
            mPressureResultLayout.addView(view);
        }

        // The same row layout is used for heart rate, but with three bands. Each segment is a
        // third of the reduced width, so the row fills the same span as the seven pressure
        // segments.
        for (int i = 0; i < getHeartData().size(); i++) {
            View view = mInflater.inflate(R.layout.item_physiological_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_degree);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            TextView mLevel = (TextView) view.findViewById(R.id.iv_degree_level);
            int ScreenWidth = SizeUtils.getScreenWidth(this);
            ScreenWidth = ScreenWidth - SizeUtils.convertDp2Px(this, 50);
            ViewGroup.LayoutParams lp = mLevel.getLayoutParams();
            lp.width = ScreenWidth / 3;
            mLevel.setLayoutParams(lp);
            if (getHeartData().get(i).getStatus() == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(getHeartData().get(i).getDegreeImg());
            } else {
                imageView.setImageResource(getHeartData().get(i).getDegreeImg());
                imageView.setVisibility(View.INVISIBLE);
            }
            mLevel.setBackgroundResource(getHeartData().get(i).getImgId());
            tvDesc.setText(getHeartData().get(i).getDegree());
            mHeartRateResultLayout.addView(view);
        }

        // Temperature has six bands, so each segment is one sixth of the reduced width.
        for (int i = 0; i < getTempertureData().size(); i++) {
            View view = mInflater.inflate(R.layout.item_physiological_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_degree);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            TextView mLevel = (TextView) view.findViewById(R.id.iv_degree_level);
            int ScreenWidth = SizeUtils.getScreenWidth(this);
            ScreenWidth = ScreenWidth - SizeUtils.convertDp2Px(this, 50);
            ViewGroup.LayoutParams lp = mLevel.getLayoutParams();
            lp.width = ScreenWidth / 6;
            mLevel.setLayoutParams(lp);
            if (getTempertureData().get(i).getStatus() == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(getTempertureData().get(i).getDegreeImg());
            } else {
                imageView.setImageResource(getTempertureData().get(i).getDegreeImg());
                imageView.setVisibility(View.INVISIBLE);
            }
            mLevel.setBackgroundResource(getTempertureData().get(i).getImgId());
            tvDesc.setText(getTempertureData().get(i).getDegree());
            mTemptureResultLayout.addView(view);
        }
        // A weight of exactly 0 hides the weight label, unit and value together. A missing weight
        // is -1, not 0, so it is still shown.
        if (Weight == 0) {
            mWeightName.setVisibility(View.GONE);
            mWeightUnit.setVisibility(View.GONE);
            mWeight.setVisibility(View.GONE);
        } else {
            mWeightName.setVisibility(View.VISIBLE);
            mWeightUnit.setVisibility(View.VISIBLE);
            mWeight.setVisibility(View.VISIBLE);
        }

        // A temperature of exactly 0 hides the whole temperature section, including the segment
        // row built above. getTemperatureStatus has already flagged 0 as exceptional because 0 <
        // 36, so the flag is cleared here to keep a hidden temperature from keeping the ask-doctor
        // button visible.
        if (Temperature == 0) {
            isTemperatureExceptional = false;
            mTempertureName.setVisibility(View.GONE);
            mTempertUnit.setVisibility(View.GONE);
            mTemperTure.setVisibility(View.GONE);
            mTemptureResultLayout.setVisibility(View.GONE);
            mTemperTureDescription.setVisibility(View.GONE);
        } else {
            mTempertureName.setVisibility(View.VISIBLE);
            mTempertUnit.setVisibility(View.VISIBLE);
            mTemperTure.setVisibility(View.VISIBLE);
            mTemptureResultLayout.setVisibility(View.VISIBLE);
            mTemperTureDescription.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Per-measure results written by the status methods. The int fields hold the band number that
     * the segment lists compare against their types.
     */
    String TemperatureDesc;
    String HeartRateDesc;
    String PressureDesc;
    SpannableStringBuilder  TemperatureSpanBuilder;
    SpannableStringBuilder  HeartRateSpanBuilder;
    SpannableStringBuilder  PressureSpanBuilder;
    int TemperatureStatus;
    int heartStatus;
    int pressureStatus;
    /**
     * Sorts the temperature into six contiguous bands: below 36, 36 to 37.2, above 37.2 to 38,
     * above 38 to 39, above 39 to 41, and above 41. For example, 37.2 is band 2 (normal), while
     * 37.3 falls into band 3 and sets the exceptional flag. Only band 2 leaves the flag false.
     */
    private void getTemperatureStatus(Double temperature) {
        if(temperature < 36){
            TemperatureStatus = 1;
            isTemperatureExceptional = true;
            TemperatureDesc = "3.您本次测量体温过低，可能导致身体不适，注意适当保温。";
            // Colour code 2 requests a red span over the whole description and code 1 a black one;
            // see SetTextColor.
            TemperatureSpanBuilder = SetTextColor(2,TemperatureDesc);

        }else if(temperature >=36 && temperature <= 37.2){
            TemperatureStatus = 2;
            isTemperatureExceptional = false;
            TemperatureDesc = "3.体温正常。";
            TemperatureSpanBuilder = SetTextColor(1,TemperatureDesc);
        }else if(temperature >37.2 && temperature <= 38){
            TemperatureStatus = 3;
            isTemperatureExceptional =true;
            TemperatureDesc = "3.您本次测量体温偏高，可能是低烧，请注意合理饮食，多喝温水，如长期低烧，请尽快到医院检查。";
        }else if(temperature >38 && temperature <= 39){
            TemperatureStatus = 4;
            isTemperatureExceptional = true;
            TemperatureDesc = "3.您本次测量体温偏高，可能是中度发烧，请服用退烧药，注意饮食，多喝温水，如不能退烧，请尽快到医院检查。";
            TemperatureSpanBuilder = SetTextColor(2,TemperatureDesc);
        }else if(temperature >39 && temperature <= 41){
            TemperatureStatus = 5;
            isTemperatureExceptional = true;
            TemperatureDesc = "3.您本次测量体温偏高，可能是高烧，请服用退烧药，注意饮食，多喝温水，并尽快到医院诊治。";
            TemperatureSpanBuilder = SetTextColor(2,TemperatureDesc);
        }else if(temperature >41){
            TemperatureStatus = 6;
            isTemperatureExceptional = true;
            TemperatureDesc = "3.您本次测量体温偏高，可能是超高烧，可能会危及生命，请尽快降温，并到医院诊治。";
            TemperatureSpanBuilder = SetTextColor(2,TemperatureDesc);
        }
    }

    /**
     * Wraps the description in a SpannableStringBuilder with a single TextAppearanceSpan over the
     * whole text, coloured black for code 1 and red for code 2. Any other code returns null. The
     * span runs from 0 to desc.length() with SPAN_EXCLUSIVE_INCLUSIVE, so text later appended at
     * the end would take the same colour.
     */
    private SpannableStringBuilder  SetTextColor(int  color,  String desc) {
        final TextAppearanceSpan span;
        SpannableStringBuilder builder = null;
        if(color == 1) {
            ColorStateList blackColors = ColorStateList.valueOf(getResources().getColor(R.color.black));
            builder = new SpannableStringBuilder(desc);
            span = new TextAppearanceSpan(null, 0, 0, blackColors, null);
            builder.setSpan(span, 0, desc.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return builder;
        }else if(color ==2){
            ColorStateList redColors = ColorStateList.valueOf(getResources().getColor(R.color.red));
            builder = new SpannableStringBuilder(desc);
            span = new TextAppearanceSpan(null, 0, 0, redColors, null);
            builder.setSpan(span, 0, desc.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * Three heart-rate bands: below 60 is band 1, 60 to 100 inclusive is band 2 (normal), and
     * above 100 is band 3. Every int lands in exactly one band, and only band 2 clears the
     * exceptional flag.
     */
    private void getHeartStatus(int heartRate) {
        if(heartRate < 60){
            heartStatus = 1;
            isHeartRateExceptional = true;
            HeartRateDesc = "2.心率过缓";
            HeartRateSpanBuilder = SetTextColor(2,HeartRateDesc);
        }else if(heartRate >= 60 && heartRate <= 100){
            heartStatus = 2;
            isHeartRateExceptional = false;
            HeartRateDesc = "2.心率正常";
            HeartRateSpanBuilder = SetTextColor(1,HeartRateDesc);
        }else if(heartRate > 100){
            heartStatus = 3;
            isHeartRateExceptional = true;
            HeartRateDesc = "2.心率偏高";
            HeartRateSpanBuilder = SetTextColor(2,HeartRateDesc);
        }
    }

    /**
     * Bands are tested from the most severe downward, and each test accepts either the hypotension
     * or the hypertension reading, so a high band reached by one value wins over the other. For
     * 135 over 70, tests for bands 7, 6 and 5 fail, and band 4 matches because 135 lies in
     * 130..139. For 100 over 50, band 2 already matches on 100 in 90..119, so the low test for
     * band 1 is never reached. Bands 2 to 4 count as not exceptional.
     */
    private void getPressureStatus(int hypertensionPressure, int hypotensionPressure) {
        if (hypotensionPressure >= 110 || hypertensionPressure >= 180){
            isPressureExceptional = true;
            pressureStatus = 7;
            PressureDesc = "1.您本次测量血压偏高，可能是重度高血压，建议您在医生指导下合理降压，祝您健康。";
            PressureSpanBuilder = SetTextColor(2,PressureDesc);
        }else if ((hypotensionPressure >= 100 && hypotensionPressure < 110) || (hypertensionPressure >= 160 && hypertensionPressure < 180)) {
            pressureStatus = 6;
            isPressureExceptional = true;
            PressureDesc = "1.您本次测量血压偏高，可能是中度高血压，一定要注意了，如果自己调理不过来，就赶紧咨询医生吧。";
            PressureSpanBuilder = SetTextColor(2,PressureDesc);
        } else if ((hypotensionPressure >= 90 && hypotensionPressure < 100) || (hypertensionPressure >= 140 && hypertensionPressure < 160)) {
            pressureStatus = 5;
            isPressureExceptional = true;
            PressureDesc = "1.您本次测量血压偏高，可能是轻度高血压，一定要注意了，多多关注自己的血压吧~";
            PressureSpanBuilder = SetTextColor(2,PressureDesc);
        } else if ((hypotensionPressure >= 85 && hypotensionPressure < 90) || (hypertensionPressure >= 130 && hypertensionPressure < 140)) {
            pressureStatus = 4;
            isPressureExceptional = false;
            PressureDesc = "1.您本次测量血压正常，但是相对偏高，请注意不良的饮食生活习惯，长期这样下去是很可能导致高血压的！";
            PressureSpanBuilder = SetTextColor(1,PressureDesc);
        } else if ((hypotensionPressure >= 80 && hypotensionPressure < 85) || (hypertensionPressure >= 120 && hypertensionPressure < 130)) {
            pressureStatus = 3;
            isPressureExceptional = false;
            PressureDesc = "1.您本次测量血压很正常，继续保持哦~";
            PressureSpanBuilder = SetTextColor(1,PressureDesc);
        } else if ((hypotensionPressure >= 60 && hypotensionPressure < 80) || (hypertensionPressure >= 90 && hypertensionPressure < 120)) {
            pressureStatus = 2;
            isPressureExceptional = false;
            PressureDesc = "1.您本次测量血压很理想，恭喜哦~";
            PressureSpanBuilder = SetTextColor(1,PressureDesc);
        } else if ((hypotensionPressure < 60) || (hypertensionPressure < 90 )) {
            pressureStatus = 1;
            isPressureExceptional = true;
            PressureDesc = "1.您本次测量血压偏低，请注意补充营养，适当运动，赶快把血压提升上来哦~，如果无效，请尽快咨询医生。";
            PressureSpanBuilder = SetTextColor(2,PressureDesc);
        }
    }

    /**
     * Builds the seven pressure segments in display order, each with a label, two drawables, a
     * status of 0 and a type from 1 to 7. The entry whose type equals pressureStatus is switched
     * to status 1, so at most one segment is marked. None is marked if pressureStatus matches no
     * type.
     */
    private List<PhysiologicalData> getPressureData() {
        List<PhysiologicalData> mlist = new ArrayList<>();
        mlist.add(new PhysiologicalData("低血压", R.drawable.physiological_pressure_shape_one, 0,R.drawable.shape2,1));
        mlist.add(new PhysiologicalData("理想", R.drawable.physiological_pressure_shape_two,0, R.drawable.shape3,2));
        mlist.add(new PhysiologicalData("正常", R.drawable.physiological_pressure_shape_three,0, R.drawable.shape4,3));
        mlist.add(new PhysiologicalData("正常高", R.drawable.physiological_pressure_shape_four,0, R.drawable.shape5,4));
        mlist.add(new PhysiologicalData("轻度", R.drawable.physiological_pressure_shape_five,0, R.drawable.shape6,5));
        mlist.add(new PhysiologicalData("中度", R.drawable.physiological_pressure_shape_six,0, R.drawable.shape7,6));
        mlist.add(new PhysiologicalData("重度", R.drawable.physiological_pressure_shape_last,0, R.drawable.shape8,7));
        for (int i = 0; i < mlist.size(); i++) {
            if(mlist.get(i).getType() == pressureStatus){
                mlist.get(i).setStatus(1);
            }
        }
        return mlist;
    }

    /**
     * Three heart-rate segments with types 1 to 3, matched against heartStatus the same way.
     */
    private List<PhysiologicalData> getHeartData() {
        List<PhysiologicalData> mlist = new ArrayList<>();
        mlist.add(new PhysiologicalData("心率过缓", R.drawable.physiological_pressure_shape_one,0, R.drawable.shape6,1));
        mlist.add(new PhysiologicalData("心率正常", R.drawable.physiological_pressure_shape_three,0, R.drawable.shape4,2));
        mlist.add(new PhysiologicalData("心率过快", R.drawable.physiological_pressure_shape_last,0, R.drawable.shape8,3));
        for (int i = 0; i < mlist.size(); i++) {
            if(mlist.get(i).getType() == heartStatus){
                mlist.get(i).setStatus(1);
            }
        }
        return mlist;
    }

    /**
     * Six temperature segments with types 1 to 6, matched against TemperatureStatus. This list is
     * also built when the temperature section is later hidden for a reading of 0.
     */
    private List<PhysiologicalData> getTempertureData() {
        List<PhysiologicalData> mlist = new ArrayList<>();
        mlist.add(new PhysiologicalData("过低", R.drawable.physiological_pressure_shape_one,0, R.drawable.shape2,1));
        mlist.add(new PhysiologicalData("正常", R.drawable.physiological_pressure_shape_three,0, R.drawable.shape3,2));
        mlist.add(new PhysiologicalData("低热", R.drawable.physiological_pressure_shape_four,0, R.drawable.shape5,3));
        mlist.add(new PhysiologicalData("中等热度", R.drawable.physiological_pressure_shape_five,0, R.drawable.shape6,4));
        mlist.add(new PhysiologicalData("高热", R.drawable.physiological_pressure_shape_six,0, R.drawable.shape7,5));
        mlist.add(new PhysiologicalData("超高热", R.drawable.physiological_pressure_shape_last,0,R.drawable.shape8,6));
        for (int i = 0; i < mlist.size(); i++) {
            if(mlist.get(i).getType() == TemperatureStatus){
                mlist.get(i).setStatus(1);
            }
        }
        return mlist;
    }

    /**
     * Wires the toolbar back icon to the same exit path as the hardware back key. It also wires
     * the two action texts to open the doctor list and the daily record screens, neither of which
     * receives any extras.
     */
    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mAskDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhysiologicalResultActivity.this,DoctorListActivity.class);
                startActivity(intent);
            }
        });
        mCheckReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhysiologicalResultActivity.this,DailyRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Writes the three description texts with their colours. It then hides the ask-doctor button
     * when none of the three flags set in initialization is true. If this ran before
     * initialization, all flags would still be false and the button would always be hidden.
     */
    @Override
    protected void doMoreInOnCreate() {
        SetPressureColor();
        SetHeartRateColor();
        SetTemperatureColor();
        if(!isTemperatureExceptional && !isHeartRateExceptional && !isPressureExceptional){
            mAskDoctor.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the temperature description text and colour: black for the normal range, red otherwise.
     * It uses the same ranges as getTemperatureStatus.
     */
    private void SetTemperatureColor() {
        if(Temperature < 36){
            TemperatureDesc = "3.您本次测量体温过低，可能导致身体不适，注意适当保温。";
            mTemperTureDescription.setText(TemperatureDesc);
            mTemperTureDescription.setTextColor(getResources().getColor(R.color.red));
        }else if(Temperature >=36 && Temperature <= 37.2){
            TemperatureDesc = "3.体温正常。";
            mTemperTureDescription.setText(TemperatureDesc);
            mTemperTureDescription.setTextColor(getResources().getColor(R.color.black));
        }else if(Temperature >37.2 && Temperature <= 38){
            TemperatureDesc = "3.您本次测量体温偏高，可能是低烧，请注意合理饮食，多喝温水，如长期低烧，请尽快到医院检查。";
            mTemperTureDescription.setText(TemperatureDesc);
            mTemperTureDescription.setTextColor(getResources().getColor(R.color.red));
        }else if(Temperature >38 && Temperature <= 39){
            TemperatureDesc = "3.您本次测量体温偏高，可能是中度发烧，请服用退烧药，注意饮食，多喝温水，如不能退烧，请尽快到医院检查。";
            mTemperTureDescription.setText(TemperatureDesc);
            mTemperTureDescription.setTextColor(getResources().getColor(R.color.red));
        }else if(Temperature >39 && Temperature <= 41){
            TemperatureDesc = "3.您本次测量体温偏高，可能是高烧，请服用退烧药，注意饮食，多喝温水，并尽快到医院诊治。";
            mTemperTureDescription.setText(TemperatureDesc);
            mTemperTureDescription.setTextColor(getResources().getColor(R.color.red));
        }else if(Temperature >41){
            TemperatureDesc = "3.您本次测量体温偏高，可能是超高烧，可能会危及生命，请尽快降温，并到医院诊治。";
            mTemperTureDescription.setText(TemperatureDesc);
            mTemperTureDescription.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Uses the same three heart-rate bands as getHeartStatus and writes the matching text onto the
     * view: red for bands 1 and 3, black for the normal band.
     */
    private void SetHeartRateColor() {
        if(HeartRate < 60){
            HeartRateDesc = "2.心率过缓";
            mHeartRateDescription.setText(HeartRateDesc);
            mHeartRateDescription.setTextColor(getResources().getColor(R.color.red));
        }else if(HeartRate >= 60 && HeartRate <= 100){
            HeartRateDesc = "2.心率正常";
            mHeartRateDescription.setText(HeartRateDesc);
            mHeartRateDescription.setTextColor(getResources().getColor(R.color.black));
        }else if(HeartRate > 100){
            HeartRateDesc = "2.心率偏高";
            mHeartRateDescription.setText(HeartRateDesc);
            mHeartRateDescription.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Repeats the band tests of getPressureStatus in the same severity order, so the text always
     * agrees with the marked segment. The four high and low bands are shown in red and the three
     * normal bands in black.
     */
    private void SetPressureColor() {
        if (HypotensionPressure >= 110 || HypertensionPressure >= 180){
            PressureDesc = "1.您本次测量血压偏高，可能是重度高血压，建议您在医生指导下合理降压，祝您健康。";
            mPressureDescription.setText(PressureDesc);
            mPressureDescription.setTextColor(getResources().getColor(R.color.red));
        }else if ((HypotensionPressure >= 100 && HypotensionPressure < 110) || (HypertensionPressure >= 160 && HypertensionPressure < 180)) {
            PressureDesc = "1.您本次测量血压偏高，可能是中度高血压，一定要注意了，如果自己调理不过来，就赶紧咨询医生吧。";
            mPressureDescription.setText(PressureDesc);
            mPressureDescription.setTextColor(getResources().getColor(R.color.red));
        } else if ((HypotensionPressure >= 90 && HypotensionPressure < 100) || (HypertensionPressure >= 140 && HypertensionPressure < 160)) {
            PressureDesc = "1.您本次测量血压偏高，可能是轻度高血压，一定要注意了，多多关注自己的血压吧~";
            mPressureDescription.setText(PressureDesc);
            mPressureDescription.setTextColor(getResources().getColor(R.color.red));
        } else if ((HypotensionPressure >= 85 && HypotensionPressure < 90) || (HypertensionPressure >= 130 && HypertensionPressure < 140)) {
            PressureDesc = "1.您本次测量血压正常，但是相对偏高，请注意不良的饮食生活习惯，长期这样下去是很可能导致高血压的！";
            mPressureDescription.setText(PressureDesc);
            mPressureDescription.setTextColor(getResources().getColor(R.color.black));
        } else if ((HypotensionPressure >= 80 && HypotensionPressure < 85) || (HypertensionPressure >= 120 && HypertensionPressure < 130)) {
            PressureDesc = "1.您本次测量血压很正常，继续保持哦~";
            mPressureDescription.setText(PressureDesc);
            mPressureDescription.setTextColor(getResources().getColor(R.color.black));
        } else if ((HypotensionPressure >= 60 && HypotensionPressure < 80) || (HypertensionPressure >= 90 && HypertensionPressure < 120)) {
            PressureDesc = "1.您本次测量血压很理想，恭喜哦~";
            mPressureDescription.setText(PressureDesc);
            mPressureDescription.setTextColor(getResources().getColor(R.color.black));
        } else if ((HypotensionPressure < 60) || (HypertensionPressure < 90 )) {
            PressureDesc = "1.您本次测量血压偏低，请注意补充营养，适当运动，赶快把血压提升上来哦~，如果无效，请尽快咨询医生。";
            mPressureDescription.setText(PressureDesc);
            mPressureDescription.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here and routed through onBackPressed, so it follows
        // the same exit path as the toolbar back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
        }
         return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK clears the existing task
        // before MainActivity starts, so earlier measurement screens are not returned to. The EXIT
        // extra is passed for MainActivity to read.
        Intent loginOut = new Intent(PhysiologicalResultActivity.this, MainActivity.class);
        loginOut.putExtra("EXIT", true);
        loginOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginOut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginOut);
        // The super call finishes this activity after the new MainActivity has been started.
        super.onBackPressed();
    }
}
