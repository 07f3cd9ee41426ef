/*
 * Plots a user's locally stored vital-sign readings as four line charts (heart rate, blood
 * pressure, weight and temperature) over a date range. The range is held in StartData and EndDate
 * and changed through two dialogs: a preset-period picker or a start/end date picker. mTimeType
 * records which preset is active, and mTimeCheckId records which end of the range the date dialog
 * is editing. Every change calls getData, which queries LitePal once and rebuilds all four charts
 * from the same list. The share icon first asks the server for the user's groups, then captures
 * the screen, uploads the image, registers its URL and opens the circle-sharing screen.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.task.UploadPhotoTask;
import com.velsaria.syouhui.tool.ContentToPictureUtils;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.ui.MainActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CheckCurveActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SearchArticleFragment";
    private LineChartView mHeartRate;
    private LineChartView mBloodPressure;
    private LineChartView mTemperature;
    private LineChartView mWeight;
    private LineChartData dataHeartRate;
    private LineChartData dataBloodPressure;
    private LineChartData dataTemperature;
    private LineChartData dataWeight;
    /**
     * Labels for the preset-period picker; their index order matches mTimeType minus one, so 一周
     * maps to type 1 and 半年 to type 4.
     */
    String[] dates = null;
    private ScrollView mScrollView;
    /**
     * Bottom dialog holding birthDatePicker; it edits either the start or the end date, depending
     * on mTimeCheckId.
     */
    private Dialog mDateSelector;
    private DatePicker birthDatePicker;
    private Button birthConfirm;
    private Button birthCancel;
    private Calendar calendar;
    /**
     * Centre dialog shown when the user belongs to no group; its confirm button opens
     * MainActivity.
     */
    private Dialog mAboutDialog;
    private Dialog mSelDateView;
    private SimpleDateFormat sdf;
    private ImageView shareImage;
    private TextView mDate, mStartDate, mEndDate;
    private ImageView mExit;
    private Button mConfirm;

    private ImageView mAppBarBack;// 返回
    private TextView mAppBarTitle;// 标题
    private ImageView mAppBarMore;// 更多
    private Button mAppBtn;       //其他
    private NumberPicker mDateNumberPicker;
    private String period;
    private Button mSelDateCancel;
    private Button mSelDateConfirm;
    private ImageView mEmptyImage;
    private TextView tvWarn;
    private ImageView mRemeber;
    /**
     * Inclusive range bounds as yyyy-MM-dd strings; they are bound straight into the LitePal query
     * and written into the chart axis names.
     */
    private String StartData;
    private String EndDate;
    /**
     * 1 while the date dialog edits the start date, 2 while it edits the end date; set just before
     * the dialog is shown.
     */
    private int mTimeCheckId = 1;
    private static final String SCREEN_SHOT = "screen_shot";
    /**
     * Image id returned by the URL-registration call and passed on to the sharing screen.
     */
    private int uploadedImgId;
    /**
     * 0 means a custom range picked by hand; 1 to 4 mean one week, one month, three months and
     * half a year, measured back from EndDate.
     */
    private int mTimeType = 1;

    /**
     * All valid readings in the current range, reloaded by getData; the four lists below are
     * filtered copies rebuilt from it on each redraw.
     */
    private List<sws_physiological_signs> mList;      //体征
    private List<sws_physiological_signs> mHeartRateList;      //心率
    private List<sws_physiological_signs> mBloodPressureList;//血压
    private List<sws_physiological_signs> mWeightList;       //体重
    private List<sws_physiological_signs> mTemperatureList;   //体温

    /**
     * Groups returned by the server; an empty list blocks sharing and shows the join prompt
     * instead.
     */
    private List<Groups> mGroupsList;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_curve);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        // Besides the main views, this builds all three dialogs up front and keeps their buttons,
        // so later click handling only shows and dismisses them.
        mScrollView = (ScrollView) findViewById(R.id.curve_scroll);
        mHeartRate = (LineChartView) findViewById(R.id.chart_heart_rate);
        mBloodPressure = (LineChartView) findViewById(R.id.chart_blood_pressure);
        mWeight = (LineChartView) findViewById(R.id.chart_weight);
        mTemperature = (LineChartView) findViewById(R.id.chart_temperature);
        shareImage = (ImageView) findViewById(R.id.status_share);
        mDate = (TextView) findViewById(R.id.tv_date);
        mStartDate = (TextView) findViewById(R.id.tv_start_date);
        mEndDate = (TextView) findViewById(R.id.tv_end_date);
        View mExitDialog = LayoutInflater.from(this).inflate(R.layout.dialog_min_money, null);
        mAboutDialog = DialogCreator.createNormalDialog(
                this,
                mExitDialog,
                DialogCreator.Position.CENTER);
        mExit = (ImageView) mAboutDialog.findViewById(R.id.iv_exit);
        mConfirm = (Button) mAboutDialog.findViewById(R.id.btn_confirm);
        tvWarn = (TextView) mAboutDialog.findViewById(R.id.tv_warn);
        mRemeber = (ImageView) mAboutDialog.findViewById(R.id.iv_remenber);

        View mSelDate = LayoutInflater.from(this).inflate(R.layout.dialog_sel_date_view, null);
        mSelDateView = DialogCreator.createNormalDialog(
                this,
                mSelDate,
                DialogCreator.Position.BOTTOM);
        mDateNumberPicker = (NumberPicker) mSelDate.findViewById(R.id.dates_name);
        mSelDateCancel = (Button) mSelDate.findViewById(R.id.sel_date_cancel);
        mSelDateConfirm = (Button) mSelDate.findViewById(R.id.sel_date_save);

        View mBirthDialog = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(
                this,
                mBirthDialog,
                DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) mBirthDialog.findViewById(R.id.date_picker);
        birthCancel = (Button) mBirthDialog.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) mBirthDialog.findViewById(R.id.birth_confirm);


        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBtn = (Button) findViewById(R.id.navigation_btn);

    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("健康曲线");
        mAppBarMore.setVisibility(View.GONE);
        mAppBtn.setText("报表");
        mAppBtn.setVisibility(View.VISIBLE);
        // Each chart keeps one LineChartData instance for its lifetime; the generate methods
        // replace its lines and axes instead of creating new data.
        dataHeartRate = new LineChartData(new ArrayList<Line>());
        dataBloodPressure = new LineChartData(new ArrayList<Line>());
        dataWeight = new LineChartData(new ArrayList<Line>());
        dataTemperature = new LineChartData(new ArrayList<Line>());
        mHeartRateList = new ArrayList<>();
        mBloodPressureList = new ArrayList<>();
        mWeightList = new ArrayList<>();
        mTemperatureList = new ArrayList<>();

        mRemeber.setImageResource(R.drawable.remander);
        tvWarn.setText("你不是圣粉,快加入圈子，再去分享吧");
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        // The default range ends today and starts seven days earlier, which matches mTimeType 1
        // and picker index 0 (一周).
        EndDate = sdf.format(calendar.getTime());
        StartData = DateUtils.getDateBefore(EndDate, 7);
        mEndDate.setText(EndDate);
        mStartDate.setText(StartData);
        dates = new String[]{"一周", "一个月", "三个月", "半年"};
        // Displayed values must be set before the max value, so the picker's range 0..3 lines up
        // with the four labels.
        mDateNumberPicker.setDisplayedValues(dates);
        mDateNumberPicker.setMinValue(0);
        mDateNumberPicker.setMaxValue(dates.length - 1);
        mDateNumberPicker.setValue(0);
    }

    @Override
    protected void bindEvent() {


        // One listener serves every button in the activity and its dialogs; onClick tells them
        // apart by view id.
        mAppBtn.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mSelDateCancel.setOnClickListener(this);
        mSelDateConfirm.setOnClickListener(this);
        birthCancel.setOnClickListener(this);
        birthConfirm.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.navigation_back:
            // The back arrow and the 报表 button share this branch; both call onBackPressed.
            case R.id.navigation_btn:
                onBackPressed();
                break;
            case R.id.tv_date:
                mSelDateView.show();
                break;
            case R.id.tv_start_date:
                // Records that the start date is being edited and preloads the picker with the
                // current start, so birth_confirm knows which bound to check.
                mTimeCheckId = 1;
                setDataPicker(StartData);
                mDateSelector.show();
                break;
            case R.id.tv_end_date:
                mTimeCheckId = 2;
                setDataPicker(EndDate);
                mDateSelector.show();
                break;
            case R.id.status_share:
                getMyGroupList();
                break;
            case R.id.btn_confirm:
                startActivity(new Intent(this, MainActivity.class));
                mAboutDialog.dismiss();
                break;
            case R.id.birth_cancel:
                mDateSelector.dismiss();
                break;
            case R.id.birth_confirm:
                try {
                    // calendar is reused here and overwritten with the picked day, then formatted
                    // back to yyyy-MM-dd so it can be compared with the stored strings.
                    calendar.set(birthDatePicker.getYear(), birthDatePicker.getMonth(), birthDatePicker.getDayOfMonth());
                    String time = sdf.format(calendar.getTime());
                    // A new start is rejected if it falls after EndDate. Once accepted, it
                    // switches the range to custom mode, so later end-date picks are checked
                    // instead of shifting the start.
                    if (mTimeCheckId == 1) {
                        if (sdf.parse(time).getTime() > sdf.parse(EndDate).getTime()) {
                            showShortToast("开始时间不能大于结束时间");
                        } else {
                            StartData = time;
                            mStartDate.setText(time);
                            mDate.setText("自定义");
                            mTimeType = 0;
                        }
                    } else if (mTimeCheckId == 2) {
                        // In custom mode the start stays fixed and an end earlier than it is
                        // rejected. In a preset mode the start follows the end: with mTimeType 3,
                        // choosing a new end moves the start to three months before it.
                        if (mTimeType == 0) {
                            if (sdf.parse(StartData).getTime() > sdf.parse(time).getTime()) {
                                showShortToast("结束时间不能小于开始时间");
                            } else {
                                EndDate = time;
                                mEndDate.setText(time);
                            }
                        } else {
                            EndDate = time;
                            mEndDate.setText(time);
                            switch (mTimeType) {
                                case 1:
                                    StartData = DateUtils.getDateBefore(EndDate, 7);
                                    break;
                                case 2:
                                    StartData = DateUtils.getMonthBefore(EndDate, 1);
                                    break;
                                case 3:
                                    StartData = DateUtils.getMonthBefore(EndDate, 3);
                                    break;
                                case 4:
                                    StartData = DateUtils.getMonthBefore(EndDate, 6);
                                    break;
                            }
                            mStartDate.setText(StartData);
                        }

                    }
                    // Runs even after a rejection toast, so the charts simply redraw the unchanged
                    // range. A ParseException skips this step and leaves the dialog open.
                    getData();
                    mDateSelector.dismiss();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_exit:
                mAboutDialog.dismiss();
                break;
            case R.id.sel_date_cancel:
                mSelDateView.dismiss();
                break;
            case R.id.sel_date_save:
                final String[] periods = mDateNumberPicker.getDisplayedValues();
                // The label is read back from the picker's displayed values, so each string
                // comparison below must match the entries in dates exactly.
                period = periods[mDateNumberPicker.getValue()];
                if (period.equals("一周")) {
                    // A preset always counts back from the current EndDate; picking a preset also
                    // ends custom mode, because mTimeType is set to 1 through 4.
                    StartData = DateUtils.getDateBefore(EndDate, 7);
                    mTimeType = 1;
                } else if (period.equals("一个月")) {
                    StartData = DateUtils.getMonthBefore(EndDate, 1);
                    mTimeType = 2;
                } else if (period.equals("三个月")) {
                    StartData = DateUtils.getMonthBefore(EndDate, 3);
                    mTimeType = 3;
                } else if (period.equals("半年")) {
                    StartData = DateUtils.getMonthBefore(EndDate, 6);
                    mTimeType = 4;
                }
                mStartDate.setText(StartData);
                mDate.setText(period);
                mDateNumberPicker.setValue(mDateNumberPicker.getValue());
                getData();
                mSelDateView.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void doMoreInOnCreate() {
        // First load, using the default seven-day range set in initialization.
        getData();
    }


    /**
     * 设置DatePicker显示值
     *
     * @param time yyyy-MM-dd 格式
     */

    private void setDataPicker(String time) {
        // Splits yyyy-MM-dd into year, month and day. The month is lowered by one because
        // DatePicker months are zero-based, so a month part of 03 becomes 2. An empty string
        // leaves the picker as it was.
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split("-");
            birthDatePicker.updateDate(Integer.valueOf(times[0]), Integer.valueOf(times[1]) - 1, Integer.valueOf(times[2]));
        }
    }


    /**
     * 查询数据
     */
    private void getData() {
        // Fetches the current user's readings flagged isValid 1 whose date lies inclusively
        // between StartData and EndDate, using the yyyy-MM-dd strings as bound parameters.
        List<sws_physiological_signs> list = DataSupport.where("date >= ? and date <= ? and " +
                        "userId = ? and isValid = ?",
                StartData,
                EndDate,
                String.valueOf(MyApplication.getInstance().getUserId()),
                "1").order("date desc").find(sws_physiological_signs.class);
        mList = list;
        // Re-sorts the query result by the bean's natural ordering. That ordering, not the SQL
        // order, decides the left-to-right order of points on every chart.
        Collections.sort(mList);
        // All four charts are rebuilt from the same mList on every range change.
        generateHeartRateData();
        generateBloodPressureData();
        generateWeightData();
        generateTemperatureData();
    }

    /**
     * 心率曲线
     */

    private void generateHeartRateData() {
        // Keeps only readings with a positive heart rate, so a record that stores only other
        // vitals adds no point here.
        mHeartRateList.clear();
        for (sws_physiological_signs s : mList) {
            if (s.getHeart_rate() > 0) {
                mHeartRateList.add(s);
            }
        }
        List<Line> lines = new ArrayList<>();
        // 绘制心率曲线
        Line heartRate = drawLine(mHeartRateList, 0);
        lines.add(heartRate);
        dataHeartRate.setLines(lines);

        // X ticks come from list positions, not dates, so points are evenly spaced however far
        // apart the readings are.
        Axis axisX = new Axis(getAxisValue(mHeartRateList)).setHasLines(false);
        Axis axisY = new Axis().setHasLines(false);
        if (mHeartRateList.size() > 0) {
            // The range text is the only date information shown on the axis; an empty chart gets a
            // blank axis name.
            axisX.setName(StartData + "至" + EndDate);
        } else {
            axisX.setName("");
        }
        axisY.setName("次/分");
        dataHeartRate.setAxisXBottom(axisX);
        dataHeartRate.setAxisYLeft(axisY);
        // Sets a base value of negative infinity for the chart's lines instead of the default
        // zero.
        dataHeartRate.setBaseValue(Float.NEGATIVE_INFINITY);
        mHeartRate.setLineChartData(dataHeartRate);
        mHeartRate.setValueSelectionEnabled(true); // 点击数据点时高亮并显示
        mHeartRate.setBackgroundColor(getResources().getColor(R.color.white));

        // The maximum viewport is fixed at 0 to 250 beats per minute vertically and 0 to the point
        // count horizontally. With 5 readings, x runs from 0 to 5 while the last point sits at 4.
        Viewport v = new Viewport(mHeartRate.getMaximumViewport());
        v.bottom = 0;
        v.top = 250;
        v.left = 0;
        v.right = mHeartRateList.size();
        mHeartRate.setMaximumViewport(v);
        // With zero or one point the current viewport is forced to the full maximum; with more
        // points it is left as the chart sets it.
        if (mHeartRateList.size() <= 1) {
            mHeartRate.setCurrentViewport(v);
        }
    }

    /**
     * 血压曲线
     */
    private void generateBloodPressureData() {
        mBloodPressureList.clear();
        for (sws_physiological_signs s : mList) {
            // Only the systolic value is tested, so both lines use the same filtered records and a
            // record with systolic > 0 still plots its diastolic value even if that is zero.
            if (s.getHypertension() > 0) {
                mBloodPressureList.add(s);
            }
        }
        List<Line> lines = new ArrayList<>();
        // 绘制低血压曲线
        Line low = drawLine(mBloodPressureList, 1);
        lines.add(low);
        // 绘制高血压曲线
        Line high = drawLine(mBloodPressureList, 2);
        lines.add(high);
        dataBloodPressure.setLines(lines);

        Axis axisX = new Axis(getAxisValue(mBloodPressureList)).setHasLines(false);
        Axis axisY = new Axis().setHasLines(false);
        if (mBloodPressureList.size() > 0) {
            axisX.setName(StartData + "至" + EndDate);
        } else {
            axisX.setName("");
        }
        axisY.setName("mm/Hg");
        dataBloodPressure.setAxisXBottom(axisX);
        dataBloodPressure.setAxisYLeft(axisY);
        dataBloodPressure.setBaseValue(Float.NEGATIVE_INFINITY);
        mBloodPressure.setLineChartData(dataBloodPressure);
        mBloodPressure.setValueSelectionEnabled(true); // 点击数据点时高亮并显示
        mBloodPressure.setBackgroundColor(getResources().getColor(R.color.white));

        Viewport v = new Viewport(mBloodPressure.getMaximumViewport());
        v.bottom = 0;
        // The vertical range is fixed at 0 to 350 for both pressure lines.
        v.top = 350;
        v.left = 0;
        v.right = mBloodPressureList.size();
        mBloodPressure.setMaximumViewport(v);

        if (mBloodPressureList.size() <= 1) {
            mBloodPressure.setCurrentViewport(v);
        }
    }

    /**
     * 体重曲线
     */
    private void generateWeightData() {
        // 绘制体重曲线
        mWeightList.clear();
        for (sws_physiological_signs s : mList) {
            if (s.getWeight() > 0) {
                mWeightList.add(s);
            }
        }
        List<Line> lines1 = new ArrayList<>();
        // Type 3 plots weight, which is read as a double and cast to float in drawLine.
        Line weight = drawLine(mWeightList, 3);
        lines1.add(weight);
        dataWeight.setLines(lines1);

        Axis axisX = new Axis(getAxisValue(mWeightList)).setHasLines(false);
        Axis axisY = new Axis().setHasLines(false);
        if (mWeightList.size() > 0) {
            axisX.setName(StartData + "至" + EndDate);
        } else {
            axisX.setName("");
        }
        axisY.setName("kg");
        dataWeight.setAxisXBottom(axisX);
        dataWeight.setAxisYLeft(axisY);
        dataWeight.setBaseValue(Float.NEGATIVE_INFINITY);
        mWeight.setLineChartData(dataWeight);
        mWeight.setValueSelectionEnabled(true); // 点击数据点时高亮并显示
        mWeight.setBackgroundColor(getResources().getColor(R.color.white));

        Viewport v = new Viewport(mWeight.getMaximumViewport());

        v.bottom = 0;
        // The vertical range is fixed at 0 to 150 kg; the horizontal range grows with the number
        // of weight readings.
        v.top = 150;
        v.left = 0;
        v.right = mWeightList.size();
        mWeight.setMaximumViewport(v);
        if (mWeightList.size() <= 1) {
            mWeight.setCurrentViewport(v);
        }
    }

    /**
     * 体温曲线
     */
    private void generateTemperatureData() {
        mTemperatureList.clear();
        for (sws_physiological_signs s : mList) {
            if (s.getTemperature() > 0) {
                mTemperatureList.add(s);
            }
        }
        List<Line> lines2 = new ArrayList<>();
        // 绘制体温曲线
        Line temperature = drawLine(mTemperatureList, 4);
        lines2.add(temperature);

        dataTemperature.setLines(lines2);
        Axis axisX = new Axis(getAxisValue(mTemperatureList)).setHasLines(false);
        Axis axisY = new Axis().setHasLines(false);
        if (mTemperatureList.size() > 0) {
            axisX.setName(StartData + "至" + EndDate);
        } else {
            axisX.setName("");
        }
        axisY.setName("℃   ");
        dataTemperature.setAxisXBottom(axisX);
        dataTemperature.setAxisYLeft(axisY);
        dataTemperature.setBaseValue(Float.NEGATIVE_INFINITY);
        mTemperature.setLineChartData(dataTemperature);
        mTemperature.setValueSelectionEnabled(true); // 点击数据点时高亮并显示
        mTemperature.setBackgroundColor(getResources().getColor(R.color.white));

        Viewport v = new Viewport(mTemperature.getMaximumViewport());

        v.bottom = 0;
        // The vertical range is fixed at 0 to 60 degrees.
        v.top = 60;
        v.left = 0;
        v.right = mTemperatureList.size();
        mTemperature.setMaximumViewport(v);
        if (mTemperatureList.size() <= 1) {
            mTemperature.setCurrentViewport(v);
        }
    }

    /**
     * 绘制线条
     *
     * @param list 数据集合
     * @param type 绘制类型
     * @return Line对象
     */
    private Line drawLine(List<sws_physiological_signs> list, int type) {
        // Builds one point per list entry, with the entry's index as x and the field picked by
        // type as y: 0 heart rate, 1 diastolic, 2 systolic, 3 weight, 4 temperature. Any other
        // type gives a line with no points.
        List<PointValue> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            switch (type) {
                case 0:
                    values.add(new PointValue(i, list.get(i).getHeart_rate()));
                    break;
                case 1:
                    values.add(new PointValue(i, list.get(i).getHypotension()));
                    break;
                case 2:
                    values.add(new PointValue(i, list.get(i).getHypertension()));
                    break;
                case 3:
                    double dWeight = list.get(i).getWeight();
                    values.add(new PointValue(i, (float) dWeight));
                    break;
                case 4:
                    double dTemperature = list.get(i).getTemperature();
                    values.add(new PointValue(i, (float) dTemperature));
                    break;
            }
        }
        Line line = new Line(values);
        // Only type 2 (systolic) uses low_color; every other type, diastolic included, is drawn in
        // green_color.
        if (type == 2) {
            line.setColor(getResources().getColor(R.color.low_color));
            line.setPointColor(getResources().getColor(R.color.low_color));
        } else {
            line.setColor(getResources().getColor(R.color.green_color));
            line.setPointColor(getResources().getColor(R.color.green_color));
        }
        line.setCubic(false); // 曲线是否平滑
        // Value labels appear only for the point the user taps, which works with
        // setValueSelectionEnabled on each chart.
        line.setHasLabelsOnlyForSelected(true);
        return line;
    }

    /**
     * 获取X轴的刻度
     *
     * @return 刻度集合
     */
    private ArrayList<AxisValue> getAxisValue(List<sws_physiological_signs> list) {
        ArrayList<AxisValue> axisValues = new ArrayList<>();
        // One tick per point, each with an empty label, so the X axis shows no per-point text.
        for (int i = 0; i < list.size(); i++) {
            AxisValue axisValuee = new AxisValue(i).setLabel("");
            axisValues.add(axisValuee);
        }
        return axisValues;
    }

    /**
     * Decides whether a touch on a chart may scroll the outer ScrollView. Touches within 100 px of
     * either screen edge let the ScrollView take the gesture; touches in the middle band keep it
     * on the chart. On a 1080 px wide screen the chart keeps touches with x from 100 to 980.
     * Lifting the finger always releases the lock. Returning false lets the chart still receive
     * every event.
     */
    private class onChartTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                float x = event.getX();
                if (x < 100 || x > SizeUtils.getScreenWidth(CheckCurveActivity.this) - 100) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
            return false;
        }
    }

    /**
     * 上传图片路径
     *
     * @param imgUrl 图片URL
     * @param path   本地截图路径
     */

    private void uploadImageUrl(String imgUrl, final String path) {
        // Second step of sharing: registers the uploaded screenshot's URL with the server, tagged
        // type 1, together with the session fields from MyApplication.
        String requestUrl = "https://203.0.113.10:8693/v9/module/uploadImgUrl";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "1");
        params.put("url", imgUrl);

        VolleyRequest request = new VolleyRequest(
                Request.Method.POST,
                requestUrl,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        // On success the server's img_id is stored and passed with the local
                        // screenshot path to ShareCricleActivity; on a server-side error only the
                        // error code is logged, with no user feedback.
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            uploadedImgId = data.optInt("img_id");
                            Intent in = new Intent(CheckCurveActivity.this, ShareCricleActivity.class);
                            in.putExtra("path", path);
                            in.putExtra("id", uploadedImgId);
                            startActivity(in);
                        } else {
                            LogUtils.w(TAG, "" + responseResult.getErrorCode());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                        // Transport failures show the generic network-error toast.
                        showShortToast(getString(R.string.network_error));
                    }
                }
        );

        // The request runs on the shared Volley queue, so both listeners fire later on the main
        // thread after this method has returned.
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Entry point for sharing, triggered by the share icon. Group membership is checked on the
     * server before any screenshot is taken.
     */
    private void getMyGroupList() {
        String url = "https://203.0.113.10:8693/v9/group/getUserGroup";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", String.valueOf(1));

        VolleyRequest request = new VolleyRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getData();
                            mGroupsList = Groups.getList(object.optJSONArray("list"));
                            // A user with no groups sees the join prompt and nothing is uploaded.
                            if (mGroupsList.size() == 0){
                                mAboutDialog.show();
                            }else {
                                // Captures the current screen, then reads the image back from a
                                // fixed file on external storage for upload.
                                ContentToPictureUtils.GetandSaveCurrentImages(CheckCurveActivity.this, 1);
                                final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SYouHui/daily_image.jpg";
                                File file = new File(path);
                                Uri uri = Uri.fromFile(file);
                                showProgressDialog("上传截图中，请稍候...");
                                // The progress dialog can be cancelled by the user, and onCancel
                                // does nothing.
                                mProgressDialog.setCancelable(true);
                                // Uploads the file under the SCREEN_SHOT key with an argument of
                                // 100. onComplete passes the resulting URL on to uploadImageUrl,
                                // which chains the two requests. onFailed only dismisses the
                                // progress dialog and shows a toast.
                                UploadPhotoTask task = new UploadPhotoTask(CheckCurveActivity.this,
                                        100,
                                        uri,
                                        SCREEN_SHOT,
                                        new UploadPhotoTask.OnPicUploadedListener() {
                                            @Override
                                            public void onProgress(int co) {

                                            }

                                            @Override
                                            public void onComplete(int id, String url, String key) {
                                                dismissProgressDialog();
                                                uploadImageUrl(url, path);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onFailed() {
                                                dismissProgressDialog();
                                                showShortToast(getString(R.string.network_error));
                                            }
                                        });
                                task.upload();
                            }
                        } else {
                            // A server-side error here is only logged, and the share icon simply
                            // does nothing visible.
                            LogUtils.w(TAG, "" + responseResult.getErrorCode());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                        showShortToast(getString(R.string.network_error));
                    }
                }
        );

        VolleyController.getInstance(this).addToQueue(request);
    }



}
