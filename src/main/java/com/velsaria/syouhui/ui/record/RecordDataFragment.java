/*
 * Lets a user enter one day's weight, blood pressure, heart rate and temperature for one of three
 * time slots, store it in the local LitePal table and send it to the server. Setup looks for a
 * valid stored row for the user, day and slot, copies its values into the fields behind four
 * summary rows, and records whether saving must insert a new row or update the existing one. Each
 * summary row opens a bottom dialog with a number picker or wheel; confirming parses the dialog's
 * label back into a field and redraws that row. Saving checks pressure and heart rate, writes the
 * row, then uploads by one of two request paths chosen by the caller tag. On success the upload
 * marks rows as uploaded and opens the next screen.
 */
package com.velsaria.syouhui.ui.record;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.health.PhysiologicalResultActivity;
import com.velsaria.syouhui.bean.RecordImg;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.share.ShareActivity;
import com.velsaria.syouhui.widget.TuneWheel;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Confirmed values live in the m-prefixed fields below rather than in the dialogs, so saving and
 * uploading read only those fields.
 */
public class RecordDataFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also sent as the source of the refresh event posted after a successful upload.
     */
    public static final String TAG = "RecordDataFragment";

    private TextView mRecordTime;
    private TextView mWeightState;//体重状态
    private TextView mPressureState;//血压状态
    private TextView mHeartRateState;//心律状态（心率）
    private TextView mTemperatureText;//体温状态

    //保存输入的数据
    private Double mWeight = 0.0;
    /**
     * Whole beats per minute; 0 means not entered, and saving is refused while it stays 0.
     */
    private int mHeartRate = 0;
    /**
     * Degrees with one decimal; 0.0 means not entered and leaves the summary row showing only a
     * hint.
     */
    private Double mTemperature = 0.0;
    /**
     * Diastolic value in whole mmHg, taken from the low-pressure wheel; 0 means not entered.
     */
    private int mHypotensionPressure = 0;
    /**
     * Systolic value in whole mmHg, taken from the high-pressure wheel; saving requires it to be
     * strictly above the diastolic value.
     */
    private int mHypertensionPressure = 0;
    /**
     * Day key in yyyy-MM-dd form, either passed in or today's; queries append % to it so it
     * matches date columns that start with that day.
     */
    private String date;
    /**
     * Raw "date" argument; when empty or null, the date field falls back to today.
     */
    private String dates;
    /**
     * Rows found for this user, day and slot; only the first one is read.
     */
    private List<sws_physiological_signs> mList;
    /**
     * Stored and sent as the remark; nothing in this class changes it from the empty string.
     */
    private String reMark = "";
    /**
     * Slot from the "id" argument; 0, 1 and 2 select the display times 08:30, 14:30 and 20:30, and
     * the value also filters and tags stored rows.
     */
    private int timeType;
    /**
     * Caller name; "RecordFragment" or "DailyRecordActivity" selects plain save with the instant
     * upload, and any other value selects the share flow.
     */
    private String tag;
    /**
     * Captured once during setup, so every save uses the time the screen was prepared, not the
     * time of the click.
     */
    private String currentTime;
    /**
     * These three flags are true when the last confirmed value of that measure fell outside its
     * normal range; if any is true, uploads send is_p_sick as 1.
     */
    private boolean isStatePressure = false;
    private boolean isStateHeartRat = false;
    private boolean isStateTemperature = false;
    //体重选择器
    private Dialog mRuleWeightSelector;
    /**
     * Positions 0..90 map to the whole-kilogram texts "10".."100" through intStr.
     */
    private NumberPicker int_number_picker;
    /**
     * Positions 0..9 map to the tenths digit texts "0".."9" through floatStr.
     */
    private NumberPicker float_number_picker;
    private Button weightCancel;
    private Button weightConfirm;
    /**
     * Labels mirror the pickers' text; the weight confirm handler reads these labels, not the
     * pickers.
     */
    private TextView mIntValue;
    private TextView mFloatValue;

    //体温 选择器
    private Dialog mRuleTemperatureSelector;
    private TextView tvTemperature;
    /**
     * Its change listener writes tvTemperature, which the confirm handler parses.
     */
    private TuneWheel TemperatureRule;
    private Button temperatureCancel;
    private Button temperatureConfirm;

    //心率选择器
    private Dialog mRuleHeartRateSelector;
    private TextView tvRate;
    /**
     * Heart-rate wheel; its change listener writes tvRate, which the confirm handler parses.
     */
    private TuneWheel RateRule;
    private Button rateCancel;
    private Button rateConfirm;


    //血压选择器
    private Dialog mBloodPressureSelector;
    private TextView tvHeightPressure;
    private TextView tvLowPressure;
    /**
     * Both pressure wheels write their own label; confirm parses both labels together.
     */
    private TuneWheel HighBloodPressureRule;
    private TuneWheel LowBloodPressureRule;
    private Button pressureCancel;
    private Button pressureConfirm;

    private LinearLayout mWeightLayout;
    private LinearLayout mPressureLayout;
    private LinearLayout mHeartRateLayout;
    private LinearLayout mTemperatureLayout;
    /**
     * Label becomes "保存" or "保存并分享" depending on the caller tag.
     */
    private TextView mSave;

    /**
     * Used only to serialise the nested record map in upLoadParams.
     */
    private Gson gson;
    /**
     * True when no matching valid row was found, so saving inserts a row and the share flow posts
     * to its create endpoint; false means update.
     */
    private Boolean isHas = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_record_data;
    }

    @Override
    protected void findViews(View view) {

        mSave = (TextView) view.findViewById(R.id.btn_save);
        mRecordTime = (TextView) view.findViewById(R.id.tv_record_date_time);

        mWeightLayout = (LinearLayout) view.findViewById(R.id.ll_weight);
        mPressureLayout = (LinearLayout) view.findViewById(R.id.ll_pressure);
        mHeartRateLayout = (LinearLayout) view.findViewById(R.id.ll_heart_rate);
        mTemperatureLayout = (LinearLayout) view.findViewById(R.id.ll_temperature);

        mWeightState = (TextView) view.findViewById(R.id.weight_value);
        mPressureState = (TextView) view.findViewById(R.id.pressure_value);
        mHeartRateState = (TextView) view.findViewById(R.id.heart_rate_value);
        mTemperatureText = (TextView) view.findViewById(R.id.temperature_value);

        mRecordTime = (TextView) view.findViewById(R.id.tv_record_date_time);

        // Each of the four dialog layouts is inflated with no parent because it becomes the
        // content of its own dialog.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        //初始化体重选择器
        View circleWeight = inflater.inflate(R.layout.cricleweight, null);
        // Children looked up in circleWeight after this call live inside the dialog, so these
        // fields point at controls that are only visible while it is shown.
        mRuleWeightSelector = DialogCreator.createNormalDialog(mContext, circleWeight, DialogCreator.Position.BOTTOM);
        int_number_picker = (NumberPicker) circleWeight.findViewById(
                R.id.int_number_picker);
        float_number_picker = (NumberPicker) circleWeight.findViewById(
                R.id.float_number_picker);

        mIntValue = (TextView) circleWeight.findViewById(R.id.int_value);
        mFloatValue = (TextView) circleWeight.findViewById(R.id.float_value);

        weightCancel = (Button) circleWeight.findViewById(R.id.weight_cancel);
        weightConfirm = (Button) circleWeight.findViewById(R.id.weight_confirm);


        //初始化体温选择器
        View circleTemperature = inflater.inflate(R.layout.cricle_temperature, null);
        // Same pattern for temperature: one bottom dialog holding a wheel, a live label and two
        // buttons.
        mRuleTemperatureSelector = DialogCreator.createNormalDialog(mContext, circleTemperature, DialogCreator.Position.BOTTOM);
        tvTemperature = (TextView) circleTemperature.findViewById(R.id.temperature_value);
        TemperatureRule = (TuneWheel) circleTemperature.findViewById(R.id.rule_temperature);
        temperatureCancel = (Button) circleTemperature.findViewById(R.id.temperature_cancel);
        temperatureConfirm = (Button) circleTemperature.findViewById(R.id.temperature_confirm);


        //初始化心率选择器
        View circleHeartRate = inflater.inflate(R.layout.cricle_heart_rate, null);
        // Heart-rate dialog; its buttons reuse the sicken_* ids that onClick switches on.
        mRuleHeartRateSelector = DialogCreator.createNormalDialog(mContext, circleHeartRate, DialogCreator.Position.BOTTOM);
        tvRate = (TextView) circleHeartRate.findViewById(R.id.heart_value);
        RateRule = (TuneWheel) circleHeartRate.findViewById(R.id.rule_weight);
        rateCancel = (Button) circleHeartRate.findViewById(R.id.sicken_cancel);
        rateConfirm = (Button) circleHeartRate.findViewById(R.id.sicken_confirm);

        //初始化血压选择器
        View circleBloodPressure = inflater.inflate(R.layout.cricle_blood_pressure, null);
        // Blood-pressure dialog holds two wheels and two labels, one pair per reading.
        mBloodPressureSelector = DialogCreator.createNormalDialog(mContext, circleBloodPressure, DialogCreator.Position.BOTTOM);

        tvHeightPressure = (TextView) circleBloodPressure.findViewById(R.id.high_boold_pressure_value);
        tvLowPressure = (TextView) circleBloodPressure.findViewById(R.id.low_boold_pressure_value);
        HighBloodPressureRule = (TuneWheel) circleBloodPressure.findViewById(R.id.rule_height_pressure);
        LowBloodPressureRule = (TuneWheel) circleBloodPressure.findViewById(R.id.rule_low_pressure);
        pressureCancel = (Button) circleBloodPressure.findViewById(R.id.pressure_cancel);
        pressureConfirm = (Button) circleBloodPressure.findViewById(R.id.pressure_confirm);

    }

    @Override
    protected void initialization() {
        //初始化Gson
        gson = new Gson();
        // Replaced below by the query result; this empty list only covers the time before the
        // query.
        mList = new ArrayList<>();
        //初始化NumberPicker
        int_number_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        float_number_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The fragment must be created with arguments carrying "id", "tag" and "date"; without a
        // bundle the getInt call fails.
        Bundle bundle = getArguments();
        timeType = bundle.getInt("id");
        tag = bundle.getString("tag");
        dates = bundle.getString("date");

        if ("RecordFragment".equals(tag) || "DailyRecordActivity".equals(tag)) {
            mSave.setText("保存");
            // The analytics event is counted only for the two plain-save callers.
            UmengEventStatistics.eventStatistics(getContext() , UmengEvent.EVENT_RECORD_BLOOD_PRESSURE);
        } else {
            mSave.setText("保存并分享");
        }

        // Builds today's key with zero padding: a Calendar month index of 2 plus 1 gives 3,
        // written "03"; day 7 becomes "07".
        if (TextUtils.isEmpty(dates)) {
            Calendar calendar = Calendar.getInstance();
            date = calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1 >= 10 ? String.valueOf(calendar.get(Calendar.MONTH) + 1) : ("0" + (calendar.get(Calendar.MONTH) + 1)))
                    + "-"
                    + (calendar.get(Calendar.DAY_OF_MONTH) >= 10 ? String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) : ("0" + calendar.get(Calendar.DAY_OF_MONTH)));
        } else {
            date = dates;
        }
        currentTime = getCurrentTime();

        // All four filter values are bound as strings; isValid "1" skips rows marked invalid, and
        // date + "%" matches any value that starts with the day.
        mList = DataSupport.where("userId = ? and date like ? and time_type = ? and isValid = ?", String.valueOf(MyApplication.getInstance().getUserId()), date + "%", String.valueOf(timeType), "1").find(sws_physiological_signs.class);
        // A matching row exists, so saving will update it; its values seed the fields that the
        // four init methods render.
        if (mList.size() > 0) {
            isHas = false;
            mWeight = mList.get(0).getWeight();
            mHypotensionPressure = mList.get(0).getHypotension();
            mHypertensionPressure =  mList.get(0).getHypertension();
            mHeartRate = mList.get(0).getHeart_rate();
            mTemperature = mList.get(0).getTemperature();
            // True only for a bare yyyy-MM-dd value, which then gets the slot's fixed time
            // appended.
            boolean flag = isValidDate(mList.get(0).getRecord_date());
            if (flag){
                if (timeType == 0) {
                    mRecordTime.setText("数据来源: " + mList.get(0).getRecord_date() + " 08:30");
                } else if (timeType == 1) {
                    mRecordTime.setText("数据来源: " + mList.get(0).getRecord_date() + " 14:30");
                } else if (timeType == 2) {
                    mRecordTime.setText("数据来源: " + mList.get(0).getRecord_date() + " 20:30");
                }
            }else{
                // Midnight timestamps keep the part before the space and take the slot time, so
                // "yyyy-MM-dd 00:00:00" in slot 0 shows as "yyyy-MM-dd 08:30".
                if (mList.get(0).getRecord_date().contains("00:00:00")) {
                    String[] time = mList.get(0).getRecord_date().split(" ");
                    if (timeType == 0) {
                        mRecordTime.setText("数据来源: " + time[0] + " 08:30");
                    } else if (timeType == 1) {
                        mRecordTime.setText("数据来源: " + time[0] + " 14:30");
                    } else if (timeType == 2) {
                        mRecordTime.setText("数据来源: " + time[0] + " 20:30");
                    }
                } else {
                    // Any other full timestamp, such as the "yyyy-MM-dd HH:mm" written by a save
                    // here, is shown unchanged.
                    mRecordTime.setText("数据来源: " + mList.get(0).getRecord_date());
                }
            }
        }else{
            // No row exists, so saving will insert one; the source line shows the current time
            // instead.
            isHas = true;
            mRecordTime.setText("数据来源: " + getCurrentTime());
        }

        // initDialog seeds the pickers and wheels with fixed defaults, not with loaded values; the
        // four calls after it render the summary rows and set the range flags from the fields.
        initDialog();
        initWeight();
        initPressure();
        initHeartRate();
        initTemperature();
    }

    /**
     * Filled by initDialog; the arrays built from them turn picker positions into their displayed
     * text.
     */
    ArrayList<String> intNumberList = new ArrayList<>();
    ArrayList<String> floatNumberList = new ArrayList<>();
    String[] intStr = null;
    String[] floatStr = null;



    private void initDialog () {
        // 10..100 inclusive gives 91 entries, so positions run from 0 to 90.
        for (int i = 10; i <= 100; i++) {
            intNumberList.add(String.valueOf(i));
        }
        for (int j = 0; j < 10; j++) {
            floatNumberList.add(String.valueOf(j));
        }
        // Kept as fields because the picker listeners index these arrays by the new position.
        intStr = intNumberList.toArray(new String[intNumberList.size()]);
        floatStr = floatNumberList.toArray(new String[floatNumberList.size()]);

        // The displayed-values array must cover every position from min to max, which is why max
        // is set to length - 1.
        int_number_picker.setDisplayedValues(intStr);
        int_number_picker.setMinValue(0);
        int_number_picker.setMaxValue(intStr.length - 1);
        // Position 30 displays "40", matching the label set to 40 below, so confirming without
        // scrolling stores 40.0.
        int_number_picker.setValue(30);

        float_number_picker.setDisplayedValues(floatStr);
        float_number_picker.setMinValue(0);
        float_number_picker.setMaxValue(floatStr.length - 1);
        float_number_picker.setValue(0);

        mIntValue.setText(String.valueOf(40));
        mFloatValue.setText(String.valueOf(0));


        // The label gets the same number as the wheel's first argument, so confirming without
        // moving the wheel stores that default.
        TemperatureRule.initViewParam(36.5, 30, 45, 10);
        tvTemperature.setText(String.valueOf(36.5));
        // Green marks a value inside the normal range, the same colour the change listeners use.
        tvTemperature.setTextColor(getResources().getColor(R.color.palegreen_color));

        // The high and low wheels start at 120 and 75, with labels matching so an untouched
        // confirm stores 120/75.
        HighBloodPressureRule.initViewParam(120, 40, 300, 1);
        tvHeightPressure.setText(String.valueOf(120));
        tvHeightPressure.setTextColor(getResources().getColor(R.color.palegreen_color));

        tvLowPressure.setText(String.valueOf(75));
        tvLowPressure.setTextColor(getResources().getColor(R.color.theme_color));
        LowBloodPressureRule.initViewParam(75, 20, 200, 1);

        // Heart rate starts at 75, matching its label set two lines below.
        RateRule.initViewParam(75, 20, 200, 1);
        tvRate.setTextColor(getResources().getColor(R.color.palegreen_color));
        tvRate.setText(String.valueOf(75));
    }

    private void initWeight() {
        // Unboxes the Double for the comparison; 40.5 shows as "40.5 Kg", and 0 falls through to
        // "0.0 Kg".
        if (mWeight != 0) {
            mWeightState.setText(String.valueOf(mWeight + " Kg"));
        } else {
            mWeightState.setText("0.0 Kg");
        }
    }


    private void initTemperature() {
        // 36.0 to 37.0 inclusive counts as normal, so 37.2 or 35.8 sets the flag; a zero value
        // only shows a hint and leaves the flag as it was.
        if (mTemperature != 0) {
            mTemperatureText.setText(mTemperature + " ℃");
            if (mTemperature < 36) {
                is_sick = true;
                isStateTemperature = true;
            } else if (mTemperature > 37) {
                isStateTemperature = true;
                is_sick = true;
            } else {
                isStateTemperature = false;
                is_sick = false;
            }
        } else {
            mTemperatureText.setHint("0.0 ℃");
        }
    }

    private void initHeartRate() {
        // 60 to 100 inclusive counts as normal, so 58 or 105 sets the flag; a zero value shows the
        // placeholder and leaves isStateHeartRat as it was.
        if (mHeartRate != 0) {
            mHeartRateState.setText(String.valueOf(mHeartRate + " 次/分"));
            if (mHeartRate < 60) {
                isStateHeartRat = true;
                is_sick = true;
            } else if (mHeartRate > 100) {
                isStateHeartRat = true;
                is_sick = true;
            } else {
                isStateHeartRat = false;
                is_sick = false;
            }
        }else{
            is_sick = false;
            mHeartRateState.setText("0.0 次/分");
        }
    }

    private void initPressure() {
        //血压要舒张压和收缩压两个都有才触发
        if (mHypotensionPressure != 0 && mHypertensionPressure != 0) {
            String pressure = mHypertensionPressure + "/" + mHypotensionPressure;
            mPressureState.setText(pressure + " mmHg");
            // High readings are checked first: 150/80 trips the systolic limit, 85/55 passes this
            // branch and trips the next on both values, and 120/75 is normal. If either value is
            // zero, the row shows "0/0 mmHg" and the flag keeps its old state.
            if (mHypotensionPressure > 90 || mHypertensionPressure > 140) {
                is_sick = true;
                isStatePressure = true;
            } else if (mHypotensionPressure < 60 || mHypertensionPressure < 90) {
                is_sick = true;
                isStatePressure = true;
            } else {
                is_sick = false;
                isStatePressure = false;
            }
        }else{
            mPressureState.setText("0/0 mmHg");
        }
    }

    @Override
    protected void bindEvent() {
        // Every registered view routes to the single onClick switch, which tells them apart by
        // view id.
        mSave.setOnClickListener(this);
        //四种模式的点击事件
        mWeightLayout.setOnClickListener(this);
        mPressureLayout.setOnClickListener(this);
        mHeartRateLayout.setOnClickListener(this);
        mTemperatureLayout.setOnClickListener(this);


        //体重的点击事件
        weightCancel.setOnClickListener(this);
        weightConfirm.setOnClickListener(this);
        //体温的点击事件
        temperatureCancel.setOnClickListener(this);
        temperatureConfirm.setOnClickListener(this);
        //血压的点击事件
        pressureCancel.setOnClickListener(this);
        pressureConfirm.setOnClickListener(this);
        //心率的点击事件
        rateCancel.setOnClickListener(this);
        rateConfirm.setOnClickListener(this);


        // Live feedback only: the label gets String.valueOf(value), e.g. "75.0", which the confirm
        // handler later parses and rounds; the colour thresholds match initHeartRate.
        RateRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                tvRate.setText(String.valueOf(value));
                if (value < 60) {
                    tvRate.setTextColor(getResources().getColor(R.color.low_color));
                } else if (value > 100) {
                    tvRate.setTextColor(getResources().getColor(R.color.high_color));
                } else {
                    tvRate.setTextColor(getResources().getColor(R.color.palegreen_color));
                }
            }
        });

        // Systolic label colours use the same 90 and 140 limits as initPressure.
        HighBloodPressureRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                tvHeightPressure.setText(String.valueOf(value));
                if (value < 90) {
                    tvHeightPressure.setTextColor(getResources().getColor(R.color.low_color));
                } else if (value > 140) {
                    tvHeightPressure.setTextColor(getResources().getColor(R.color.high_color));
                } else {
                    tvHeightPressure.setTextColor(getResources().getColor(R.color.palegreen_color));
                }
            }
        });
        // Temperature label colours use the same 36 and 37 limits as initTemperature.
        TemperatureRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                tvTemperature.setText(String.valueOf(value));
                if (value < 36) {
                    tvTemperature.setTextColor(getResources().getColor(R.color.low_color));
                } else if (value > 37) {
                    tvTemperature.setTextColor(getResources().getColor(R.color.high_color));
                } else {
                    tvTemperature.setTextColor(getResources().getColor(R.color.palegreen_color));
                }
            }
        });
        // Diastolic label colours use the same 60 and 90 limits as initPressure.
        LowBloodPressureRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                tvLowPressure.setText(String.valueOf(value));
                if (value < 60) {
                    tvLowPressure.setTextColor(getResources().getColor(R.color.low_color));
                } else if (value > 90) {
                    tvLowPressure.setTextColor(getResources().getColor(R.color.high_color));
                } else {
                    tvLowPressure.setTextColor(getResources().getColor(R.color.palegreen_color));
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

        // The picker reports a position, not a number, so the label shows intStr[newVal]; position
        // 35 shows "45".
        int_number_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mIntValue.setText(intStr[newVal]);
            }
        });

        // Tenths picker positions equal their digit, so position 5 shows "5".
        float_number_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mFloatValue.setText(floatStr[newVal]);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_save:
                // Checked in this order and stopping at the first failure; weight and temperature
                // may stay 0 and still be saved.
                if (mHypertensionPressure == 0 || mHypotensionPressure == 0) {
                    showShortToast("血压的值不能为空，请填写血压");
                } else if (mHypotensionPressure > mHypertensionPressure) {
                    showShortToast("舒张压不能高于收缩压");
                } else if (mHypertensionPressure == mHypotensionPressure) {
                    showShortToast("舒张压不能等于收缩压");
                }else if (mHeartRate == 0) {
                    showShortToast("心率的值不能为空，请填写心率");
                } else {
                    insertDatabase();

                }
                break;
            //压力规则选择器的点击事件
            case R.id.pressure_cancel:
                mBloodPressureSelector.dismiss();
                break;
            case R.id.pressure_confirm:
                // Reads the labels the wheel listeners wrote, so the stored value is whatever the
                // dialog last displayed.
                String Height = tvHeightPressure.getText().toString();
                String Lows = tvLowPressure.getText().toString();
                LogUtils.d("tag", "Height =" + Height + "     Lows  =" + Lows);
                // Both values become zero only when both labels are empty.
                if (TextUtils.isEmpty(Height) && TextUtils.isEmpty(Lows)) {
                    mHypertensionPressure =0;
                    mHypotensionPressure =0;
                } else {
                    // Rounds half up to whole mmHg, so a label of "98.5" stores 99.
                    mHypertensionPressure = new BigDecimal(Double.parseDouble(Height)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    mHypotensionPressure = new BigDecimal(Double.parseDouble(Lows)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }
                // Redraws the row and resets isStatePressure from the new values before closing
                // the dialog.
                initPressure();
                mBloodPressureSelector.dismiss();
                break;

            //心率规则选择器的点击事件
            case R.id.sicken_cancel:
                mRuleHeartRateSelector.dismiss();
                break;
            case R.id.sicken_confirm:
                String rate_txt = tvRate.getText().toString();
                LogUtils.d("tag" , "rate_txt = "+rate_txt);
                if (TextUtils.isEmpty(rate_txt)) {
                    mHeartRate =0;
                } else {
                    // Rounded half up to a whole beat count; "72.5" stores 73.
                    mHeartRate = new BigDecimal(Double.parseDouble(rate_txt)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }
                initHeartRate();
                mRuleHeartRateSelector.dismiss();
                break;

            //体温规则选择器的点击事件
            case R.id.temperature_cancel:
                mRuleTemperatureSelector.dismiss();
                break;
            case R.id.temperature_confirm:
                String temperature_txt = tvTemperature.getText().toString();
                LogUtils.d("tag" , "temperature_txt = "+temperature_txt);
                if (TextUtils.isEmpty(temperature_txt)) {
                    mTemperature =0.0;
                } else {
                    // Rounded half up to one decimal place, the precision the summary row shows.
                    mTemperature = new BigDecimal(Double.parseDouble(temperature_txt)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
                initTemperature();
                mRuleTemperatureSelector.dismiss();
                break;

            //体重规则选择器的点击事件
            case R.id.weight_cancel:
                mRuleWeightSelector.dismiss();
                break;
            case R.id.weight_confirm:
                // Joins both labels into a decimal string: "40" and "5" give "40.5", parsed to
                // 40.5.
                String weightStr = mIntValue.getText().toString() + "." + mFloatValue.getText().toString();
                mWeight = Double.parseDouble(weightStr);
                initWeight();
                mRuleWeightSelector.dismiss();
                break;

            //四种模式点击事件运用
            case R.id.ll_pressure:
                mBloodPressureSelector.show();
                break;
            case R.id.ll_heart_rate:
                mRuleHeartRateSelector.show();
                break;
            case R.id.ll_weight:
                mRuleWeightSelector.show();
                break;
            case R.id.ll_temperature:
                mRuleTemperatureSelector.show();
                break;

            default:
                break;
        }
    }

    /**
     * 插入数据库
     */
    private void insertDatabase() {
        // Counted for every save that passes validation, before the row is written.
        MobclickAgent.onEvent(mContext, "1");

        // Inserts a full row built from the fields; status and isValid are both written as 1.
        if (isHas) {
            sws_physiological_signs sws = new sws_physiological_signs();
            sws.setUserId(MyApplication.getInstance().getUserId());
            sws.setHeart_rate(mHeartRate);
            sws.setHypertension(mHypertensionPressure);
            sws.setHypotension(mHypotensionPressure);
            sws.setStatus(1);
            sws.setIsValid(1);
            sws.setTime_type(timeType);
            // Stores the setup-time stamp, so a later load of this slot shows it through the
            // unchanged-display branch.
            sws.setRecord_date(currentTime);
            sws.setRemarks(reMark);
            sws.setDate(date);
            sws.setTemperature(mTemperature);
            sws.setWeight(mWeight);
            sws.setType(1);
            sws.save();
        } else {
            // Update path: writes the same columns by name to every row matching the lookup
            // filter, not just the first one read.
            ContentValues values = new ContentValues();
            values.put("heart_rate", mHeartRate);
            values.put("hypertension", mHypertensionPressure);
            values.put("hypotension", mHypotensionPressure);
            values.put("status", "1");
            values.put("isValid" , "1");
            values.put("record_date", currentTime);
            values.put("remarks", reMark);
            values.put("temperature", mTemperature);
            values.put("weight", mWeight);
            DataSupport.updateAll(sws_physiological_signs.class, values,"userId = ? and date like ? and time_type = ? and isValid = ?", String.valueOf(MyApplication.getInstance().getUserId()), date+"%" , String.valueOf(timeType) , String.valueOf(1));
        }
        // Same tag test as in initialization, so the button label and the upload path always
        // agree.
        if ("RecordFragment".equals(tag) || "DailyRecordActivity".equals(tag)) {
            upLoadParams();
        } else {
            upLoadShareParams(isHas);

        }
    }


    /**
     * Sends the record as flat form fields; the isHas argument picks the create or the update
     * endpoint. On a status of 1 it marks rows uploaded and opens the share screen with the
     * returned images.
     */
    private void upLoadShareParams(Boolean isHas) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> json = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
       // Any one of the three range flags is enough to send 1.
       if (isStateHeartRat || isStatePressure || isStateTemperature) {
           params.put("is_p_sick", String.valueOf(1));
       } else {
           params.put("is_p_sick", String.valueOf(0));
       }
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("record_date_time", currentTime);
        params.put("weight", String.valueOf(mWeight));
        params.put("hypertension", String.valueOf(mHypertensionPressure));
        params.put("record_date", date);
        params.put("hypotension", String.valueOf(mHypotensionPressure));
        params.put("heart_rate", String.valueOf(mHeartRate));
        params.put("temperature", String.valueOf(mTemperature));
        params.put("type", String.valueOf(1));
        params.put("machine_type", "");
        params.put("time_type", String.valueOf(timeType));
        String url;
        // Create when this save inserted a new row, update when it changed an existing one.
        if (isHas) {
            url = "https://203.0.113.10:8693/v9/group/postPhysiological";
        } else {
            url = "https://203.0.113.10:8693/v9/group/updatePhysiological";
        }

        // The request runs asynchronously; the listeners below run later, after the request
        // completes.
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    try {

                        // Only a status of 1 leads on; other statuses do nothing and show no
                        // message.
                        int status = responseResult.getStatus();
                        if (status == 1) {

                            //把数据状态设置成已经上传到服务器的状态
                            ContentValues values = new ContentValues();
                            values.put("status", "1");
                            // No wildcard is appended here, so this matches rows whose date equals
                            // the day key exactly.
                            DataSupport.updateAll(sws_physiological_signs.class, values, "userId = ? and date like ?", String.valueOf(String.valueOf(MyApplication.getInstance().getUserId())), date);

                            //设置bundle传递数据展示到分享页面
                            String imgIds = data.getString("img_ids");
                            // Collects the image URLs in the order the response lists them.
                            List<RecordImg> mImgs = RecordImg.getList(data.optJSONArray("img"));
                            ArrayList<String> imgs = new ArrayList<String>();
                            for (int i = 0; i < mImgs.size(); i++) {
                                imgs.add(i, mImgs.get(i).url);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("tag", "RecordDataFragment");
                            bundle.putStringArrayList("imgs", imgs);
                            bundle.putString("imgId", imgIds);
                            // The share screen receives this fragment's tag, the image URL list
                            // and the id string.
                            openActivityWithBundle(ShareActivity.class, bundle);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //数据返回错误
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport failures get a generic network message; the local row stays saved.
                showShortToast(getString(R.string.network_error));
            }
        });

        VolleyController.getInstance(mContext).addToQueue(post);
    }

    /**
     * 上传参数
     */
    private void upLoadParams() {
        // Sends the record as JSON inside one form field, alongside the same session and
        // range-flag fields as the share path.
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, HashMap<String, String>> json = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        if (isStateHeartRat || isStatePressure || isStateTemperature) {
            params.put("is_p_sick", String.valueOf(1));
        } else {
            params.put("is_p_sick", String.valueOf(0));
        }
        // Holds one record; uid carries the user id here instead of the user_id used by the share
        // path.
        HashMap<String, String> jo = new HashMap<>();
        jo.put("uid", String.valueOf(MyApplication.getInstance().getUserId()));
        jo.put("record_date_time", currentTime);
        jo.put("weight", String.valueOf(mWeight));
        jo.put("hypertension", String.valueOf(mHypertensionPressure));
        jo.put("record_date", date);
        jo.put("hypotension", String.valueOf(mHypotensionPressure));
        jo.put("heart_rate", String.valueOf(mHeartRate));
        jo.put("temperature", String.valueOf(mTemperature));
        jo.put("type", String.valueOf(1));
        jo.put("machine_type", "");
        jo.put("isValid", String.valueOf(1));
        jo.put("time_type", String.valueOf(timeType));
        // The noon and night variants are always sent as "0"; only the slot given by time_type
        // carries values.
        jo.put("hypertensionNooning", "0");
        jo.put("hypertensionNight", "0");
        jo.put("hypotensionNooning", "0");
        jo.put("hypotensionNight", "0");
        jo.put("heart_rate_nooning", "0");
        jo.put("heart_rate_night", "0");
        jo.put("temperature_nooing", "0");
        jo.put("temperature_night", "0");
        // Keys the record by "0", so the field holds JSON like {"0":{"uid":...}}.
        json.put(String.valueOf(0), jo);
        params.put("physiological", gson.toJson(json));
        String url = "https://203.0.113.10:8693/v9/cogradient/setPhysiologicalUpdateInstant";
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    responseResult.getData();
                    try {
                        int status = responseResult.getStatus();
                        if (status == 1) {


                            //把数据状态设置成已经上传到服务器的状态
                            ContentValues values = new ContentValues();
                            values.put("status", "1");
                            DataSupport.updateAll(sws_physiological_signs.class, values, "userId = ? and date like ?", String.valueOf(String.valueOf(MyApplication.getInstance().getUserId())), date);

                            // The daily-record caller is told to refresh and this screen closes;
                            // any other caller gets a result screen instead.
                            if ("DailyRecordActivity".equals(tag)) {
                                //通知刷新并关闭页面
                                EventBus.getDefault().post(new BaseEvent(TAG, BaseAction.RE_BACK_DATA, null));
                                getActivity().finish();
                            } else {
                                // Passes the confirmed values so the result screen can show them;
                                // temperature and weight go as doubles and the others as ints.
                                Intent intent = new Intent(mContext, PhysiologicalResultActivity.class);
                                intent.putExtra("HYPERTENSION", mHypertensionPressure);
                                intent.putExtra("HYPOTENSION", mHypotensionPressure);
                                intent.putExtra("HEART_RATE", mHeartRate);
                                intent.putExtra("TEMPERATURE", mTemperature);
                                intent.putExtra("WEIGHT", mWeight);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The server's error text is shown as is.
                    showShortToast(responseResult.getErrorData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    boolean is_sick = false;

    /**
     * All user messages in this class go through this short toast.
     */
    private void showShortToast(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    //时间点刷新时间方法
    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);
        String HourStr;
        String MinuteStr;

        if (mHour >= 10) {
            HourStr = String.valueOf(mHour);
        } else {
            HourStr = "0" + mHour;
        }
        if (mMinute >= 10) {
            MinuteStr = String.valueOf(mMinute);
        } else {
            MinuteStr = "0" + mMinute;
        }

        String date = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1 >= 10 ? String.valueOf(calendar.get(Calendar.MONTH) + 1) : ("0" + (calendar.get(Calendar.MONTH) + 1)))
                + "-"
                + (calendar.get(Calendar.DAY_OF_MONTH) >= 10 ? String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) : ("0" + calendar.get(Calendar.DAY_OF_MONTH)))
                + " " + HourStr + ":" + MinuteStr;

        return date;
    }

    /**
     * Returns true only when the text is exactly a yyyy-MM-dd date: parsing reads a valid prefix,
     * and formatting it back must reproduce the same text.
     */
    public boolean isValidDate(String dateStr){
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(dateStr);
            // The round trip rejects extra text and missing padding: "yyyy-MM-dd 00:00:00" parses
            // but formats without the time, and an unpadded month formats with a leading zero, so
            // both give false.
            if (dateStr.equals(formatter.format(date))){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
