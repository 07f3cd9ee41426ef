/*
 * Lets the user enter one lab-sheet record from four grids of biomarkers loaded from the local
 * LitePal database, with a live GFR estimate card at the top. Tapping a numeric cell sets
 * groupType, selectedIndex and renalFunctionList, then initRule opens the dial dialog. Each dial
 * move colours a preview through ShowRuleValue or ShowRuleDefaultValue with flag false, and
 * Confirm writes the value into the tapped cell with flag true. Urine cells open a list of sign
 * strings instead. Saving reads every cell back by position, stores a PhysicalExaminationDate for
 * each filled one plus one SwsExaminationList row, posts a score request and restarts
 * MainActivity.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.adapter.PhysicalCommonAdapter;
import com.velsaria.syouhui.adapter.UrineParamsAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.velsaria.syouhui.widget.TuneWheel;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The BaseActivity hooks below share state through fields. initialization writes to mValue,
 * mllShape and lv_edema, so findViews must have looked them up first. bindEvent's handlers rely on
 * the lists and adapters built in initialization.
 */
public class CheckRecordInfoActivity extends BaseActivity {
    private TextView tvSubCategoryName;
    TextView tvName;
    private ImageView mQustion;
    private LinearLayout mllShape;
    private Dialog mQuestionDialog;
    private Button mClose;

    //ActionBar
    private Button mAppBarBtn;//保存按钮
    private ImageView mAppBarBack;//回退
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    /**
     * mValue shows the rounded GFR number and tv_desc shows the matching stage sentence, both
     * rewritten by showGFRValue.
     */
    private TextView mValue, tv_desc;

    private InnerGridView mRf;
    private InnerGridView mUrine;
    private InnerGridView mEle;
    private InnerGridView mBlood;

    /**
     * Bottom dialog with a TuneWheel dial shared by every numeric cell; initRule reconfigures its
     * name, unit, value and range for whichever cell was tapped.
     */
    private Dialog mSubCategorySelector;
    private TextView tvSubCategoryValue;
    private TuneWheel SubCategoryRule;
    private Button SubCategoryCancle;
    private Button SubCategoryConfirm;
    private TextView tvSubCategoryUnit;

    /**
     * Bottom list dialog shared by both urine cells; the picked string goes to whatever tvName the
     * last urine click captured.
     */
    private Dialog mEdemaSelector;
    private ListView lv_edema;
    private UrineParamsAdapter urineadapter;

    private PhysicalCommonAdapter mRfAdapter;
    private PhysicalCommonAdapter mUrineAdapter;
    private PhysicalCommonAdapter mEleAdapter;
    private PhysicalCommonAdapter mBloodAdapter;

    private String uid;
    private UserSharePreference userSp;

    /**
     * Rebuilt on every save: cleared, then filled with one row per filled cell before
     * DataSupport.saveAll.
     */
    private List<PhysicalExaminationDate> insertlist;
    /**
     * Row order in each list must match the grid cell order, because the click handlers and the
     * save handler look rows up by cell position.
     */
    List<Biomarker> rfList;
    List<Biomarker> bloodList;
    List<Biomarker> urineList;
    List<Biomarker> eleList;
    /**
     * The list the rule methods read ranges from. Each numeric grid click sets it before initRule,
     * so the dial's colouring uses the group that was tapped last.
     */
    List<Biomarker> renalFunctionList;//渲染血肌酐尿素氮等弹出框所用到的集合

    /**
     * false while the dial is being moved (preview colours go on the dialog's value text); set
     * true by Confirm so the same rule methods colour the grid cell and show its unit. Each grid
     * click resets it to false.
     */
    private Boolean flag = false;
    /**
     * 1 = rf grid, 2 = ele grid, 3 = blood grid, -1 before any numeric cell is tapped. It picks
     * the branch in Confirm and in SubCategoryListener.
     */
    int groupType = -1;
    /**
     * Position of the last tapped cell within its grid. It is shared by the numeric grids and the
     * urine grid, so it indexes into whichever list was tapped last.
     */
    int selectedIndex = -1;
    /**
     * Male and other reference ranges split from a Biomarker's tempValue by InsertSql. It is only
     * replaced when that text contains '#', so elements 0 and 1 otherwise come from an earlier
     * call.
     */
    String[] rangeParts = new String[0];

    /**
     * Holds the single record-header row written on save; it is cleared first so a repeated save
     * does not add a second header.
     */
    private List<SwsExaminationList> mlist;
    /**
     * Value and unit views of the tapped blood, rf and ele cells. Each is captured on click so
     * Confirm can write into the exact cell view later.
     */
    TextView tvBloodValue;
    TextView tvBloodUnit;


    TextView tvRfValue;
    TextView tvRfUnit;

    TextView tvEleValue;
    TextView tvEleUnit;


    /**
     * Passed through from the launching intent unchanged. time and name go into every saved row,
     * and date, tempdate and remark into the header row.
     */
    String date;
    String name;
    String time;
    String month;
    long tempdate;

    String remark;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_record_info);
        //沉浸式状态栏
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarBtn = (Button) findViewById(R.id.navigation_btn);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        mValue = (TextView) findViewById(R.id.tv_value);
        mQustion = (ImageView) findViewById(R.id.iv_qustion);
        mllShape = (LinearLayout) findViewById(R.id.ll_shape);

        mRf = (InnerGridView) findViewById(R.id.gv_rf);
        mUrine = (InnerGridView) findViewById(R.id.gv_urine);
        mEle = (InnerGridView) findViewById(R.id.gv_ele);
        mBlood = (InnerGridView) findViewById(R.id.gv_blood);

        View creatinine = LayoutInflater.from(this).inflate(R.layout.creatinine_view, null);
        mSubCategorySelector = DialogCreator.createNormalDialog(this, creatinine, DialogCreator.Position.BOTTOM);
        tvSubCategoryValue = (TextView) creatinine.findViewById(R.id.subcategory_value);//血肌酐值
        tvSubCategoryName = (TextView) creatinine.findViewById(R.id.tv_subcategory);//血肌酐名称
        SubCategoryRule = (TuneWheel) creatinine.findViewById(R.id.rule_subcategory);//血肌酐刻度尺
        SubCategoryCancle = (Button) creatinine.findViewById(R.id.subcategory_cancel);//取消与确定
        SubCategoryConfirm = (Button) creatinine.findViewById(R.id.subcategory_confirm);
        tvSubCategoryUnit = (TextView) creatinine.findViewById(R.id.subcategory_unit);

        View urine = LayoutInflater.from(this).inflate(R.layout.common_list, null);
        mEdemaSelector = DialogCreator.createNormalDialog(this, urine, DialogCreator.Position.BOTTOM);
        lv_edema = (ListView) urine.findViewById(R.id.lv_list);


        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_gfr_standard, null);
        mClose = (Button) dialogView.findViewById(R.id.btn_close);
        mQuestionDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.CENTER);
    }

    @Override
    protected void initialization() {

        mlist = new ArrayList<>();

        Intent in = getIntent();
        date = in.getStringExtra("date");
        name = in.getStringExtra("hospitalName");
        time = in.getStringExtra("time");
        month = in.getStringExtra("month");
        // 0 when the caller did not supply "tempdate".
        tempdate = in.getLongExtra("tempdate", 0);
        remark = in.getStringExtra("remark");
        initAppBar();
        // User id as a string, stored in every saved row.
        uid = String.valueOf(MyApplication.getInstance().getUserId());

        insertlist = new ArrayList<>();

        userSp = new UserSharePreference(this);
        // findAll with ids loads just those Biomarker rows: two for rf, two for urine, four for
        // ele and three for blood. These counts match the cell positions the save handler reads.
        rfList = DataSupport.findAll(Biomarker.class, 2, 3);

        urineList = DataSupport.findAll(Biomarker.class, 8, 9);
        eleList = DataSupport.findAll(Biomarker.class, 17, 18, 19, 21);
        bloodList = DataSupport.findAll(Biomarker.class, 24, 25, 27);

        // Starting state of the GFR card before any creatinine value is confirmed: the stage-1
        // colour and sentence, with a fixed number.
        mValue.setText("840.09");
        GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
        bgShape.setColor(getResources().getColor(R.color.one));
        tv_desc.setText("您的GFR为 1 期，为正常范围");

        //尿蛋白选择
        urineadapter = new UrineParamsAdapter(this, StaticData.getUrineParams());
        lv_edema.setAdapter(urineadapter);

        //四个GridView的数据
        mRfAdapter = new PhysicalCommonAdapter(this, rfList);
        mUrineAdapter = new PhysicalCommonAdapter(this, urineList);
        mEleAdapter = new PhysicalCommonAdapter(this, eleList);
        mBloodAdapter = new PhysicalCommonAdapter(this, bloodList);

        mRf.setAdapter(mRfAdapter);
        mUrine.setAdapter(mUrineAdapter);
        mEle.setAdapter(mEleAdapter);
        mBlood.setAdapter(mBloodAdapter);
    }

    private void initAppBar() {
        mAppBarTitle.setText("化验单记录");
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarMore.setVisibility(View.GONE);
        mAppBarBtn.setText("保存");
    }

    @Override
    protected void bindEvent() {
        mQustion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestionDialog.show();

            }

        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestionDialog.dismiss();
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // An rf cell opens the dial with that biomarker's settings. The cell's value and unit
        // views are kept so Confirm can write into them and colour them.
        mRf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                renalFunctionList = rfList;
                flag = false;
                groupType = 1;
                selectedIndex = position;
                tvRfValue = (TextView) view.findViewById(R.id.tv_add_creatinine_value);
                tvRfUnit = (TextView) view.findViewById(R.id.tv_add_creatinine_unit);
                initRule(position, rfList);
            }
        });

        // Urine cells skip the dial: only selectedIndex and the value view are recorded. groupType
        // and renalFunctionList keep their previous values.
        mUrine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                tvName  = (TextView) view.findViewById(R.id.tv_add_urine_protein_value);
                mEdemaSelector.show();

            }
        });

        // Ele cells use ShowRuleDefaultValue, which reads each Biomarker's single low/high pair
        // rather than a per-sex range.
        mEle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                renalFunctionList = eleList;
                tvEleValue = (TextView) view.findViewById(R.id.tv_add_na_value);
                tvEleUnit = (TextView) view.findViewById(R.id.tv_add_ele_unit);

                groupType = 2;
                flag = false;
                selectedIndex = position;
                initRule(position, eleList);
            }
        });
        // Blood cells mix both rule styles: positions 0 and 1 use the per-sex ranges and position
        // 2 uses low/high (see Confirm).
        mBlood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                renalFunctionList = bloodList;
                tvBloodValue = (TextView) view.findViewById(R.id.tv_add_red_cell_count_value);
                tvBloodUnit = (TextView) view.findViewById(R.id.tv_add_blood_unit);

                groupType = 3;
                flag = false;
                selectedIndex = position;
                initRule(position, bloodList);

            }
        });

        SubCategoryCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubCategorySelector.dismiss();
            }
        });
        // Commits the dial value to the captured cell. flag is set first so the rule methods
        // colour the cell instead of the dialog. The value text is always numeric here because
        // initRule and the rule methods only ever write numbers into it.
        SubCategoryConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = true;
                String value = tvSubCategoryValue.getText().toString();
                String unit = tvSubCategoryUnit.getText().toString();
                double tempValue = Double.parseDouble(value);
                if (groupType == 1) {
                    tvRfValue.setText(value);
                    ShowRuleValue(selectedIndex, tempValue, tvRfValue, flag, tvRfUnit, unit);
                    // Only the first rf cell drives the GFR card; the save handler reads that same
                    // cell as the Cr value.
                    if (selectedIndex == 0) {
                        showGFRValue(value);
                    }
                    mSubCategorySelector.dismiss();
                } else if (groupType == 2) {
                    tvEleValue.setText(value);
                    ShowRuleDefaultValue(selectedIndex, tempValue, tvEleUnit, unit, flag, tvEleValue);
                    mSubCategorySelector.dismiss();
                } else if (groupType == 3) {
                    // tvBloodValue is null only if no blood cell has been clicked yet. Reaching
                    // this branch needs groupType 3, which only a blood click sets.
                    if (tvBloodValue != null) {
                        tvBloodValue.setText(value);
                    }
                    // For blood positions 0 and 1 a null unit view is passed, so the unit label of
                    // those cells is not changed on confirm.
                    if (selectedIndex == 0 || selectedIndex == 1) {
                        ShowRuleValue(selectedIndex, tempValue, tvBloodValue, flag, null, "");
                    } else if (selectedIndex == 2) {
                        ShowRuleDefaultValue(selectedIndex, tempValue, tvBloodUnit, unit, flag, tvBloodValue);
                    }
                    mSubCategorySelector.dismiss();
                }
            }
        });

        // Both urine positions are handled the same way. Any other selectedIndex (possible after
        // tapping a longer grid) leaves the list dialog open and changes nothing.
        lv_edema.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = (String) parent.getAdapter().getItem(position);
                if (selectedIndex == 0) {
                    showValueAndColor(tvName, value);
                } else if (selectedIndex == 1) {
                    showValueAndColor(tvName, value);
                }
            }
        });

        // Save: values are read back from the views on screen, not from adapter data, so a cell
        // counts as filled only if its text was changed.
        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed child positions: rf 0–1, urine 0–1, ele 0–3 and blood 0–2. This assumes
                // each grid has a child view at every one of these positions when Save is tapped.
                View CrView = mRf.getChildAt(0);
                View Uaview = mRf.getChildAt(1);
                View UrineProteinView = mUrine.getChildAt(0);
                View UrineOccultBloodView = mUrine.getChildAt(1);
                View mKaView = mEle.getChildAt(0);
                View mNaView = mEle.getChildAt(1);
                View mCaView = mEle.getChildAt(2);
                View mPView = mEle.getChildAt(3);
                View mRBCView = mBlood.getChildAt(0);
                View mHbView = mBlood.getChildAt(1);
                View mWBCView = mBlood.getChildAt(2);
                TextView mCr = (TextView) CrView.findViewById(R.id.tv_add_creatinine_value);
                TextView mUa = (TextView) Uaview.findViewById(R.id.tv_add_creatinine_value);
                TextView mUrineProtein = (TextView) UrineProteinView.findViewById(R.id.tv_add_urine_protein_value);
                TextView mUrineOccultBlood = (TextView) UrineOccultBloodView.findViewById(R.id.tv_add_urine_protein_value);
                TextView mKa = (TextView) mKaView.findViewById(R.id.tv_add_na_value);
                TextView mNa = (TextView) mNaView.findViewById(R.id.tv_add_na_value);
                TextView mCa = (TextView) mCaView.findViewById(R.id.tv_add_na_value);
                TextView mP = (TextView) mPView.findViewById(R.id.tv_add_na_value);
                TextView mRBC = (TextView) mRBCView.findViewById(R.id.tv_add_red_cell_count_value);
                TextView mHb = (TextView) mHbView.findViewById(R.id.tv_add_red_cell_count_value);
                TextView mWBC = (TextView) mWBCView.findViewById(R.id.tv_add_red_cell_count_value);

                String CrValue = mCr.getText().toString();
                String UaValue = mUa.getText().toString();
                String UrineProteinValue = mUrineProtein.getText().toString();
                String UrineOccultBloodValue = mUrineOccultBlood.getText().toString();
                String KaValue = mKa.getText().toString();
                String NaValue = mNa.getText().toString();
                String CaValue = mCa.getText().toString();
                String PValue = mP.getText().toString();
                String RBCValue = mRBC.getText().toString();
                String HbValue = mHb.getText().toString();
                String WBCValue = mWBC.getText().toString();


                // "添加" is the unfilled placeholder text of a cell. If every cell still shows it,
                // nothing is stored and a toast asks for at least one entry.
                if (CrValue.equals("添加") && UaValue.equals("添加") && UrineProteinValue.equals("添加") && UrineOccultBloodValue.equals("添加") && KaValue.equals("添加") && NaValue.equals("添加") && CaValue.equals("添加") && PValue.equals("添加") && RBCValue.equals("添加") && HbValue.equals("添加") && WBCValue.equals("添加")) {

                    showShortToast("至少填写一项");
                } else {
                    // Clearing here keeps a second tap from adding duplicates. The button is also
                    // disabled below.
                    insertlist.clear();
                    mlist.clear();
                    // Cells with per-sex ranges (rf 0–1 and blood 0–1) go through InsertSql.
                    // Urine, ele and blood 2 go through InsertDefalutSql, which copies the
                    // Biomarker's own range.
                    if (!CrValue.equals("添加")) {
                        InsertSql(CrValue, 0, rfList);
                    }

                    if (!UaValue.equals("添加")) {
                        InsertSql(UaValue, 1, rfList);
                    }


                    if (!UrineProteinValue.equals("添加")) {
                        InsertDefalutSql(UrineProteinValue, 0, urineList);
                    }
                    if (!UrineOccultBloodValue.equals("添加")) {
                        InsertDefalutSql(UrineOccultBloodValue, 1, urineList);
                    }

                    if (!KaValue.equals("添加")) {
                        InsertDefalutSql(KaValue, 0, eleList);
                    }

                    if (!NaValue.equals("添加")) {
                        InsertDefalutSql(NaValue, 1, eleList);
                    }

                    if (!CaValue.equals("添加")) {
                        InsertDefalutSql(CaValue, 2, eleList);
                    }

                    if (!PValue.equals("添加")) {
                        InsertDefalutSql(PValue, 3, eleList);
                    }

                    if (!RBCValue.equals("添加")) {
                        InsertSql(RBCValue, 0, bloodList);
                    }

                    if (!HbValue.equals("添加")) {
                        InsertSql(HbValue, 1, bloodList);
                    }

                    if (!WBCValue.equals("添加")) {
                        InsertDefalutSql(WBCValue, 2, bloodList);
                    }
                    // Header row for the whole record, stamped with the current local time as
                    // "yyyy-MM-dd HH:mm:ss", for example "2024-05-01 09:30:00".
                    mlist.add(new SwsExaminationList(uid,time,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),1,1,"0",name,tempdate,remark,date));
                    // Each detail row is inserted at index 0, so saveAll writes them in reverse
                    // cell order: blood 2 first, rf 0 last.
                    DataSupport.saveAll(insertlist);
                    DataSupport.saveAll(mlist);
                    // Fire-and-forget: the activity leaves right after queuing the request, so
                    // only the error toast can report its outcome.
                    addIntegral();
                    HttpUpLoadInfo();
                    // CLEAR_TASK together with NEW_TASK replaces the whole back stack with a fresh
                    // MainActivity. Back therefore cannot return to this form.
                    Intent in = new Intent(CheckRecordInfoActivity.this, MainActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mAppBarBtn.setEnabled(false);
                    startActivity(in);
                }
            }
        });
    }

    private void HttpUpLoadInfo() {
    }


    /**
     * Builds one detail row for a biomarker with a single range. The range text is tempValue plus
     * unit, and low/high come straight from the Biomarker's own values. Each new row goes to the
     * front of insertlist.
     */
    private void InsertDefalutSql(String CreatinineValue, int index, List<Biomarker> rfList) {
        Log.d("ccaa", CreatinineValue);
        insertlist.add(0, new PhysicalExaminationDate(uid, "" + rfList.get(index).getPid(), "" + rfList.get(index).getCid(), CreatinineValue, time, 1, 1, "" + rfList.get(index).getName(), rfList.get(index).getTempValue() + rfList.get(index).getUnit(), 0, "", rfList.get(index).getModel(), rfList.get(index).getRuleMacValue(), rfList.get(index).getRuleMinValue(), rfList.get(index).getDefaultValue(), rfList.get(index).getUnit(), rfList.get(index).getLowValue(), rfList.get(index).getHighValue(), ""));
    }


    /**
     * Builds one detail row for a biomarker whose tempValue holds two ranges in the form
     * "low-high#low-high", male first. For "40-100#30-90" and a male user, the row gets range text
     * "40-100" plus the unit, low 40.0 and high 100.0. Any other gender string takes the second
     * half.
     */
    private void InsertSql(String CreatinineValue, int index, List<Biomarker> rfList) {
        if (rfList.get(index).getTempValue().contains("#")) {
            rangeParts = rfList.get(index).getTempValue().split("#");
        }


        // Any gender value other than exactly "男" falls to the second range. Double.parseDouble
        // throws if a half is not two numbers joined by '-'.
        if (userSp.getUserGender().equals("男")) {
            String[] d = rangeParts[0].split("-");
            insertlist.add(0, new PhysicalExaminationDate(uid, "" + rfList.get(index).getPid(), "" + rfList.get(index).getCid(), CreatinineValue, time, 1, 1, "" + rfList.get(index).getName(), rangeParts[0] + rfList.get(index).getUnit(), 0, "", rfList.get(index).getModel(), rfList.get(index).getRuleMacValue(), rfList.get(index).getRuleMinValue(), rfList.get(index).getDefaultValue(), rfList.get(index).getUnit(), Double.parseDouble(d[0]), Double.parseDouble(d[1]), ""));
        } else {
            String[] d = rangeParts[1].split("-");
            insertlist.add(0, new PhysicalExaminationDate(uid, "" + rfList.get(index).getPid(), "" + rfList.get(index).getCid(), CreatinineValue, time, 1, 1, "" + rfList.get(index).getName(), rangeParts[1] + rfList.get(index).getUnit(), 0, "", rfList.get(index).getModel(), rfList.get(index).getRuleMacValue(), rfList.get(index).getRuleMinValue(), rfList.get(index).getDefaultValue(), rfList.get(index).getUnit(), Double.parseDouble(d[0]), Double.parseDouble(d[1]), ""));
        }
    }

    /**
     * Turns a confirmed creatinine value into a GFR, rounds it to two decimals, and sets the
     * card's number, colour and stage text. Example: male, value 88.41, year difference 40. Then
     * cResult = 1.0, which is above 0.9, so c = -1.209, and GFR = 141 × (1.0/0.9)^-1.209 ×
     * 0.993^40 ≈ 141 × 0.8804 × 0.7550 ≈ 93.7, which gives stage 1.
     */
    private void showGFRValue(String value) {
        Double creatinineValue = Double.parseDouble(value);
        int a;
        double b;
        double c;
        // The value is scaled by this fixed divisor first. The sex-specific a, b and c below are
        // then applied to the scaled value.
        double cResult = creatinineValue / 88.41;
        // c switches exponent at the threshold b. The result at or below it uses the
        // smaller-magnitude exponent.
        if (userSp.getUserGender().equals("男")) {
            a = 141;
            b = 0.9;
            if (cResult <= 0.9) {
                c = -0.411;
            } else {
                c = -1.209;
            }
        } else {
            a = 144;
            b = 0.7;
            if (cResult <= 0.7) {
                c = -0.329;
            } else {
                c = -1.209;
            }
        }
        //求年龄
        SimpleDateFormat sdf = new SimpleDateFormat("y");
        // Age is just the difference between calendar years, so it ignores whether the birthday
        // has passed this year. The stored birthday is in seconds, hence ×1000 to get the
        // milliseconds SimpleDateFormat.format expects.
        int current = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
        int birth = Integer.parseInt(sdf.format(Long.valueOf(userSp.getUserBirthday() * 1000L)));
        int Age = (current - birth);

        double GFR = a * Math.pow(cResult / b, c) * Math.pow(0.993, Age);
        BigDecimal b1 = new BigDecimal(GFR);
        // ROUND_HALF_UP to two places, for example 93.725 becomes 93.73. The stage thresholds
        // below compare this rounded value.
        double p = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        mValue.setText(p + "");
        // Stage bands on the rounded value: ≥90 → 1, 60–<90 → 2, 30–<60 → 3, 15–<30 → 4, below 15
        // → 5. Each band sets its own colour on the card's GradientDrawable background.
        if (p >= 90) {
            tv_desc.setText("您的GFR为 1 期，为正常范围");
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.one));
        } else if (p >= 60) {
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.two));
            tv_desc.setText("您的GFR为 2 期，肾轻度损伤，请及时咨询医生");
        } else if (p >= 30) {
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.three));
            tv_desc.setText("您的GFR为 3 期，肾中度损伤，请及时咨询医生");
        } else if (p >= 15) {
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.four));
            tv_desc.setText("您的GFR为 4 期，肾重度损伤，请及时就医");
        } else {
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.five));
            tv_desc.setText("您的GFR为 5 期，肾脏衰竭，请及时就医");
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        SubCategoryRule.setValueChangeListener(new SubCategoryListener());
    }

    /**
     * Writes a picked urine sign into the captured cell and colours it. "-" gets the theme colour
     * and "+" through "++++" the high colour. Any other string keeps the cell's existing colour.
     * The list dialog is dismissed even when no cell view was captured.
     */
    private void showValueAndColor(TextView mAddUrineProyeinValue, String value) {
        if (mAddUrineProyeinValue != null) {
            mAddUrineProyeinValue.setText(value + "");
            if (mAddUrineProyeinValue.getText().toString().equals("-")) {
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.theme_color));
            } else if (mAddUrineProyeinValue.getText().toString().equals("+")) {
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            } else if (mAddUrineProyeinValue.getText().toString().equals("++")) {
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            } else if (mAddUrineProyeinValue.getText().toString().equals("+++")) {
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            } else if (mAddUrineProyeinValue.getText().toString().equals("++++")) {
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            }
        }
        mEdemaSelector.dismiss();
    }


    /**
     * Colours a value against the selected Biomarker's lowValue/highValue: below low → low colour,
     * above high → high colour, otherwise normal. The bounds themselves count as normal. Unlike
     * ShowRuleValue, it rewrites the dialog's value text in every branch, including on confirm.
     */
    private void ShowRuleDefaultValue(int index, double scaleValue, TextView tvEleUnit, String unit, Boolean flag, TextView tvEleValue) {
        // renalFunctionList and index must come from the same click; both are set by the grid
        // click handlers before the dial can report a value.
        if (scaleValue < renalFunctionList.get(index).getLowValue()) {
            tvSubCategoryValue.setText(scaleValue + "");
            if (!flag) {
                tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
            } else {
                if (tvEleValue != null) {
                    tvEleValue.setTextColor(getResources().getColor(R.color.low_color));
                }
                if (tvEleUnit != null) {
                    tvEleUnit.setVisibility(View.VISIBLE);
                    tvEleUnit.setText(unit);
                }
            }
        } else if (scaleValue > renalFunctionList.get(index).getHighValue()) {
            tvSubCategoryValue.setText(scaleValue + "");
            if (!flag) {
                tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
            } else {
                if (tvEleValue != null) {
                    tvEleValue.setTextColor(getResources().getColor(R.color.high_color));
                }
                if (tvEleUnit != null) {
                    tvEleUnit.setVisibility(View.VISIBLE);
                    tvEleUnit.setText(unit);
                }
            }

        } else {
            tvSubCategoryValue.setText(scaleValue + "");
            if (!flag) {
                tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
            } else {
                if (tvEleValue != null) {
                    tvEleValue.setTextColor(getResources().getColor(R.color.normal_color));
                }
                if (tvEleUnit != null) {
                    tvEleUnit.setVisibility(View.VISIBLE);
                    tvEleUnit.setText(unit);
                }
            }
        }

    }

    /**
     * Colours a value against the per-sex range stored in tempValue as "low-high#low-high". The
     * parameter tvSubCategoryValue hides the field of the same name: it is the dialog text while
     * previewing and the grid cell on confirm. If tempValue has no '#', nothing is changed.
     */
    private void ShowRuleValue(int index, double scaleValue, TextView tvSubCategoryValue, Boolean flag, TextView mUnit, String unit) {
        // For a male user and tempValue "40-100#30-90", the value 35 is below 40 and gets the low
        // colour. For any other gender the same value falls within 30–90 and gets the normal
        // colour.
        if (renalFunctionList.get(index).getTempValue().contains("#")) {
            String[] d = renalFunctionList.get(index).getTempValue().split("#");
            if (userSp.getUserGender().equals("男")) {
                String[] v = d[0].split("-");
                if (scaleValue < Double.parseDouble(v[0])) {
                    // While previewing (flag false) the number is written and coloured. On confirm
                    // the caller has already written the text, so only the colour and the optional
                    // unit label are set.
                    if (!flag) {
                        tvSubCategoryValue.setText(scaleValue + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }

                } else if (scaleValue > Double.parseDouble(v[1])) {
                    if (!flag) {
                        tvSubCategoryValue.setText(scaleValue + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }


                } else {
                    if (!flag) {
                        tvSubCategoryValue.setText(scaleValue + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }
                }
            } else {
                String[] v = d[1].split("-");
                if (scaleValue < Double.parseDouble(v[0])) {
                    if (!flag) {
                        tvSubCategoryValue.setText(scaleValue + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }

                } else if (scaleValue > Double.parseDouble(v[1])) {
                    if (!flag) {
                        tvSubCategoryValue.setText(scaleValue + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }


                } else {
                    if (!flag) {
                        tvSubCategoryValue.setText(scaleValue + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }
                }
            }
        }

    }

    /**
     * Posts the session credentials to the score endpoint after a save. The request carries the
     * user id, session id and app token taken from MyApplication.
     */
    public void addIntegral() {
        String url = "https://203.0.113.10:8693/v3/score/paperRecords";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));

        // The success branch takes no action; only a network failure is surfaced, as a toast.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showShortToast(getString(R.string.network_error));
            }
        });
        // The request is queued on the shared Volley queue and runs asynchronously. Its callbacks
        // may arrive after this activity has started MainActivity.
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Prepares and shows the dial dialog for one biomarker. The dial gets the default value, range
     * ends and model. The dialog's name, unit and value text are reset to that biomarker, and the
     * value is drawn in the normal colour until the dial moves.
     */
    private void initRule(int position, List<Biomarker> renalFunctionList) {
        // Argument order is default, minimum, maximum (getRuleMacValue), then model.
        SubCategoryRule.initViewParam(
                renalFunctionList.get(position).getDefaultValue(),
                renalFunctionList.get(position).getRuleMinValue(),
                renalFunctionList.get(position).getRuleMacValue(),
                renalFunctionList.get(position).getModel());
        tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
        tvSubCategoryName.setText(renalFunctionList.get(position).getName());
        tvSubCategoryValue.setText(renalFunctionList.get(position).getDefaultValue() + "");
        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
        mSubCategorySelector.show();
    }

    /**
     * Receives every dial movement and routes it to the same rule method Confirm would use for the
     * current groupType and selectedIndex. The cell arguments are null, so only the dialog's value
     * text changes while flag is false.
     */
    private class SubCategoryListener implements TuneWheel.OnValueChangeListener {

        @Override
        public void onValueChange(double scaleValue) {
            // groupType -1 (no numeric cell tapped yet) matches no branch, so dial changes are
            // ignored.
            if (groupType == 1) {
                ShowRuleValue(selectedIndex, scaleValue, tvSubCategoryValue, flag, null, "");
            } else if (groupType == 2) {
                ShowRuleDefaultValue(selectedIndex, scaleValue, null, "", flag, null);
            } else if (groupType == 3) {
                if (selectedIndex == 0 || selectedIndex == 1) {
                    ShowRuleValue(selectedIndex, scaleValue, tvSubCategoryValue, flag, null, "");
                } else if (selectedIndex == 2) {
                    ShowRuleDefaultValue(selectedIndex, scaleValue, null, "", flag, null);
                }
            }
        }
    }

}
