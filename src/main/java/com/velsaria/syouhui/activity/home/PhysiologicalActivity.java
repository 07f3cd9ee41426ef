/*
 * Records one set of daily vital signs (weight, temperature, blood pressure, heart rate and a
 * remark) for a chosen date and time_type. The data is saved to the local LitePal table and then
 * posted to the server. Each value is picked in a bottom dialog. Its confirm handler copies the
 * choice into a field and a summary card. The card is then coloured against fixed reference
 * ranges, and the three shared status flags are recombined into one overall advice message.
 * Opening the screen, or confirming a new date, reloads any stored row for that date, user and
 * type into the cards and wheels. Saving validates the card texts, upserts the row and queues the
 * upload and a separate score request. It then finishes with RESULT_CODE; a successful upload
 * later marks the stored rows with status 1.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.widget.TuneWheel;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.NetworkUtils;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Every click target registered in bindEvent for the app bar and the summary cards is routed
 * through the single onClick switch of this activity; the dialog buttons use their own anonymous
 * listeners.
 */
public class PhysiologicalActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PhysiologicalActivity";
    /**
     * Returned to the caller through setResult whenever the screen closes, whether by back, the
     * app bar arrow or a save.
     */
    public static final int RESULT_CODE = 333;

    private Dialog mDateSelector;//日期选择
    private Dialog mRuleWeightSelector;//体重
    private Dialog mBooldPressureSelector;//血压
    private Dialog mRuleHeartRateSelector;//心跳
    private Dialog mRuleTemperatureSelector;//体温
    private TextView mAppBarTitle;
    private Button mAppBarBtn;
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mdate, msplit, mweight, mtemperature, mrate, mhypertension, mhypotension, mLowDesc, mHighDesc, mRateDesc, mTempDesc, mTotal, mPressureStaute, mRateStatus;
    private View v1, v2, v3;
    private EditText mremark;
    private LinearLayout lldate, lltemperature;
    private DatePicker birthDatePicker;
    private Button birthCancel, birthConfirm, weightCancel, weightConfirm;
    /**
     * date is the day the row is saved under, copied from the date label at save time; date2 is
     * today's date formatted once in initialization; networkState holds the latest type string
     * reported by NetStateReceiver.
     */
    private String date, UploadDate,dailyDate,networkState;
    String date2;
    /**
     * Boxed so getPhysiologincalInfo can take them straight from the stored row; both are set to 0
     * rather than left null when no row exists.
     */
    private Double weight, temperature;
    /**
     * Whole-number readings taken from the pickers or from the stored row; 0 stands for "not
     * entered" both in the cards and in the save checks.
     */
    private int hypertension, hypotension, rate;
    private int High, Low;
    private String remark;
    private NetStateReceiver mReceiver;
    /**
     * Each flag is true when its reading is outside its reference range; each show*Color method
     * updates its own flag and then reads all three, so the overall message reflects the most
     * recently computed state of every measurement.
     */
    private boolean bloodStatus = false, rateStauts = false, tempatureStatus = false;
    private int i = 0;
    private long Time;
    /**
     * time_type from the intent, -1 when absent; it is part of the key used for both the lookup
     * and the upsert of a row.
     */
    int type;
    private List<sws_physiological_signs> swsList = new ArrayList<>();
    private NumberPicker int_number_picker, float_number_picker;
    private TextView mIntValue, mFloatValue;
    /**
     * Label arrays backing the weight NumberPickers: one holds the whole kilograms, the other the
     * single decimal digit.
     */
    ArrayList<String> intNumberList = new ArrayList<String>();
    ArrayList<String> floatNumberList = new ArrayList<String>();
    String[] intStr = null;
    String[] floatStr = null;
    private TextView tvHeightPressure, tvLowPressure, tvRate, tvTemperature;
    private TuneWheel Raterule, HighBooldPressureRule;
    private TuneWheel LowBooldPressureRule;
    private Button rateCancel, rateConfirm;
    private RelativeLayout rlweight, rlpressure, rlheartrate;
    private TuneWheel Temperaturerule;
    private Button temperatureCancel, temperatureConfirm;

    private Button pressureCancel, pressureConfim;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_physiological);
        // Keeps the keyboard closed on entry so the remark field does not grab input before the
        // user taps it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mLowDesc = (TextView) findViewById(R.id.tv_low);
        mHighDesc = (TextView) findViewById(R.id.tv_high);
        mRateDesc = (TextView) findViewById(R.id.tv_rate);
        mTempDesc = (TextView) findViewById(R.id.tv_temperture);
        mTotal = (TextView) findViewById(R.id.tv_total);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        mRateStatus = (TextView) findViewById(R.id.tv_rate_status);
        mPressureStaute = (TextView) findViewById(R.id.tv_pressure_status);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarBtn = (Button) findViewById(R.id.navigation_btn);
        msplit = (TextView) findViewById(R.id.tv_pressure);
        mweight = (TextView) findViewById(R.id.tv_weight);
        mtemperature = (TextView) findViewById(R.id.py_temperature);
        mrate = (TextView) findViewById(R.id.tv_heartrate);
        mhypertension = (TextView) findViewById(R.id.tv_hypertension);
        mhypotension = (TextView) findViewById(R.id.tv_hypotension);
        mdate = (TextView) findViewById(R.id.py_date);
        mremark = (EditText) findViewById(R.id.et_remark);
        lldate = (LinearLayout) findViewById(R.id.ll_date);
        lltemperature = (LinearLayout) findViewById(R.id.ll_temperature);
        rlweight = (RelativeLayout) findViewById(R.id.rl_weight);
        rlpressure = (RelativeLayout) findViewById(R.id.rl_pressure);
        rlheartrate = (RelativeLayout) findViewById(R.id.rl_heartrate);
        //日期选择器
        LayoutInflater inflater = LayoutInflater.from(this);
        View birthView = inflater.inflate(R.layout.dialog_birthday_selector, null);
        // Each selector is inflated once here and kept as a bottom-anchored dialog; later clicks
        // only show or dismiss the same instance, so the widgets inside keep their last values
        // between openings.
        mDateSelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);

        //体重
        View cricleWeight = inflater.inflate(R.layout.cricleweight, null);
        mRuleWeightSelector = DialogCreator.createNormalDialog(this, cricleWeight, DialogCreator.Position.BOTTOM);
        int_number_picker = (NumberPicker) cricleWeight.findViewById(R.id.int_number_picker);
        float_number_picker = (NumberPicker) cricleWeight.findViewById(R.id.float_number_picker);
        mIntValue = (TextView) cricleWeight.findViewById(R.id.int_value);
        mFloatValue = (TextView) cricleWeight.findViewById(R.id.float_value);
        weightCancel = (Button) cricleWeight.findViewById(R.id.weight_cancel);
        weightConfirm = (Button) cricleWeight.findViewById(R.id.weight_confirm);
        //体温
        View cricleTemperature = inflater.inflate(R.layout.cricle_temperature, null);
        mRuleTemperatureSelector = DialogCreator.createNormalDialog(this, cricleTemperature, DialogCreator.Position.BOTTOM);
        tvTemperature = (TextView) cricleTemperature.findViewById(R.id.temperature_value);
        Temperaturerule = (TuneWheel) cricleTemperature.findViewById(R.id.rule_temperature);
        temperatureCancel = (Button) cricleTemperature.findViewById(R.id.temperature_cancel);
        temperatureConfirm = (Button) cricleTemperature.findViewById(R.id.temperature_confirm);

        //心率
        View cricleHeartRate = inflater.inflate(R.layout.cricle_heart_rate, null);
        mRuleHeartRateSelector = DialogCreator.createNormalDialog(this, cricleHeartRate, DialogCreator.Position.BOTTOM);
        tvRate = (TextView) cricleHeartRate.findViewById(R.id.heart_value);
        Raterule = (TuneWheel) cricleHeartRate.findViewById(R.id.rule_weight);
        rateCancel = (Button) cricleHeartRate.findViewById(R.id.sicken_cancel);
        rateConfirm = (Button) cricleHeartRate.findViewById(R.id.sicken_confirm);
        //血压
        View circleBloodPressure = inflater.inflate(R.layout.cricle_blood_pressure, null);
        mBooldPressureSelector = DialogCreator.createNormalDialog(this, circleBloodPressure, DialogCreator.Position.BOTTOM);
        tvHeightPressure = (TextView) circleBloodPressure.findViewById(R.id.high_boold_pressure_value);
        tvLowPressure = (TextView) circleBloodPressure.findViewById(R.id.low_boold_pressure_value);
        HighBooldPressureRule = (TuneWheel) circleBloodPressure.findViewById(R.id.rule_height_pressure);
        LowBooldPressureRule = (TuneWheel) circleBloodPressure.findViewById(R.id.rule_low_pressure);
        pressureCancel = (Button) circleBloodPressure.findViewById(R.id.pressure_cancel);
        pressureConfim = (Button) circleBloodPressure.findViewById(R.id.pressure_confirm);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void initialization() {
        // Extras are read here so that doMoreInOnCreate can use dailyDate and type when it loads
        // the stored record.
        Intent intent = getIntent();
        dailyDate=intent.getStringExtra("dailyDate");
        type = intent.getIntExtra("time_type", -1);
        intent.getStringExtra("time");
        initAppBar();
        // Fixed when the screen is created and later sent as the record time, independent of the
        // date the user picks.
        date2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Stops the date dialog from offering days after the current moment.
        birthDatePicker.setMaxDate(System.currentTimeMillis());

        // Builds labels "10" to "100" (91 entries) for the whole part and "0" to "9" for the
        // decimal digit; the picker values are indexes into these arrays, not the numbers
        // themselves.
        for (int a = 10; a <= 100; a++) {
            intNumberList.add("" + a);
        }
        for (int b = 0; b < 10; b++) {
            floatNumberList.add("" + b);
        }

        intStr = intNumberList.toArray(new String[intNumberList.size()]);
        floatStr = floatNumberList.toArray(new String[floatNumberList.size()]);
        // Displayed values require min 0 and max length-1 so every picker index maps to exactly
        // one label.
        int_number_picker.setDisplayedValues(intStr);
        int_number_picker.setMinValue(0);
        int_number_picker.setMaxValue(intStr.length - 1);
        // Index 30 points at label "40", which is why the preview text below starts at "40" and
        // "0" to match the picker.
        int_number_picker.setValue(30);


        float_number_picker.setDisplayedValues(floatStr);
        float_number_picker.setMinValue(0);
        float_number_picker.setMaxValue(floatStr.length - 1);
        float_number_picker.setValue(0);


        mIntValue.setText("40");
        mFloatValue.setText("0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is created once and reused, and is registered again on every resume with a
        // filter for connectivity changes.
        if (mReceiver == null) {
            mReceiver = new NetStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration from onResume is undone only here, when the activity is destroyed.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        rlweight.setOnClickListener(this);
        rlpressure.setOnClickListener(this);
        rlheartrate.setOnClickListener(this);
        lldate.setOnClickListener(this);
        lltemperature.setOnClickListener(this);
        mAppBarBtn.setOnClickListener(this);
//体重的选择器 取消 和确认
        weightCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRuleWeightSelector.dismiss();
            }
        });
        weightConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The weight is read from the two preview labels, not from the pickers; with
                // labels "65" and "3" this yields "65.3", parsed to 65.3 and shown as "65.3".
                String Weight_txt = mIntValue.getText().toString() + "." + mFloatValue.getText().toString();
                if (Weight_txt != null && Weight_txt.length() > 0) {
                    weight = Double.parseDouble(Weight_txt);
                    mweight.setText("" + String.valueOf(weight));
                    mweight.setTextColor(getResources().getColor(R.color.white));
                    mweight.setTextSize(16);
                } else {
                    weight = 0d;
                    mweight.setText("");
                }
                // The card is recoloured only when it shows text, so an empty entry leaves the
                // previous background unchanged.
                if (mweight.getText().toString().length() != 0) {
                    showWeightColor(mweight.getText().toString());
                }
                mRuleWeightSelector.dismiss();
            }
        });
//心率的选择取消和确定

        rateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRuleHeartRateSelector.dismiss();
            }
        });
        rateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rate_txt = tvRate.getText().toString();
                if (rate_txt != null && rate_txt.length() > 0) {

                    // The wheel text is a double such as "72.0" or "72.5"; rounding half up to
                    // scale 0 turns these into 72 and 73.
                    rate = new BigDecimal(Double.parseDouble(rate_txt)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                } else {
                    rate = 0;
                }
                // A zero rate leaves the card empty so it is not shown as a real reading.
                if (rate == 0) {
                    mrate.setText("");
                } else {
                    mrate.setText("" + rate);
                    mrate.setTextColor(getResources().getColor(R.color.white));
                    mrate.setTextSize(16);
                }
               
                // The description becomes visible even when no colour update follows, so it keeps
                // whatever text it last held.
                mRateDesc.setVisibility(View.VISIBLE);
                if (mrate.getText().toString().length() != 0) {
                    showRateColor(mrate.getText().toString());
                }
                mRuleHeartRateSelector.dismiss();
            }

        });
//温度的选择取消和确定

        temperatureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRuleTemperatureSelector.dismiss();
            }
        });

        temperatureConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String temperature_txt = tvTemperature.getText().toString();
                if (temperature_txt != null && temperature_txt.length() > 0) {
                    // Temperature keeps one decimal place, so a wheel text of "36.75" is stored as
                    // 36.8.
                    temperature = new BigDecimal(Double.parseDouble(temperature_txt)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                } else {
                    temperature = 0d;
                }
                // A zero temperature clears the card, matching how getPhysiologincalInfo treats a
                // stored 0.
                if (temperature == 0.0) {
                    mtemperature.setText("");
                } else {
                    mtemperature.setText(String.valueOf(temperature) + "℃");
                }
                mTempDesc.setVisibility(View.VISIBLE);
                // Called without checking the card text, so the flags and overall message are
                // recomputed even for a cleared temperature.
                showTemperatureColor();
                mRuleTemperatureSelector.dismiss();
            }
        });
//血压的取消和确定
        pressureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBooldPressureSelector.dismiss();
            }
        });
        pressureConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both wheel preview labels are parsed and rounded to whole numbers the same way
                // as the heart rate, so "118.6" becomes 119.
                String Height = tvHeightPressure.getText().toString();
                String Lows = tvLowPressure.getText().toString();
                Log.d("cccc", Height + "---" + Lows);
                if (Height != null && Height.length() > 0) {
                    hypertension = new BigDecimal(Double.parseDouble(Height)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                } else {
                    hypertension = 0;
                }
                if (Lows != null && Lows.length() > 0) {
                    hypotension = new BigDecimal(Double.parseDouble(Lows)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                } else {
                    hypotension = 0;
                }

                mLowDesc.setVisibility(View.VISIBLE);
                mHighDesc.setVisibility(View.VISIBLE);
                // Both values are always written, so a save check on the combined text sees "0 /
                // 0"-style content rather than placeholders once this dialog has been confirmed.
                mhypertension.setText("" + hypertension);
                mhypotension.setText("" + hypotension);
                //设置这颜色
                mhypertension.setTextColor(getResources().getColor(R.color.white));
                mhypertension.setTextSize(16);
                mhypotension.setTextColor(getResources().getColor(R.color.white));
                mhypotension.setTextSize(16);

                // The texts were just set from ints, so they are non-empty and the colour update
                // always runs here.
                if (mhypertension.getText().toString().length() != 0 && mhypotension.getText().toString().length() != 0) {
                    showPrssureColor(mhypertension.getText().toString(), mhypotension.getText().toString());
                }
                mBooldPressureSelector.dismiss();
            }
        });
//日期选择器
        birthCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelector.dismiss();
            }
        });
        birthConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, hence the +1; the string is not zero padded,
                // but parsing with yyyy-MM-dd accepts single digits and format pads them again, so
                // month 3 becomes 03.
                String dateString = birthDatePicker.getYear() +
                        "-" + (birthDatePicker.getMonth() + 1) +
                        "-" + birthDatePicker.getDayOfMonth();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = sdf.parse(dateString);
                    UploadDate = sdf.format(date);
                    Time = date.getTime();
                    mdate.setText(sdf.format(date));
                    // Picking a date immediately reloads whatever was stored for that day and
                    // time_type, replacing any unsaved values in the cards.
                    getPhysiologincalInfo(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mDateSelector.dismiss();
            }
        });

        // The picker listeners keep the preview labels in step with the chosen index; the weight
        // confirm handler reads those labels rather than the pickers.
        int_number_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.d("cccd", "" + intStr[newVal]);
                mIntValue.setText(intStr[newVal]);
            }
        });
        float_number_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mFloatValue.setText(floatStr[newVal]);
            }
        });
    }

    //计算体温的状态
    private void showTemperatureColor() {
        // Reference range is 36.0 to 37.0 inclusive; 35.9 reads as low, 37.1 as high, and exactly
        // 36.0 or 37.0 as normal.
        if (temperature < 36.0) {
            tempatureStatus = true;
            mTempDesc.setText("您的体温偏低");
        } else if (temperature > 37.0) {
            tempatureStatus = true;
            mTempDesc.setText("您的体温偏高");
        } else {
            tempatureStatus = false;
            mTempDesc.setText("您的体温正常");
        }
        // The overall message picks the first matching combination: all three, then temperature
        // with blood pressure, temperature with rate, blood pressure with rate, then any single
        // flag, and finally the all-clear text. The same cascade is repeated in the other status
        // methods and in getPhysiologincalInfo.
        if (tempatureStatus && bloodStatus && rateStauts) {
            mTotal.setText("请注意您的血压和心率和体温情况,必要时,请及时就医。");
        } else if (tempatureStatus && bloodStatus) {
            mTotal.setText("请注意您的血压和体温情况,必要时,请及时就医。");
        } else if (tempatureStatus && rateStauts) {
            mTotal.setText("请注意您的心率和体温情况,必要时,请及时就医。");
        } else if (bloodStatus && rateStauts) {
            mTotal.setText("请注意您的血压和心率情况,必要时,请及时就医。");
        } else if (tempatureStatus) {
            mTotal.setText("请注意您体温情况,必要时,请及时就医。");
        } else if (bloodStatus) {
            mTotal.setText("请注意您血压情况,必要时,请及时就医。");
        } else if (rateStauts) {
            mTotal.setText("请注意您心率情况,必要时,请及时就医。");
        } else if (!tempatureStatus && !bloodStatus && !rateStauts) {
            mTotal.setText("你的身体状态良好");
        }
    }

    //    计算血压的状态
    private void showPrssureColor(String hypertension, String hypotension) {
        // Expects numeric strings; both are parsed as doubles so "120" and "120.0" behave alike.
        double high, low;
        high = Double.parseDouble(hypertension);
        low = Double.parseDouble(hypotension);
        // The systolic branch sets bloodStatus either way; the diastolic branch below can only set
        // it to true, so the flag ends true when either reading is out of range.
        if (high < 90) {
            mHighDesc.setText("您的收缩压低于参考范围,");
            bloodStatus = true;
        } else if (high > 140) {
            mHighDesc.setText("您的收缩压高于参考范围,");
            bloodStatus = true;
        } else {
            mHighDesc.setText("你的收缩压正常,");
            bloodStatus = false;
        }
        if (low < 60) {
            mLowDesc.setText("舒张压低于参考范围,");
            bloodStatus = true;
        } else if (low > 90) {
            mLowDesc.setText("舒张压高于参考范围,");
            bloodStatus = true;
        } else {
            // Normal diastolic leaves bloodStatus as the systolic check set it, which is what lets
            // a high systolic with a normal diastolic still raise the flag.
            mLowDesc.setText("舒张压正常,");
        }
        if (tempatureStatus && bloodStatus && rateStauts) {
            mTotal.setText("请注意您的血压和心率和体温情况,必要时,请及时就医。");
        } else if (tempatureStatus && bloodStatus) {
            mTotal.setText("请注意您的血压和体温情况,必要时,请及时就医。");
        } else if (tempatureStatus && rateStauts) {
            mTotal.setText("请注意您的心率和体温情况,必要时,请及时就医。");
        } else if (bloodStatus && rateStauts) {
            mTotal.setText("请注意您的血压和心率情况,必要时,请及时就医。");
        } else if (tempatureStatus) {
            mTotal.setText("请注意您体温情况,必要时,请及时就医。");
        } else if (bloodStatus) {
            mTotal.setText("请注意您血压情况,必要时,请及时就医。");
        } else if (rateStauts) {
            mTotal.setText("请注意您心率情况,必要时,请及时就医。");
        } else if (!tempatureStatus && !bloodStatus && !rateStauts) {
            mTotal.setText("你的身体状态良好");
        }

        // High is tested before low, so a mixed reading such as 150 over 50 colours the card as
        // too high; reference bounds are 90 to 140 systolic and 60 to 90 diastolic, inclusive.
        if ((low > 90) || (high > 140)) {
            // The card background is cast to a GradientDrawable, so the layout must give this card
            // a shape drawable; recolouring it changes that drawable instance directly.
            GradientDrawable bgShape = (GradientDrawable) rlpressure.getBackground();
            mhypertension.setTextColor(getResources().getColor(R.color.white));
            mhypotension.setTextColor(getResources().getColor(R.color.white));
            v2.setBackgroundColor(getResources().getColor(R.color.white));
            bgShape.setColor(getResources().getColor(R.color.high_color));
            mPressureStaute.setText("过高");
            mPressureStaute.setTextColor(getResources().getColor(R.color.white));
            msplit.setTextColor(getResources().getColor(R.color.white));

        } else if ((low < 60) || (high < 90)) {
            GradientDrawable bgShape = (GradientDrawable) rlpressure.getBackground();
            mhypertension.setTextColor(getResources().getColor(R.color.white));
            mhypotension.setTextColor(getResources().getColor(R.color.white));
            bgShape.setColor(getResources().getColor(R.color.low_color));
            v2.setBackgroundColor(getResources().getColor(R.color.white));
            mPressureStaute.setText("过低");
            mPressureStaute.setTextColor(getResources().getColor(R.color.white));
            msplit.setTextColor(getResources().getColor(R.color.white));
        } else {
            GradientDrawable bgShape = (GradientDrawable) rlpressure.getBackground();
            mhypertension.setTextColor(getResources().getColor(R.color.white));
            mhypotension.setTextColor(getResources().getColor(R.color.white));
            v2.setBackgroundColor(getResources().getColor(R.color.white));
            bgShape.setColor(getResources().getColor(R.color.palegreen_color));
            msplit.setTextColor(getResources().getColor(R.color.white));
            mPressureStaute.setText("正常");
            mPressureStaute.setTextColor(getResources().getColor(R.color.white));
        }
    }

    //    计算心跳的状态
    private void showRateColor(String rate) {
        // Bounds are 60 to 100 inclusive: 59 is slow, 101 fast, and 60 or 100 normal.
        double rates;
        rates = Double.parseDouble(rate);
        if (rates < 60) {
            GradientDrawable bgShape = (GradientDrawable) rlheartrate.getBackground();
            mrate.setTextColor(getResources().getColor(R.color.white));
            bgShape.setColor(getResources().getColor(R.color.low_color));
            v3.setBackgroundColor(getResources().getColor(R.color.white));
            mRateStatus.setText("过缓");
            rateStauts = true;
            mRateStatus.setTextColor(getResources().getColor(R.color.white));
            mRateDesc.setText("你的心动过缓");
        } else if (rates > 100) {
            GradientDrawable bgShape = (GradientDrawable) rlheartrate.getBackground();
            mrate.setTextColor(getResources().getColor(R.color.white));
            bgShape.setColor(getResources().getColor(R.color.high_color));
            v3.setBackgroundColor(getResources().getColor(R.color.white));
            rateStauts = true;
            mRateStatus.setText("过快");
            mRateStatus.setTextColor(getResources().getColor(R.color.white));
            mRateDesc.setText("你的心动过速");
        } else {
            GradientDrawable bgShape = (GradientDrawable) rlheartrate.getBackground();
            mrate.setTextColor(getResources().getColor(R.color.white));
            bgShape.setColor(getResources().getColor(R.color.palegreen_color));
            v3.setBackgroundColor(getResources().getColor(R.color.white));
            rateStauts = false;
            mRateStatus.setText("正常");
            mRateStatus.setTextColor(getResources().getColor(R.color.white));
            mRateDesc.setText("你的心率正常,请继续保持");
        }
        // Recomputed after rateStauts is updated so the overall message includes the new
        // heart-rate result.
        if (tempatureStatus && bloodStatus && rateStauts) {
            mTotal.setText("请注意您的血压和心率和体温情况,必要时,请及时就医。");
        } else if (tempatureStatus && bloodStatus) {
            mTotal.setText("请注意您的血压和体温情况,必要时,请及时就医。");
        } else if (tempatureStatus && rateStauts) {
            mTotal.setText("请注意您的心率和体温情况,必要时,请及时就医。");
        } else if (bloodStatus && rateStauts) {
            mTotal.setText("请注意您的血压和心率情况,必要时,请及时就医。");
        } else if (tempatureStatus) {
            mTotal.setText("请注意您体温情况,必要时,请及时就医。");
        } else if (bloodStatus) {
            mTotal.setText("请注意您血压情况,必要时,请及时就医。");
        } else if (rateStauts) {
            mTotal.setText("请注意您心率情况,必要时,请及时就医。");
        } else if (!tempatureStatus && !bloodStatus && !rateStauts) {
            mTotal.setText("你的身体状态良好");
        }
    }

    //    计算体重的状态
    private void showWeightColor(String weight) {

        // Weight has no reference range here; any value only turns the card to the normal colour
        // with white text.
        Double.parseDouble(weight);
        GradientDrawable bgShape = (GradientDrawable) rlweight.getBackground();
        mweight.setTextColor(getResources().getColor(R.color.white));
        v1.setBackgroundColor(getResources().getColor(R.color.white));
        bgShape.setColor(getResources().getColor(R.color.palegreen_color));
    }

    @Override
    protected void doMoreInOnCreate() {
       
        // These wheel listeners only recolour and retext the preview labels in the dialogs; the
        // cards and fields change only when a confirm button is pressed.
        Raterule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                // Uses the same thresholds as showRateColor, so the preview colour predicts the
                // card colour after confirming.
                if (value < 60) {
                    tvRate.setTextColor(getResources().getColor(R.color.low_color));
                    tvRate.setText("" + value);
                } else if (value > 100) {
                    tvRate.setTextColor(getResources().getColor(R.color.high_color));
                    tvRate.setText("" + value);
                } else {
                    tvRate.setTextColor(getResources().getColor(R.color.palegreen_color));
                    tvRate.setText("" + value);
                }
            }
        });

        // Systolic preview uses the 90 and 140 bounds used by showPrssureColor.
        HighBooldPressureRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                if (value < 90) {
                    tvHeightPressure.setTextColor(getResources().getColor(R.color.low_color));
                    tvHeightPressure.setText("" + value);
                } else if (value > 140) {
                    tvHeightPressure.setTextColor(getResources().getColor(R.color.high_color));
                    tvHeightPressure.setText("" + value);
                } else {
                    tvHeightPressure.setTextColor(getResources().getColor(R.color.palegreen_color));
                    tvHeightPressure.setText("" + value);
                }
            }
        });
        // Temperature preview uses the 36.0 and 37.0 bounds of showTemperatureColor.
        Temperaturerule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                if (value < 36.0) {
                    tvTemperature.setTextColor(getResources().getColor(R.color.low_color));
                    tvTemperature.setText("" + value);
                } else if (value > 37.0) {
                    tvTemperature.setTextColor(getResources().getColor(R.color.high_color));
                    tvTemperature.setText("" + value);
                } else {
                    tvTemperature.setTextColor(getResources().getColor(R.color.palegreen_color));
                    tvTemperature.setText("" + value);
                }
            }
        });
        // Diastolic preview uses the 60 and 90 bounds of showPrssureColor.
        LowBooldPressureRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                if (value < 60) {
                    tvLowPressure.setTextColor(getResources().getColor(R.color.low_color));
                    tvLowPressure.setText("" + value);
                } else if (value > 90) {
                    tvLowPressure.setTextColor(getResources().getColor(R.color.high_color));
                    tvLowPressure.setText("" + value);
                } else {
                    tvLowPressure.setTextColor(getResources().getColor(R.color.palegreen_color));
                    tvLowPressure.setText("" + value);
                }
            }
        });
        // Shows today's date in the date label when it is empty, so a save without opening the
        // date dialog stores under today.
        if(mdate.getText().toString().trim()==null ||mdate.getText().toString().trim().length()<=0){
            mdate.setText(""+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
        // A dailyDate extra selects which day to load; otherwise today's record, if any, is loaded
        // for the current time_type.
        if (dailyDate!=null && dailyDate.length()>0){
            getPhysiologincalInfo(dailyDate);
        } else{
            String date=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            tvHeightPressure.setTextColor(getResources().getColor(R.color.white));
            tvLowPressure.setTextColor(getResources().getColor(R.color.white));
            getPhysiologincalInfo(date);
        }
    }

    private void getPhysiologincalInfo(String date) {
        // A row is identified by date string, current user id and time_type; the same three-part
        // filter is used again when saving.
        List<sws_physiological_signs> sws = DataSupport.where("date = ? and userId = ? and time_type = ?", date,
                String.valueOf(MyApplication.getInstance().getUserId()),
                type + "").find(sws_physiological_signs.class);
        if (sws != null && sws.size() != 0) {
            // Only the first matching row is used; insertDatabase updates all rows with the same
            // key, so they are kept alike.
            sws_physiological_signs sws1 = sws.get(0);
            weight = sws1.getWeight();
            if (sws1.getWeight() != 0) {
                mweight.setText("" + sws1.getWeight());
            } else {
                mweight.setText("" + sws1.getWeight());
            }
            // Weight is shown and coloured even when it is 0, so a stored 0 appears as "0.0" and
            // is then rejected by the save checks.
            showWeightColor(String.valueOf(weight));

            temperature = sws1.getTemperature();
            // A null or zero temperature counts as not recorded; the wheel then starts from 36.5
            // instead of the stored value.
            if (sws1.getTemperature() != null && sws1.getTemperature() != 0) {
                mtemperature.setText(sws1.getTemperature()+"℃");
                Temperaturerule.initViewParam(sws1.getTemperature(), 30, 40, 10);
                tvTemperature.setText("" + sws1.getTemperature());
                mTempDesc.setVisibility(View.VISIBLE);

                if ((temperature < 36.0)) {
                    tempatureStatus = true;
                    mTempDesc.setText("您的体温偏低");
                } else if ((temperature > 37.0)) {
                    tempatureStatus = true;
                    mTempDesc.setText("您的体温偏高");
                } else {
                    tempatureStatus = false;
                    mTempDesc.setText("您的体温正常");
                }
                // The blood pressure and rate flags read here may still hold values from an
                // earlier load; showPrssureColor and showRateColor run afterwards and write the
                // final overall message.
                if (tempatureStatus && bloodStatus && rateStauts) {
                    mTotal.setText("请注意您的血压和心率和体温情况,必要时,请及时就医。");
                } else if (tempatureStatus && bloodStatus) {
                    mTotal.setText("请注意您的血压和体温情况,必要时,请及时就医。");
                } else if (tempatureStatus && rateStauts) {
                    mTotal.setText("请注意您的心率和体温情况,必要时,请及时就医。");
                } else if (bloodStatus && rateStauts) {
                    mTotal.setText("请注意您的血压和心率情况,必要时,请及时就医。");
                } else if (tempatureStatus) {
                    mTotal.setText("请注意您体温情况,必要时,请及时就医。");
                } else if (bloodStatus) {
                    mTotal.setText("请注意您血压情况,必要时,请及时就医。");
                } else if (rateStauts) {
                    mTotal.setText("请注意您心率情况,必要时,请及时就医。");
                } else if (!tempatureStatus && !bloodStatus && !rateStauts) {
                    mTotal.setText("你的身体状态良好");
                }
            } else {
                // The card shows a "none" marker in this case, which differs from the empty text
                // used when confirming a zero temperature.
                mtemperature.setText("无");
                Temperaturerule.initViewParam(36.5, 30, 45, 10);
                tvTemperature.setText("36.5");
            }
            // A stored 0 still writes "0" to the card but starts the wheel and preview at 120; the
            // diastolic side does the same with 75, and the heart rate below too.
            hypertension = sws1.getHypertension();
            if (sws1.getHypertension() == 0) {
                mhypertension.setText("" + sws1.getHypertension());
                HighBooldPressureRule.initViewParam(120, 40, 300, 1);
                tvHeightPressure.setText("120");
                tvLowPressure.setTextColor(getResources().getColor(R.color.white));
                tvHeightPressure.setTextColor(getResources().getColor(R.color.white));

            } else {
                mhypertension.setText("" + sws1.getHypertension());
                HighBooldPressureRule.initViewParam(sws1.getHypertension(), 40, 300, 1);
                tvHeightPressure.setText("" + sws1.getHypertension());
                tvLowPressure.setTextColor(getResources().getColor(R.color.white));
                tvHeightPressure.setTextColor(getResources().getColor(R.color.white));
            }
            hypotension = sws1.getHypotension();
            if (sws1.getHypotension() == 0) {
                mhypotension.setText("" + sws1.getHypotension());
                LowBooldPressureRule.initViewParam(75, 20, 200, 1);
                tvLowPressure.setText("75");
                tvLowPressure.setTextColor(getResources().getColor(R.color.white));
                tvHeightPressure.setTextColor(getResources().getColor(R.color.white));
                msplit.setTextColor(getResources().getColor(R.color.white));

            } else {
                mhypotension.setText("" + sws1.getHypotension());
                LowBooldPressureRule.initViewParam(sws1.getHypotension(), 20, 200, 1);
                tvLowPressure.setText("" + sws1.getHypotension());
                msplit.setTextColor(getResources().getColor(R.color.white));
                tvLowPressure.setTextColor(getResources().getColor(R.color.white));
                tvHeightPressure.setTextColor(getResources().getColor(R.color.white));
            }
            // Called for every loaded row, including zeros, so 0 over 0 falls into the too-low
            // branch and raises bloodStatus.
            showPrssureColor(String.valueOf(hypertension), String.valueOf(hypotension));
            rate = sws1.getHeart_rate();
            // Rate 0 is shown as "0", which the save checks treat as missing.
            if (sws1.getHeart_rate() == 0) {
                mrate.setText("" + sws1.getHeart_rate());
                Raterule.initViewParam(75, 20, 200, 1);
                tvRate.setText("75");

            } else {
                mrate.setText("" + sws1.getHeart_rate());
                Raterule.initViewParam(sws1.getHeart_rate(), 20, 200, 1);
                tvRate.setText("" + sws1.getHeart_rate());
               

            }
            // Runs last, so its overall message is the one left on screen after loading.
            showRateColor(String.valueOf(rate));

        } else {
            // No stored row: fields are zeroed, cards get the neutral background and "- -"
            // placeholders, and the wheels restart at 36.5, 120, 75 and 75.
            weight = 0d;
            GradientDrawable bgShape = (GradientDrawable) rlweight.getBackground();
            bgShape.setColor(getResources().getColor(R.color.rice_white));

            mtemperature.setText("");
            Temperaturerule.initViewParam(36.5, 30, 45, 10);
            tvTemperature.setText("36.5");
            tvTemperature.setTextColor(getResources().getColor(R.color.palegreen_color));
            temperature = 0d;

            hypertension = 0;
            // The "- -" placeholders are what the save checks look for to detect values never
            // entered.
            mhypertension.setText("- -");
            HighBooldPressureRule.initViewParam(120, 40, 300, 1);
            tvHeightPressure.setText("120");
            tvHeightPressure.setTextColor(getResources().getColor(R.color.palegreen_color));

            hypotension = 0;
            mhypotension.setText("- -");
            LowBooldPressureRule.initViewParam(75, 20, 200, 1);
            tvLowPressure.setText("75");
            tvLowPressure.setTextColor(getResources().getColor(R.color.theme_color));
            mPressureStaute.setText("");
            GradientDrawable bgpressure = (GradientDrawable) rlpressure.getBackground();
            bgpressure.setColor(getResources().getColor(R.color.rice_white));

            mrate.setText("- -");
            Raterule.initViewParam(75, 20, 200, 1);
            tvRate.setTextColor(getResources().getColor(R.color.palegreen_color));
            tvRate.setText("75");
            rate = 0;
            mRateStatus.setText("");
            GradientDrawable bgheartrate = (GradientDrawable) rlheartrate.getBackground();
            bgheartrate.setColor(getResources().getColor(R.color.rice_white));

            // Clearing the remark here means switching to a day without data drops any text typed
            // for the previous day.
            mremark.setText("");
            remark = "";
        }


    }

    private void initAppBar() {
        mAppBarTitle.setText("数据记录");
        mAppBarMore.setVisibility(View.GONE);
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("保存");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.navigation_btn:
                // Validation reads the card texts, not the numeric fields, because the texts carry
                // both the "- -" placeholder and the zero forms.
                String weight_txt = mweight.getText().toString();
                String rate_txt = mrate.getText().toString();
                String split = msplit.getText().toString();
                String Height = mhypertension.getText().toString();
                String low = mhypotension.getText().toString();
                // The pressure text joins the two cards with the separator view's text; the
                // comparisons below only match when that text sits between the numbers as written
                // here, such as "0 / 0".
                String pressure = Height + split + low;
                Log.d("cccc", pressure);
                // Placeholder checks come first, then zero checks, so any of "- -", "0.0", "0" or
                // "0 / 0" stops the save with a toast and nothing is written.
                if (weight_txt.equals("- -")) {
                    showShortToast("体重的值不能为空，请填写体重");
                } else if (rate_txt.equals("- -")) {
                    showShortToast("心率的值不能为空，请填写心率");
                } else if (pressure.equals("- - / - -")) {
                    showShortToast("血压的值不能为空，请填写血压");
                } else if (weight_txt.equals("0.0")) {
                    showShortToast("体重的值不能为空，请填写体重");
                } else if (rate_txt.equals("0")) {
                    showShortToast("心率的值不能为空，请填写心率");
                } else if (pressure.equals("0 / 0")) {
                    showShortToast("血压的值不能为空，请填写血压");
                } else {
                    // The label always yields a string, so date is always taken from it at this
                    // point.
                    if (mdate.getText().toString() != null || mdate.getText().toString().trim().length() > 0) {
                        date = mdate.getText().toString();
                    }
                    remark = mremark.getText().toString();

                    // Remark and date must be set before this call because insertDatabase and
                    // upLoadParams read them from fields.
                    insertDatabase();

                }
                break;
            // The remaining cases only open the matching dialog; all value changes happen in its
            // confirm handler.
            case R.id.rl_weight:
                mRuleWeightSelector.show();
                break;
            case R.id.rl_pressure: //血压
                mBooldPressureSelector.show();

                break;
            case R.id.rl_heartrate://心跳
                mRuleHeartRateSelector.show();

                break;

            case R.id.ll_date:
                mDateSelector.show();
                break;
            case R.id.ll_temperature: //体温
                mRuleTemperatureSelector.show();

                break;
        }
    }
    public void addIntegral() {
        String url = "https://203.0.113.10:8693/v3/score/dailyHealthData";
        // Sends only session and user identity; no reading is included in this request.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        // A successful response is ignored; only a failure produces feedback, as a
                        // network error toast.
                        if (responseResult.isReqSuccess()) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PhysiologicalActivity.this.showShortToast(getString(R.string.network_error));
            }
        });
        // Queued asynchronously, so the caller continues straight away and the response may arrive
        // after the activity has finished.
        VolleyController.getInstance(this).addToQueue(request);
    }
    private void insertDatabase() {
        // Upsert: an existing row for this date, user and time_type is updated in place, otherwise
        // a new row is saved, so one key never gains a second row from this path.
        List<sws_physiological_signs> sws = DataSupport.where("date = ? and userId = ? and time_type = ?", date,
                String.valueOf(MyApplication.getInstance().getUserId()),
                type + "").find(sws_physiological_signs.class);

        // Timestamp with seconds taken at save time; it is the last value written to record_date
        // in both branches.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String dateTemp = format.format(now);
        if (sws != null && sws.size() != 0) {
            int userId = MyApplication.getInstance().getUserId();
            ContentValues values = new ContentValues();
            values.put("heart_rate", rate);
            values.put("hypertension", hypertension);
            values.put("hypotension", hypotension);
            // Status 0 is written on every save; updateState sets it to 1 only after the server
            // reports status 1.
            values.put("status", "0");
            values.put("isValid", "1");
            values.put("record_date", date2);
            values.put("remarks", remark);
            values.put("temperature", temperature);
            values.put("weight", weight);
            values.put("record_date", dateTemp);
            // Updates every row matching the key, so duplicates stored earlier would all receive
            // the same values.
            DataSupport.updateAll(sws_physiological_signs.class,
                    values, "userId = ? and date = ? and time_type = ?", String.valueOf(userId), date, type + "");
        } else {
            sws_physiological_signs sws1 = new sws_physiological_signs();
            sws1.setUserId(MyApplication.getInstance().getUserId());
            sws1.setHeart_rate(rate);
            sws1.setHypertension(hypertension);
            sws1.setHypotension(hypotension);
            sws1.setStatus(0);
            sws1.setIsValid(1);
            // time_type and date are set only when creating, since they form the key and cannot
            // change on update.
            sws1.setTime_type(type);
            sws1.setRecord_date(date2);
            sws1.setRemarks(remark);
            sws1.setDate(date);
            sws1.setTemperature(temperature);
            sws1.setWeight(weight);
            sws1.setRecord_date(dateTemp);
            sws1.save();

        }
        // The upload depends on the last type string recorded by NetStateReceiver; networkState
        // stays null until the receiver has fired once.
        if (networkState !="null"){
             upLoadParams();
        }
        // Both requests are only queued; the local save has already completed, and the screen
        // closes right away without waiting for either.
        addIntegral();
        onBackPressed();
        // Reports an analytics event for each successful save.
        MobclickAgent.onEvent(this, "1");
    }


    //上传参数
    private void upLoadParams() {
        String url;
        // Form fields carry identity and signature; the measurements travel as one JSON string
        // under "physiological".
        Map<String, String> params = new HashMap<String, String>();
        Map<String, HashMap<String, String>> overall = new HashMap<String, HashMap<String, String>>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // Uploaded values come from the fields set by the pickers or the loaded row, not from the
        // card texts; record_date is the chosen day, record_date_time is date2 from creation.
        HashMap<String, String> jo = new HashMap<String, String>();
        jo.put("uid", String.valueOf(MyApplication.getInstance().getUserId()));
        jo.put("record_date_time", date2);
        jo.put("weight", String.valueOf(weight));
        jo.put("hypertension", String.valueOf(hypertension));
        jo.put("record_date", date);
        jo.put("hypotension", "" + hypotension);
        jo.put("heart_rate", String.valueOf(rate));
        jo.put("temperature", String.valueOf(temperature));
        jo.put("remarks", remark);
        jo.put("isValid", String.valueOf(1));
        jo.put("time_type", "" + type);
        // Noon and night variants are always sent as "0"; this screen fills only the single
        // reading for its time_type.
        jo.put("hypertensionNooning", "0");
        jo.put("hypertensionNight", "0");
        jo.put("hypotensionNooning", "0");
        jo.put("hypotensionNight", "0");
        jo.put("heart_rate_nooning", "0");
        jo.put("heart_rate_night", "0");
        jo.put("temperature_nooing", "0");
        jo.put("temperature_night", "0");
        // Wrapped under key "0", so the JSON has the shape {"0": {...}} with one entry.
        overall.put(String.valueOf(0), jo);
        params.put("physiological", JSON.toJSONString(overall));
        url = "https://203.0.113.10:8693/v3/cogradient/setPhysiologicalUpdate";
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        // A request is successful only when isReqSuccess holds; the rows are
                        // marked uploaded only when the status is also 1.
                        if (responseResult.isReqSuccess()) {
                            responseResult.getData();
                            try {
                                if (responseResult.getStatus() == 1) {
                                    updateState();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Server-side failures show the server's error text; transport
                            // failures go to the error listener below instead.
                            showShortToast(responseResult.getErrorData());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only toasts and logs; the row keeps status 0.
                showShortToast(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(post);
    }

    private void updateState() {
        int userId = MyApplication.getInstance().getUserId();
        ContentValues values = new ContentValues();
        values.put("status", "1");
        // The filter uses user and date only, so rows of every time_type for that day are marked
        // with status 1 together.
        DataSupport.updateAll(sws_physiological_signs.class,
                values, "userId = ? and date = ?", String.valueOf(userId), date);
    }

    @Override
    public void onBackPressed() {

        // Every exit path returns RESULT_CODE with an empty intent, so the caller cannot tell a
        // save from a plain back press by the result alone.
        Intent data = new Intent();
        setResult(RESULT_CODE, data);
        finish();

    }
    /**
     * 监听网络变化
     *
     */
    public class NetStateReceiver extends BroadcastReceiver {
        public static final String  TAG = "NetStateReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the type string reported by NetworkUtils on each connectivity broadcast;
            // insertDatabase compares it with the text "null" before uploading.
            String state=NetworkUtils.getNetworkType(context);
            networkState=state;
            if (state.equals("null")){
            }
        }
    }
}
