/*
 * Draws four line charts of lab-test values, one per item group (pid 101 to 104), over the six or
 * twelve months ending at the year-month shown in the host activity's date text. initChartView
 * drives the whole flow: getYearDate builds one month pattern per month, getListData loads the
 * user's valid examination results for those months into mList, and generateData filters mList for
 * each chart's selected biomarker and draws it. Tapping a chart title opens a bottom dialog
 * listing that group's biomarkers. currentClass records which group the dialog is showing, so a
 * pick redraws only that chart. onNotify reruns the flow for a new date.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.BiomarkerDialogAdapter;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.bean.SwsItemCruve;
import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.SizeUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.litepal.crud.DataSupport;

/**
 * 化验单数据  曲线页
 */
public class LaboratorySheetCurveFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Values of currentType; onClick assigns the literals 1 and 2, which must stay equal to these.
     */
    public static final int HALF_YEAR = 1;
    public static final int ONE_YEAR = 2;
    private RadioButton mRightBtn, mLeftBtn;
    private int currentType;//记录当前按半年or一年查看
    private String currentYear;
    /**
     * Every result row of all four groups for the current period, rebuilt by getListData and
     * filtered per chart by generateData.
     */
    private List<SwsItemCruve> mList;
    /**
     * Month patterns of the form "year-MM%" for SQL LIKE, where index 0 is the current month and
     * higher indexes go further back; showDateYear holds the same months without zero padding and
     * only feeds the axis name.
     */
    private String[] dateYear;
    private String[] showDateYear;

    private LineChartView mLineOne, mLineTwo, mLineThree, mLineFour;
    private LineChartData dataOne, dataTwo, dataThree, dataFour;
    private TextView mTextOne, mTextTwo, mTextThree, mTextFour;
    private TextView tvDate;
    private ScrollView mScrollView;

    /**
     * The biomarkers of each group, loaded once in initialization; the dialog's item positions
     * index into these lists.
     */
    private List<Biomarker> classNameOne;
    private List<Biomarker> classNameTwo;
    private List<Biomarker> classNameThree;
    private List<Biomarker> classNameFour;
    /**
     * Points of each chart, cleared and refilled by generateData on every redraw.
     */
    private List<SwsItemCruve> mListOne;
    private List<SwsItemCruve> mListTwo;
    private List<SwsItemCruve> mListThree;
    private List<SwsItemCruve> mListFour;

    /**
     * Biomarker currently charted for each group; each defaults to the first of its group.
     */
    private Biomarker boiMarkerOne;
    private Biomarker boiMarkerTwo;
    private Biomarker boiMarkerThree;
    private Biomarker boiMarkerFour;

    private BiomarkerDialogAdapter markerAdapter;
    private ListView markerListView;
    private Dialog markerSelector;
    /**
     * pid of the group the selector dialog currently lists; onClick sets it and the dialog's item
     * click reads it.
     */
    private int currentClass;

    @Override
    protected int setLayout() {
        return R.layout.fragment_laboratory_chart_view;
    }

    @Override
    protected void findViews(View view) {
        // The date is read from the activity's layout, not this fragment's view, and getYearDate
        // expects it in "year-month..." form.
        tvDate = (TextView) getActivity().findViewById(R.id.navigation_date);
        mRightBtn = (RadioButton) view.findViewById(R.id.rigth_btn);
        mLeftBtn = (RadioButton) view.findViewById(R.id.left_bt);

        mTextOne = (TextView) view.findViewById(R.id.text_one);
        mTextTwo = (TextView) view.findViewById(R.id.text_two);
        mTextThree = (TextView) view.findViewById(R.id.text_three);
        mTextFour = (TextView) view.findViewById(R.id.text_four);

        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mLineOne = (LineChartView) view.findViewById(R.id.line_chart_one);
        mLineTwo = (LineChartView) view.findViewById(R.id.line_chart_two);
        mLineThree = (LineChartView) view.findViewById(R.id.line_chart_three);
        mLineFour = (LineChartView) view.findViewById(R.id.line_chart_four);

        // The dialog and its list are created once and reused; onClick swaps in the tapped group's
        // biomarkers before showing it.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.common_list, null);
        markerSelector = DialogCreator.createNormalDialog(getActivity(), dialogView, DialogCreator.Position.BOTTOM);
        markerListView = (ListView) dialogView.findViewById(R.id.lv_list);

    }

    @Override
    protected void initialization() {
        currentYear = tvDate.getText().toString();
        currentType = HALF_YEAR;//默认显示半年
        dataOne = new LineChartData(new ArrayList<Line>());
        dataTwo = new LineChartData(new ArrayList<Line>());
        dataThree = new LineChartData(new ArrayList<Line>());
        dataFour = new LineChartData(new ArrayList<Line>());
        // Group 102 excludes cids 10201 and 10202, so those two never appear on chart two. The
        // get(0) calls below require each group to have at least one stored biomarker.
        classNameOne = DataSupport.where("pid = ?", "101").find(Biomarker.class);
        classNameTwo = DataSupport.where("pid = ? and cid != ? and cid != ? ", "102", "10201", "10202").find(Biomarker.class);
        classNameThree = DataSupport.where("pid = ?", "103").find(Biomarker.class);
        classNameFour = DataSupport.where("pid = ?", "104").find(Biomarker.class);
        boiMarkerOne = classNameOne.get(0);
        boiMarkerTwo = classNameTwo.get(0);
        boiMarkerThree = classNameThree.get(0);
        boiMarkerFour = classNameFour.get(0);
        mList = new ArrayList<>();
        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();
        mListThree = new ArrayList<>();
        mListFour = new ArrayList<>();
        // Starts on group one's list, and currentClass is set to match it.
        markerAdapter = new BiomarkerDialogAdapter(mContext, classNameOne);
        currentClass = boiMarkerOne.getPid();
        markerListView.setAdapter(markerAdapter);

    }

    @Override
    protected void bindEvent() {
        mRightBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mLineOne.setOnTouchListener(new onChartTouchListener());
        mLineTwo.setOnTouchListener(new onChartTouchListener());
        mLineThree.setOnTouchListener(new onChartTouchListener());
        mLineFour.setOnTouchListener(new onChartTouchListener());
        mTextOne.setOnClickListener(this);
        mTextTwo.setOnClickListener(this);
        mTextThree.setOnClickListener(this);
        mTextFour.setOnClickListener(this);

        markerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list that onClick last gave the adapter, which is the list
                // of the same group as currentClass, so both must be updated together.
                switch (currentClass) {
                    case 101:
                        boiMarkerOne = classNameOne.get(position);
                        generateData("101", String.valueOf(boiMarkerOne.getCid()), mLineOne, dataOne, mListOne);
                        mTextOne.setText(boiMarkerOne.getName());
                        break;
                    case 102:
                        boiMarkerTwo = classNameTwo.get(position);
                        generateData("102", String.valueOf(boiMarkerTwo.getCid()), mLineTwo, dataTwo, mListTwo);
                        mTextTwo.setText(boiMarkerTwo.getName());
                        break;
                    case 103:
                        boiMarkerThree = classNameThree.get(position);
                        generateData("103", String.valueOf(boiMarkerThree.getCid()), mLineThree, dataThree, mListThree);
                        mTextThree.setText(boiMarkerThree.getName());
                        break;
                    case 104:
                        boiMarkerFour = classNameFour.get(position);
                        generateData("104", String.valueOf(boiMarkerFour.getCid()), mLineFour, dataFour, mListFour);
                        mTextFour.setText(boiMarkerFour.getName());
                        break;
                }
                markerSelector.dismiss();
            }
        });

    }

    @Override
    protected void onCreateView() {
        initChartView();
    }


    /**
     * The given string replaces the date text as the period's end and must keep its "year-month"
     * form; all four charts are rebuilt.
     */
    public void onNotify(String data) {
        currentYear = data;
        initChartView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // rigth_btn selects half a year (1) and left_bt a full year (2); the text colours mark
            // the active button before the charts are redrawn.
            case R.id.rigth_btn:
                currentType = 1;
                mRightBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                mLeftBtn.setTextColor(mContext.getResources().getColor(R.color.dark_gery));
                initChartView();
                break;
            case R.id.left_bt:
                currentType = 2;
                mRightBtn.setTextColor(mContext.getResources().getColor(R.color.dark_gery));
                mLeftBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                initChartView();
                break;
            case R.id.text_one:
                markerAdapter.setData(classNameOne);
                // Each group list was queried by pid, so the selected biomarker's pid is that
                // group's id, which the item-click switch tests.
                currentClass = boiMarkerOne.getPid();
                markerSelector.show();
                break;
            case R.id.text_two:
                markerAdapter.setData(classNameTwo);
                currentClass = boiMarkerTwo.getPid();

                markerSelector.show();
                break;
            case R.id.text_three:
                markerAdapter.setData(classNameThree);
                currentClass = boiMarkerThree.getPid();

                markerSelector.show();
                break;
            case R.id.text_four:
                markerAdapter.setData(classNameFour);
                currentClass = boiMarkerFour.getPid();

                markerSelector.show();
                break;
        }
    }

    /**
     * Lets a chart keep drag gestures from the enclosing ScrollView while the finger is more than
     * 60 px from either screen edge. Near an edge, or when the finger lifts, the scroll view may
     * intercept again. Returning false leaves the event to the chart itself.
     */
    private class onChartTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                float x = event.getX();
                if (x < 60 || x > SizeUtils.getScreenWidth(mContext) - 60) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
            return false;
        }
    }

    /**
     * The order matters: getYearDate fills dateYear, getListData queries with it to fill mList,
     * and each generateData call then filters mList.
     */
    private void initChartView() {
        getYearDate();
        getListData();
        generateData("101", String.valueOf(boiMarkerOne.getCid()), mLineOne, dataOne, mListOne);
        mTextOne.setText(boiMarkerOne.getName());
        generateData("102", String.valueOf(boiMarkerTwo.getCid()), mLineTwo, dataTwo, mListTwo);
        mTextTwo.setText(boiMarkerTwo.getName());

        generateData("103", String.valueOf(boiMarkerThree.getCid()), mLineThree, dataThree, mListThree);
        mTextThree.setText(boiMarkerThree.getName());

        generateData("104", String.valueOf(boiMarkerFour.getCid()), mLineFour, dataFour, mListFour);
        mTextFour.setText(boiMarkerFour.getName());

    }

    /**
     * 创建曲线图内容
     */

    private void generateData(String itemId, String classId, LineChartView chartView, LineChartData data, List<SwsItemCruve> list) {
        // The list is cleared first so repeated redraws do not pile up points.
        list.clear();
        //根据项目和指标id取出所选指标下的所有数据  即list 用于做曲线图
        for (SwsItemCruve s : mList) {
            // A row belongs to this chart only if both its group id (itemId) and biomarker id
            // (classId) match as strings.
            if (s.getItemId().equals(itemId)) {
                if (s.getClassId().equals(classId)) {
                    list.add(s);
                }
            }
        }

        //设置曲线图数据
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < list.size(); i++) {
            // x is the row's position, not its date, so points are evenly spaced in the order the
            // database returned them. Float.valueOf throws NumberFormatException for a non-numeric
            // value. X labels are left blank.
            values.add(new PointValue(i, Float.valueOf(list.get(i).getClassValue())));
            axisValues.add(new AxisValue(i).setLabel(""));
        }
        //设置线条
        Line line = new Line(values);
        line.setColor(mContext.getResources().getColor(R.color.green_color));
        line.setCubic(true);
        line.setHasLabelsOnlyForSelected(true);
        line.setPointColor(mContext.getResources().getColor(R.color.green_color));
        lines.add(line);
        data.setLines(lines);
        //设置X轴
        Axis axisX = new Axis(axisValues).setHasLines(false);

        //设置y轴
        Axis axisY = new Axis().setHasLines(false);
        axisX.setInside(true);
        //设置是按半年 还是按一年
        if (currentType == HALF_YEAR) {
            // The axis name spans the oldest to the newest month. For example, in month 3 of year
            // Y in half-year mode, index 5 is month 10 of Y-1 and index 0 is month 3 of Y.
            axisX.setName(showDateYear[5] + "至" + showDateYear[0]);
        } else {
            axisX.setName(showDateYear[11] + "至" + showDateYear[0]);
        }
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chartView.setLineChartData(data);
        //设置是否可以选中
        chartView.setValueSelectionEnabled(true);
        chartView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        //设置 视口
        Viewport v = new Viewport(chartView.getMaximumViewport());

        // The vertical range comes from the biomarker's rule min and getRuleMacValue, so values
        // outside it fall outside the visible area. This local mList shadows the field.
        List<Biomarker> mList = DataSupport.where("cid = ?", classId).find(Biomarker.class);
        v.bottom = mList.get(0).getRuleMinValue();
        v.top = mList.get(0).getRuleMacValue();
        v.left = 0;
        // With n points at x 0..n-1, right = n leaves one unit of space after the last point.
        v.right = list.size();
        chartView.setMaximumViewport(v);
        // With two or more points, the view animates to v once for each leading zero value and
        // stops at the first nonzero one. If the first value is nonzero, the current viewport is
        // left as the chart set it. With zero or one point, v is applied directly.
        if (list.size() > 1) {
            for (SwsItemCruve item : list) {
                if (Float.valueOf(item.getClassValue()) == 0) {
                    chartView.setCurrentViewportWithAnimation(v);
                } else {
                    break;
                }
            }
        } else {
            chartView.setCurrentViewport(v);
        }
    }

    /**
     * 根据当前日期获取半年或一年内的月份
     */
    private void getYearDate() {
        // Without at least a year and a month part, the loop below is skipped and both arrays keep
        // their previous, or null, entries.
        String[] date = currentYear.split("-");//当前时间
        if (dateYear == null) {
            dateYear = new String[12];
        }
        if (showDateYear == null) {
            showDateYear = new String[12];
        }
        // Any currentType other than the two constants leaves maxCount at 0, so nothing is filled.
        int maxCount = 0;
        if (currentType == HALF_YEAR) {
            maxCount = 6;
        } else if (currentType == ONE_YEAR) {
            maxCount = 12;
        }
        if (date.length >= 2) {
            for (int i = 0; i < maxCount; i++) {
                // Example, month 3 of year Y: i = 0, 1 and 2 give months 3, 2 and 1 of Y. i = 3
                // gives 12-(3-3) = 12 of Y-1, and i = 4 gives 11 of Y-1.
                if ((Integer.valueOf(date[1]) - i) > 0) {
                    showDateYear[i] = date[0] + "-" + (Integer.valueOf(date[1]) - i);
                    int month = Integer.valueOf(date[1]) - i;
                    // Single-digit months are zero-padded so the LIKE pattern matches a two-digit
                    // month, as in "Y-03%"; showDateYear keeps "Y-3".
                    if (month < 10 && month > 0) {
                        dateYear[i] = date[0] + "-0" + month + "%";
                    } else {
                        dateYear[i] = date[0] + "-" + month + "%";
                    }
                    LogUtils.d("tag", dateYear[i] + "");
                } else {
                    showDateYear[i] = (Integer.valueOf(date[0]) - 1) + "-" + (12 - (i - Integer.valueOf(date[1])));
                    int month = 12 - (i - Integer.valueOf(date[1]));
                    if (month < 10 && month > 0) {
                        dateYear[i] = (Integer.valueOf(date[0]) - 1) + "-0" + month + "%";
                    } else {
                        dateYear[i] = (Integer.valueOf(date[0]) - 1) + "-" + month + "%";
                    }
                    LogUtils.d("tag", dateYear[i] + "");
                }
            }
        }

    }

    /**
     * 从数据库中获取数据
     */
    private void getListData() {
        // Each month pattern becomes one OR'd LIKE clause, and only rows with isValid "1" are
        // kept. It reads dateYear[0..5] or [0..11], so getYearDate must have filled them.
        mList.clear();
        List<SwsExaminationList> mSwsList = new ArrayList<>();
        if (currentType == HALF_YEAR) {
            mSwsList = DataSupport.where("(checkDate LIKE ? or checkDate LIKE ? or checkDate LIKE ? or checkDate LIKE ? " +
                    "or checkDate LIKE ? or checkDate LIKE ?) and isValid =? ", dateYear[0], dateYear[1], dateYear[2],
                    dateYear[3], dateYear[4], dateYear[5], "1").find(SwsExaminationList.class);
        } else if (currentType == ONE_YEAR) {
            mSwsList = DataSupport.where("(checkDate LIKE ? or checkDate LIKE ? or checkDate LIKE ? or checkDate LIKE ? " +
                    "or checkDate LIKE ? or checkDate LIKE ? or checkDate LIKE ? or checkDate LIKE ? " +
                    "or checkDate LIKE ? or checkDate LIKE ? or checkDate LIKE ? or checkDate LIKE ?) and isValid =? ",
                    dateYear[0], dateYear[1], dateYear[2], dateYear[3], dateYear[4],
                    dateYear[5], dateYear[6], dateYear[7], dateYear[8],
                    dateYear[9], dateYear[10], dateYear[11], "1").find(SwsExaminationList.class);
        }
        // For any other currentType the list stays empty and so does mList.
        getPhysicalList(mSwsList);

    }

    /**
     * For each examination, fetches the current user's result rows by lid and uid. Each row
     * becomes an SwsItemCruve with cid as the group id, ccid as the biomarker id, cvalue as the
     * value and the examination's checkDate as the time. Rows are appended, so getListData clears
     * mList first.
     */
    private void getPhysicalList(List<SwsExaminationList> list) {
        for (int i = 0; i < list.size(); i++) {
            List<PhysicalExaminationDate> mPhysicalList = DataSupport.where("lid = ? and uid = ?", list.get(i).getLid(), String.valueOf(MyApplication.getInstance().getUserId())).find(PhysicalExaminationDate.class);
            if (mPhysicalList != null && mPhysicalList.size() != 0) {
                for (int j = 0; j < mPhysicalList.size(); j++) {
                    SwsItemCruve item = new SwsItemCruve();
                    item.setItemId(mPhysicalList.get(j).getCid());
                    item.setClassId(mPhysicalList.get(j).getCcid());
                    item.setClassValue(mPhysicalList.get(j).getCvalue());
                    item.setTime(list.get(i).getCheckDate());
                    mList.add(item);
                }
            }
        }
    }
}
