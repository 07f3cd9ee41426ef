/*
 * Lets the user record one lab report by tapping cells in four grids: renal function, urine,
 * electrolyte and blood markers. Each grid is backed by biomarker rows loaded from the local
 * LitePal table. Tapping a numeric cell opens a shared bottom dialog with a TuneWheel, and tapping
 * a urine cell opens an option list. The chosen value is colored against its reference range, and
 * a confirmed first renal value also recalculates and shows a GFR stage. Grid taps set
 * selectedType, selectedIndex, renalFunctionList and the cell views, and the wheel listener and
 * confirm button read them, so a tap must come first. Save writes rows locally, uploads them,
 * requests points and returns to the record list.
 */
package com.velsaria.syouhui.activity.home.health;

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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.PhysicalCommonAdapter;
import com.velsaria.syouhui.adapter.UrineParamsAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.UmengEventStatistics;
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
import java.util.Map;

import org.litepal.crud.DataSupport;

public class CheckRecordInfoActivity extends BaseActivity {
    public static final String TAG = "CheckRecordInfoActivity";
    private TextView mAppBarTitle;
    private TextView mAppBarBtn;
    private ImageView mAppBarBack;
    private TextView mValue;
    private TextView tv_desc;
    private ImageView mQustion;
    private LinearLayout mllShape;
    private Dialog mQuestionDialog;
    private Button mClose;
    private ListView lv_edema;
    private boolean is_p_sick = false;
    private List<SwsExaminationList> mlist;
    /**
     * False while the wheel is scrolling, so the range helpers recolor the dialog value as a
     * preview; the confirm button sets it true so they color the tapped grid cell and show its
     * unit instead.
     */
    private Boolean flag = false;
    String date;

    /**
     * Per-group abnormal flags, each holding the result of the most recent range check that
     * touched it; HttpUpLoadInfo sends is_e_sick as 1 when any of them is true.
     */
    private boolean rfState = false;
    private boolean urineState = false;
    /**
     * Abnormal flags for the two urine rows (index 0 and 1), OR-ed into urineState so either row
     * being positive marks the urine group abnormal.
     */
    private boolean[] urineStates = new boolean[2];
    private boolean eleState = false;
    private boolean bloodState = false;

    private InnerGridView mRf;
    private PhysicalCommonAdapter mRfAdapter;
    List<Biomarker> rfList;
    List<Biomarker> urineList;
    List<Biomarker> eleList;
    List<Biomarker> bloodList;
    private InnerGridView mUrine;
    private InnerGridView mEle;
    private InnerGridView mBlood;
    private PhysicalCommonAdapter mUrineAdapter;
    private PhysicalCommonAdapter mEleAdapter;
    private PhysicalCommonAdapter mBloodAdapter;
    UrineParamsAdapter urineadapter;
    private Dialog mSubCategorySelector;
    private Dialog mEdemaSelector;
    private TuneWheel SubCategoryRule;
    private TextView tvSubCategoryValue;
    private TextView tvSubCategoryUnit;
    private TextView tvSubCategoryName;


    private Button SubCategoryCancle;
    private Button SubCategoryConfirm;
    TextView tvName;
    /**
     * Group of the last numeric cell tapped: 1 renal, 2 electrolyte, 3 blood, -1 before any tap;
     * urine taps leave it unchanged.
     */
    int selectedType = -1;
    /**
     * Position of the last tapped cell inside its grid, used as the index into that grid's
     * biomarker list.
     */
    int selectedIndex = -1;
    /**
     * Biomarker list of the group last opened in the wheel dialog; ShowRuleValue and
     * ShowRuleDefaultValue look up ranges in it by selectedIndex.
     */
    List<Biomarker> renalFunctionList;
    TextView tvRfValue;
    TextView tvRfUnit;
    TextView tvEleValue;
    TextView tvEleUnit;
    TextView tvBloodValue;
    TextView tvBloodUnit;

    private UserSharePreference userSp;
    private String uid;
    String time;
    long tempdate;
    String month;
    /**
     * Last split of a "#"-separated range text from InsertSql, first part for "男" and second for
     * the other case; it keeps its value between calls.
     */
    String[] ruleParts = new String[0];
    /**
     * Rows built on save; every insert goes to index 0, so the list ends up in reverse order of
     * the checks in the save handler.
     */
    private List<PhysicalExaminationDate> insertlist;
    String name;
    String remark;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }
    private Gson gson;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_record_info);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        mValue = (TextView) findViewById(R.id.tv_value);
        mQustion = (ImageView) findViewById(R.id.iv_qustion);
        mllShape = (LinearLayout) findViewById(R.id.ll_shape);
        mRf = (InnerGridView) findViewById(R.id.gv_rf);
        mUrine = (InnerGridView) findViewById(R.id.gv_urine);
        mEle = (InnerGridView) findViewById(R.id.gv_ele);
        mBlood = (InnerGridView) findViewById(R.id.gv_blood);

        //数据填写
        LayoutInflater inflater = LayoutInflater.from(this);


        //SubCategory Selector
        View creatinine = inflater.inflate(R.layout.creatinine_view, null);
        // One bottom dialog shared by all numeric groups; initRule reconfigures its wheel, name,
        // unit and value on every tap.
        mSubCategorySelector = DialogCreator.createNormalDialog(this, creatinine, DialogCreator.Position.BOTTOM);

        tvSubCategoryValue = (TextView) creatinine.findViewById(R.id.subcategory_value);
        tvSubCategoryName = (TextView) creatinine.findViewById(R.id.tv_subcategory);
        SubCategoryRule = (TuneWheel) creatinine.findViewById(R.id.rule_subcategory);
        SubCategoryCancle = (Button) creatinine.findViewById(R.id.subcategory_cancel);
        SubCategoryConfirm = (Button) creatinine.findViewById(R.id.subcategory_confirm);
        tvSubCategoryUnit = (TextView) creatinine.findViewById(R.id.subcategory_unit);

        //edema Selector
        View urine = inflater.inflate(R.layout.common_list, null);
        // Bottom list dialog for the two urine rows, filled in initialization with the options
        // from StaticData.getUrineParams.
        mEdemaSelector = DialogCreator.createNormalDialog(this, urine, DialogCreator.Position.BOTTOM);
        lv_edema = (ListView) urine.findViewById(R.id.lv_list);

        //Question Dialog
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_gfr_standard, null);
        mClose = (Button) dialogView.findViewById(R.id.btn_close);
        mQuestionDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.CENTER);

    }

    @Override
    protected void initialization() {
        mlist = new ArrayList<>();
        gson = new Gson();
        Intent in=getIntent();
        // Record metadata passed in by the caller and copied unchanged into the saved rows and the
        // summary record; tempdate is 0 when the extra is missing.
        date = in.getStringExtra("date");
        name = in.getStringExtra("hospitalName");
        time = in.getStringExtra("time");
        month = in.getStringExtra("month");
        tempdate = in.getLongExtra("tempdate",0);
        remark = in.getStringExtra("remark");
        initAppBar();
        uid = String.valueOf(MyApplication.getInstance().getUserId());
        insertlist = new ArrayList<>();
        //rfList initialization
        userSp = new UserSharePreference(this);
        // Loads biomarker rows by their ids; list order is grid order, and the save handler and
        // range checks both rely on fixed positions (rfList index 0 drives the GFR display).
        rfList = DataSupport.findAll(Biomarker.class, 2, 3);
        urineList = DataSupport.findAll(Biomarker.class, 8, 9);
        eleList = DataSupport.findAll(Biomarker.class, 17, 18, 19, 21);
        bloodList = DataSupport.findAll(Biomarker.class, 24, 25, 27);

        // Initial GFR text, stage-1 message and stage-1 color shown before any creatinine value is
        // confirmed; the background cast requires ll_shape to use a shape drawable.
        mValue.setText("840.09");
        GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
        bgShape.setColor(getResources().getColor(R.color.one));
        tv_desc.setText("您的GFR为 1 期，为正常范围");
        urineadapter = new UrineParamsAdapter(this, StaticData.getUrineParams());
        lv_edema.setAdapter(urineadapter);

        // Each grid gets its own adapter over its list, so a grid position maps one-to-one onto an
        // index in the matching list.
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

        mRf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Renal tap: records the group, clears flag so the wheel previews in the dialog,
                // keeps the cell's value and unit views for confirm, then opens the wheel.
                renalFunctionList = rfList;
                flag = false;
                selectedType = 1;
                selectedIndex = position;
                tvRfValue = (TextView) view.findViewById(R.id.tv_add_creatinine_value);
                tvRfUnit = (TextView) view.findViewById(R.id.tv_add_creatinine_unit);
                initRule(position, rfList);

            }
        });
        // Urine tap sets only selectedIndex and the cell's value view; the option list handler
        // then writes into tvName.
        mUrine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                tvName = (TextView) view.findViewById(R.id.tv_add_urine_protein_value);
                mEdemaSelector.show();
            }
        });
        mEle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Electrolyte tap; selectedType 2 makes confirm and the wheel use the low/high
                // range path in ShowRuleDefaultValue.
                renalFunctionList = eleList;
                tvEleValue = (TextView) view.findViewById(R.id.tv_add_na_value);
                tvEleUnit = (TextView) view.findViewById(R.id.tv_add_ele_unit);
                selectedType = 2;
                flag = false;
                selectedIndex = position;
                initRule(position, eleList);
            }
        });
        mBlood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blood tap; rows 0 and 1 use sex-split ranges and row 2 uses low/high values, as
                // split in the confirm and wheel handlers.
                renalFunctionList = bloodList;
                tvBloodValue = (TextView) view.findViewById(R.id.tv_add_red_cell_count_value);
                tvBloodUnit = (TextView) view.findViewById(R.id.tv_add_blood_unit);
                selectedType = 3;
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
        SubCategoryConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting flag before the range helpers run makes them color the grid cell rather
                // than the dialog value.
                flag = true;
                String value = tvSubCategoryValue.getText().toString();
                String unit = tvSubCategoryUnit.getText().toString();
                // The dialog text comes from initRule or the wheel preview as a double's string
                // form; non-numeric text would make parseDouble throw.
                double tempValue = Double.parseDouble(value);
                if (selectedType == 1) {
                    tvRfValue.setText(value);
                    ShowRuleValue(selectedType, selectedIndex, tempValue, tvRfValue, flag, tvRfUnit, unit);
                    // Only the first renal row is treated as creatinine, so confirming the second
                    // renal row leaves the GFR display unchanged.
                    if (selectedIndex==0) {
                        //确认肌酐值后显示GFR值
                            showGFRValue(value);

                    }
                    mSubCategorySelector.dismiss();
                }  else if (selectedType == 2) {
                    tvEleValue.setText(value);
                    ShowRuleDefaultValue(selectedType, selectedIndex, tempValue, tvEleUnit, unit, flag, tvEleValue);
                    mSubCategorySelector.dismiss();
                }else if (selectedType == 3) {
                    if(tvBloodValue!=null){
                        tvBloodValue.setText(value);

                    }
                    // Blood rows 0 and 1 pass a null unit view, so no unit is shown for them; row
                    // 2 shows its unit through ShowRuleDefaultValue.
                    if(selectedIndex==0||selectedIndex==1){
                        ShowRuleValue(selectedType, selectedIndex, tempValue, tvBloodValue, flag, null, "");

                    }else if(selectedIndex==2){
                        ShowRuleDefaultValue(selectedType, selectedIndex, tempValue, tvBloodUnit, unit, flag, tvBloodValue);
                    }
                    mSubCategorySelector.dismiss();
                }
            }
        });
        lv_edema.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The urine adapter's items are read as strings; showValueAndColor maps them to
                // colors and the abnormal flag.
                String value = (String) parent.getAdapter().getItem(position);
                //每个状态改变之后的逻辑
                if (selectedIndex == 0) {
                    //尿蛋白
                    showValueAndColor(tvName, value);
                } else if (selectedIndex == 1) {
                    //尿常规潜血
                    showValueAndColor(tvName, value);
                }
            }
        });

        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAt returns laid-out child views by position, so every cell of the four
                // grids must be laid out here; a missing child gives null and the findViewById
                // calls would throw.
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

                // A cell still showing "添加" was never filled; if all eleven are untouched, nothing
                // is saved and a "fill at least one" toast is shown.
                if (CrValue.equals("添加") && UaValue.equals("添加") && UrineProteinValue.equals("添加") && UrineOccultBloodValue.equals("添加") && KaValue.equals("添加") && NaValue.equals("添加") && CaValue.equals("添加") && PValue.equals("添加") && RBCValue.equals("添加") && HbValue.equals("添加") && WBCValue.equals("添加")
                        ) {
                    showShortToast("至少填写一项");
                } else {
                    // Rows with sex-split ranges (both renal rows and blood rows 0 and 1) go
                    // through InsertSql, the rest through InsertDefalutSql. For example, if only
                    // Cr and Ka are filled, insertlist ends as [Ka, Cr].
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
                    // One summary record for the whole report, stamped with the current local time
                    // in yyyy-MM-dd HH:mm:ss.
                    mlist.add(new SwsExaminationList(uid, time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 1, 1, "0",name,tempdate,remark,date));
                    // Local rows are saved before the uploads start, so a network failure still
                    // leaves the report stored on the device.
                    DataSupport.saveAll(insertlist);
                    DataSupport.saveAll(mlist);
                    addIntegral();
                    HttpUpLoadInfo(insertlist);
                    UmengEventStatistics.eventStatistics(CheckRecordInfoActivity.this, UmengEvent.EVENT_ADD_CHECK_REPORT);
                    // CLEAR_TOP brings an existing record list back to the top and removes
                    // activities above it; the TAG extra tells it where the call came from.
                    Intent in = new Intent(CheckRecordInfoActivity.this, CheckRcordActivity.class);
                    in.putExtra("TAG", "CheckRecordInfoActivity");
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();

                }
            }
        });

    }

    /**
     * Posts every row in insertlist with the session credentials as form parameters; the server
     * result is only shown as a toast on failure.
     */
    private void HttpUpLoadInfo(List<PhysicalExaminationDate> insertlist) {
        Map<String, String> params = new HashMap<String, String>();
        HashMap json = new HashMap();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());

        // The flags reflect whichever checks ran last, including wheel previews and urine option
        // picks, not a fresh check of every saved cell.
        if (rfState == false && eleState == false && bloodState == false && urineState == false) {
            params.put("is_e_sick", String.valueOf(0));
        } else {
            params.put("is_e_sick", String.valueOf(1));
        }
        // Each row becomes a map of six fields stored under its position as a string key ("0",
        // "1", ...), so "values" is sent as a JSON object, not an array; a row that throws is
        // printed and left out.
        for (int i = 0; i < insertlist.size(); i++) {

            try {

                PhysicalExaminationDate examTemp = insertlist.get(i);
                HashMap jo = new HashMap();
                jo.put("uid", examTemp.getUid());
                jo.put("lid", examTemp.getLid());
                jo.put("cid", examTemp.getCid());
                jo.put("ccid", examTemp.getCcid());
                jo.put("cvalue", examTemp.getCvalue());
                jo.put("isValid", examTemp.getIsValid());
                json.put(String.valueOf(i), jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.put("values", gson.toJson(json));

        String url = "https://203.0.113.10:8693/v9/cogradient/setExamValuesUpdate";
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (!responseResult.isReqSuccess()) {
                            Toast.makeText(getApplicationContext(), responseResult.getErrorData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
        VolleyController.getInstance(this).addToQueue(post);
    }

    /**
     * Builds a row whose reference text is tempValue plus unit and whose low/high bounds are taken
     * straight from the biomarker; the entry is pushed to the front of insertlist.
     */
    private void InsertDefalutSql(String urineProteinValue, int index, List<Biomarker> urineList) {
        Log.d("ccaa", urineProteinValue);
        insertlist.add(0, new PhysicalExaminationDate(uid, urineList.get(index).getPid() + "", urineList.get(index).getCid() + "",
                urineProteinValue, time, 1, 1, urineList.get(index).getName() + "", urineList.get(index).getTempValue() + urineList.get(index).getUnit(), 0, "", urineList.get(index).getModel(), urineList.get(index).getRuleMacValue(), urineList.get(index).getRuleMinValue(), urineList.get(index).getDefaultValue(), urineList.get(index).getUnit(),urineList.get(index).getLowValue(), urineList.get(index).getHighValue(),""));
    }

    /**
     * tempValue is expected to hold two "low-high" ranges joined by "#", the first used when the
     * gender is "男". For example, "53-106#44-97" gives d = ["53","106"] for that case. The chosen
     * range plus unit is stored as text, and its ends are parsed as the low/high bounds.
     */
    private void InsertSql(String CreatinineValue, int index, List<Biomarker> rfList) {


        // Without a "#", ruleParts keeps the split from an earlier call, or stays empty on the
        // first call.
        if (rfList.get(index).getTempValue().contains("#")) {
            ruleParts = rfList.get(index).getTempValue().split("#");
        }
        if (userSp.getUserGender().equals("男")) {
            String[] d = ruleParts[0].split("-");
            insertlist.add(0,new PhysicalExaminationDate(uid, rfList.get(index).getPid() + "", rfList.get(index).getCid() + "",
                    CreatinineValue, time, 1, 1, rfList.get(index).getName() + "", ruleParts[0] + rfList.get(index).getUnit(), 0, "", rfList.get(index).getModel(), rfList.get(index).getRuleMacValue(), rfList.get(index).getRuleMinValue(), rfList.get(index).getDefaultValue(), rfList.get(index).getUnit(), Double.parseDouble(d[0]),Double.parseDouble(d[1]),""));



        } else {
            String[] d = ruleParts[1].split("-");

            insertlist.add(0,new PhysicalExaminationDate(uid, rfList.get(index).getPid() + "", rfList.get(index).getCid() + "",
                    CreatinineValue, time, 1, 1, rfList.get(index).getName() + "", ruleParts[1] + rfList.get(index).getUnit(), 0, "", rfList.get(index).getModel(), rfList.get(index).getRuleMacValue(), rfList.get(index).getRuleMinValue(), rfList.get(index).getDefaultValue(), rfList.get(index).getUnit(), Double.parseDouble(d[0]),Double.parseDouble(d[1]),""));
        }
    }

    private void showGFRValue(String value) {
        // "0.0" is the string form of a zero double, so a zero creatinine resets the display to
        // the initial stage-1 state instead of computing.
        if(!value.equals("0.0")) {
            Double creatinineValue = Double.parseDouble(value);
            // GFR = a * (c / b)^e * 0.993^age, with c the value divided by 88.41. For "男": a=141,
            // b=0.9, e=-0.411 when c<=0.9, else -1.209. Otherwise: a=144, b=0.7, e=-0.329 when
            // c<=0.7, else -1.209. Example: 88.41 for "男" aged 50 gives c=1.0, so e=-1.209 and 141
            // * 0.880 * 0.704 ≈ 87.4, which is stage 2.
            double cResult = creatinineValue / 88.41;
            int aInt;
            double bDouble;
            double cDouble;
            if (userSp.getUserGender().equals("男")) {
                aInt = 141;
                bDouble = 0.9;
                if (cResult <= 0.9) {
                    cDouble = -0.411;
                } else {
                    cDouble = -1.209;
                }
            } else {
                aInt = 144;
                bDouble = 0.7;
                if (cResult <= 0.7) {
                    cDouble = -0.329;
                } else {
                    cDouble = -1.209;
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("y");

            int current = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));

            // The stored birthday is in seconds, hence the *1000 for Date milliseconds; age is a
            // plain difference of calendar years, ignoring month and day.
            int birth = Integer.parseInt(sdf.format(userSp.getUserBirthday() * 1000L));
            int Age = current - birth;
            double GFR = aInt * Math.pow(cResult / bDouble, cDouble) * Math.pow(0.993, Age);
            BigDecimal bigGfr = new BigDecimal(GFR);
            // Rounded half-up to two decimals before the stage thresholds, so a raw 89.995 becomes
            // 90.0 and falls into stage 1.
            double GFR2 = bigGfr.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            mValue.setText(GFR2 + "");
            // Stage bands on the rounded value: >=90 is 1, >=60 is 2, >=30 is 3, >=15 is 4, below
            // 15 is 5. Each band sets both the message and the matching background color.
            if (GFR2 >= 90.0) {
                tv_desc.setText("您的GFR为 1 期，为正常范围");
                GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
                bgShape.setColor(getResources().getColor(R.color.one));
            } else if (GFR2 >= 60.0) {
                GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
                bgShape.setColor(getResources().getColor(R.color.two));
                tv_desc.setText("您的GFR为 2 期，肾轻度损伤，请及时咨询医生");
            } else if (GFR2 >= 30.0) {
                GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
                bgShape.setColor(getResources().getColor(R.color.three));
                tv_desc.setText("您的GFR为 3 期，肾中度损伤，请及时咨询医生");
            } else if (GFR2 >= 15.0) {
                GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
                bgShape.setColor(getResources().getColor(R.color.four));
                tv_desc.setText("您的GFR为 4 期，肾重度损伤，请及时就医");
            } else if (GFR2 < 15.0) {
                GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
                bgShape.setColor(getResources().getColor(R.color.five));
                tv_desc.setText("您的GFR为 5 期，肾脏衰竭，请及时就医");
            }
        } else{
            mValue.setText("486.16");
            tv_desc.setText("您的GFR为 1 期，为正常范围");
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.one));
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Live preview while the wheel turns; flag is false after a grid tap, so the helpers
        // recolor the dialog value. Type -1 keeps ShowRuleDefaultValue from touching eleState or
        // bloodState, but ShowRuleValue treats -1 as non-blood and updates rfState. Blood rows 0
        // and 1 pass 3 and update bloodState.
        SubCategoryRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                if (selectedType == 1) {
                    ShowRuleValue(-1, selectedIndex, value, tvSubCategoryValue, flag, null, "");
                } else if (selectedType==2){
                    ShowRuleDefaultValue(-1, selectedIndex, value, null, "", flag, null);
                } else if(selectedType==3){
                    if(selectedIndex==0||selectedIndex==1) {
                        ShowRuleValue(selectedType, selectedIndex, value, tvSubCategoryValue, flag, null, "");
                    }else if(selectedIndex==2){
                        ShowRuleDefaultValue(-1, selectedIndex, value, null, "", flag, null);
                    }

                }
            }
        });

    }

    /**
     * "-" is normal (theme color, not abnormal), and "+" up to "++++" are abnormal (high color).
     * Any other text keeps the earlier color and urineState. The result is stored for the current
     * urine row and then OR-ed across both rows. The dialog closes even when no cell view is set.
     */
    private void showValueAndColor(TextView mAddUrineProyeinValue, String value) {
        if (mAddUrineProyeinValue != null) {
            mAddUrineProyeinValue.setText(value + "");
            if (mAddUrineProyeinValue.getText().toString().equals("-")) {
                urineState = false;
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.theme_color));
            } else if (mAddUrineProyeinValue.getText().toString().equals("+")) {
                urineState = true;
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            } else if (mAddUrineProyeinValue.getText().toString().equals("++")) {
                urineState = true;
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            } else if (mAddUrineProyeinValue.getText().toString().equals("+++")) {
                urineState = true;
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            } else if (mAddUrineProyeinValue.getText().toString().equals("++++")) {
                urineState = true;
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            }
            urineStates[selectedIndex] = urineState;
            urineState = urineStates[0] || urineStates[1];
        }
        mEdemaSelector.dismiss();
    }

    /**
     * Compares value against the biomarker's low and high bounds; a value equal to either bound
     * counts as normal. Only type 2 or 3 updates eleState or bloodState. The dialog value field is
     * written in every branch. When flag is false, only the dialog text is colored; when true, the
     * cell text is colored and its unit shown.
     */
    private void ShowRuleDefaultValue(int type, int index, double value, TextView tvEleUnit, String unit, Boolean flag, TextView tvEleValue) {
        if (value < renalFunctionList.get(index).getLowValue()) {
            if(type==2) {
                eleState = true;
            }else if(type==3){
                bloodState=true;
            }
            tvSubCategoryValue.setText(value + "");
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
        } else if (value > renalFunctionList.get(index).getHighValue()) {
            if(type==2) {
                eleState = true;
            }else if(type==3){
                bloodState=true;
            }
            tvSubCategoryValue.setText(value + "");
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
            if(type==2) {
                eleState = false;
            }else if(type==3){
                bloodState=false;
            }
            tvSubCategoryValue.setText(value + "");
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
     * Uses the sex-split "low-high#low-high" range from tempValue; without a "#", nothing changes.
     * The tvSubCategoryValue parameter hides the field: during preview it is the dialog value, at
     * confirm the grid cell. Type 3 drives bloodState, and any other type drives rfState.
     */
    private void ShowRuleValue(int type,int index, double value, TextView tvSubCategoryValue, Boolean flag, TextView mUnit, String unit) {
        if (renalFunctionList.get(index).getTempValue().contains("#")) {
            String[] d = renalFunctionList.get(index).getTempValue().split("#");
            if (userSp.getUserGender().equals("男")) {
                String[] v = d[0].split("-");
                if (value < Double.parseDouble(v[0])) {
                    if(type==3){
                        bloodState=true;
                    }else {
                        rfState = true;

                    }
                    if (!flag) {
                        tvSubCategoryValue.setText(value + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }
                } else if (value > Double.parseDouble(v[1])) {
                    if(type==3){
                        bloodState=true;
                    }else {
                        rfState = true;

                    }

                    if (!flag) {
                        tvSubCategoryValue.setText(value + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }
                } else {
                    // In this "男" branch an in-range value clears the state flag only when flag is
                    // false; the other branch below clears it in both cases.
                    if (!flag) {
                        if(type==3){
                            bloodState=false;
                        }else {
                            rfState = false;

                        }
                        tvSubCategoryValue.setText(value + "");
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
                if (value < Double.parseDouble(v[0])) {
                    if(type==3){ bloodState=true; }else { rfState = true; }
                    if (!flag) {
                        tvSubCategoryValue.setText(value + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }
                } else if (value > Double.parseDouble(v[1])) {
                    if(type==3){ bloodState=true; }else { rfState = true; }
                    if (!flag) {
                        tvSubCategoryValue.setText(value + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                    } else {
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                        if (mUnit != null) {
                            mUnit.setVisibility(View.VISIBLE);
                            mUnit.setText(unit);
                        }
                    }
                } else {
                    if(type==3){ bloodState=false; }else { rfState = false; }
                    if (!flag) {
                        tvSubCategoryValue.setText(value + "");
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
     * 保存用户化验单记录 获得积分
     */
    public void addIntegral() {
        String url = "https://203.0.113.10:8693/v9/score/paperRecords";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        // A successful reply triggers nothing here; only a network failure is reported to the
        // user.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showShortToast(getString(R.string.network_error));
                    }
                });
        VolleyController.getInstance(this).addToQueue(request);
    }

    private void initRule(int i, List<Biomarker> renalFunctionList) {
        // Sets the wheel's start, minimum, maximum and model from the tapped biomarker. The dialog
        // text is reset to the default in normal color, so confirming without scrolling submits
        // that default value.
        SubCategoryRule.initViewParam(renalFunctionList.get(i).getDefaultValue(), renalFunctionList.get(i).getRuleMinValue(), renalFunctionList.get(i).getRuleMacValue(), renalFunctionList.get(i).getModel());

        tvSubCategoryUnit.setText(renalFunctionList.get(i).getUnit());
        tvSubCategoryName.setText(renalFunctionList.get(i).getName());

        tvSubCategoryValue.setText(renalFunctionList.get(i).getDefaultValue() + "");
        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
        mSubCategorySelector.show();
    }

}
