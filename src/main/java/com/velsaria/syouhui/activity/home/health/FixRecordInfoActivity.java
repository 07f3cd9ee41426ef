/*
 * Shows one saved lab report, picked by the "lid" intent extra, for the current user and lets each
 * value be edited and written back to the local LitePal database. initialization loads the rows
 * for category ids 101 to 104, fills their display fields from Biomarker rows through getInfo, and
 * gives each non-empty category its own grid, hiding the card of any empty one. A tap on a numeric
 * grid item stores the category in mType, the row index in mPosition and the list in
 * renalFunctionList, then opens the ruler dialog. The wheel listener and the confirm button read
 * those three fields, so a tap must come before either. Urine items use a list dialog instead, and
 * a renal row with ccid 10101 also drives the GFR card.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.FixBloodRecordInfoAdapter;
import com.velsaria.syouhui.adapter.FixEleRecordInfoAdapter;
import com.velsaria.syouhui.adapter.FixRecordInfoAdapter;
import com.velsaria.syouhui.adapter.FixUrineRecordInfoAdapter;
import com.velsaria.syouhui.adapter.UrineParamsAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.velsaria.syouhui.widget.TuneWheel;
import com.studio.jframework.widget.InnerGridView;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FixRecordInfoActivity extends BaseActivity {
    private InnerGridView mRf,mUrine,mEle,mBlood;
    private CardView mCardViewOne, mCardViewTwo, mCardViewThree, mCardViewFour;
    private ListView lv_edema;
    /**
     * Each dialog is built once in findViews and then shown and dismissed again and again; its
     * inner views are kept in the fields around it.
     */
    private Dialog mSubCategorySelector ,mEdemaSelector,mQuestionDialog;
    private TextView tvSubCategoryValue, tvSubCategoryName, tvSubCategoryUnit,mAppBarTitle,mAppBarBtn,tv_desc,mValue;
    /**
     * Ruler widget inside the numeric dialog; its value listener is registered in
     * doMoreInOnCreate, and initRule reconfigures it for each tapped row.
     */
    private TuneWheel SubCategoryRule;

    private ImageView mAppBarBack,mQustion;
    private Button SubCategoryCancle, SubCategoryConfirm ,mClose;

    private FixRecordInfoAdapter mRfAdapter;
    private FixUrineRecordInfoAdapter mUrineAdapter;
    private FixEleRecordInfoAdapter mEleAdapter;
    private FixBloodRecordInfoAdapter mAdapter;
    private UrineParamsAdapter urineadapter;
    private LinearLayout mllShape;
    private UserSharePreference userSp;
    /**
     * Report id taken from the intent; every query and update in this class filters on it together
     * with the current user id.
     */
    String lid;
    /**
     * mType is 1 for the renal list, 2 for the 103 list, 3 for the 104 list and -1 until the first
     * tap; mPosition is the tapped index within that list. Both keep their values after a dialog
     * closes.
     */
    int mType = -1, mPosition = -1;
    /**
     * The temp lists hold the raw query results. The others are the same list objects after
     * getInfo reversed and filled them, and they stay null when a query found nothing.
     */
    List<PhysicalExaminationDate> rflist, urinemlist, elelist, bloodmlist, tempRflist, tempUrinemlist, tempElelist, tempBloodmlist;

    /**
     * Value views inside the most recently tapped grid cell, kept so that confirm can write the
     * new value straight into the visible cell.
     */
    TextView tvRfValue, tvName, tvEleValue, tvBloodValue;
    /**
     * Points at whichever of rflist, elelist or bloodmlist was tapped last. The colouring methods
     * index it with mPosition, so it must be the list that mPosition came from.
     */
    List<PhysicalExaminationDate> renalFunctionList;
    private RelativeLayout rl;
    /**
     * False while the wheel is moving and true once confirm is pressed; the colouring methods use
     * it to choose between painting the dialog value and painting the grid cell.
     */
    private Boolean flag = false;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_fix_record_info);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mRf = (InnerGridView) findViewById(R.id.gv_rf);
        mUrine = (InnerGridView) findViewById(R.id.gv_urine);
        mEle = (InnerGridView) findViewById(R.id.gv_ele);
        mBlood = (InnerGridView) findViewById(R.id.gv_blood);
        mCardViewOne = (CardView) findViewById(R.id.card_one);
        mCardViewTwo = (CardView) findViewById(R.id.card_two);
        mCardViewThree = (CardView) findViewById(R.id.card_three);
        mCardViewFour = (CardView) findViewById(R.id.card_four);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        mValue= (TextView) findViewById(R.id.tv_value);
        mQustion= (ImageView) findViewById(R.id.iv_qustion);
        mllShape = (LinearLayout) findViewById(R.id.ll_shape);
        rl = (RelativeLayout) findViewById(R.id.rl);
        // Builds three dialogs: a bottom ruler for numeric values, a bottom list for urine results
        // and a centred explanation dialog opened from the question icon.
        LayoutInflater inflater = LayoutInflater.from(this);
        View creatinine = inflater.inflate(R.layout.creatinine_view, null);
        mSubCategorySelector = DialogCreator.createNormalDialog(this, creatinine, DialogCreator.Position.BOTTOM);
        tvSubCategoryValue = (TextView) creatinine.findViewById(R.id.subcategory_value);
        tvSubCategoryName = (TextView) creatinine.findViewById(R.id.tv_subcategory);
        SubCategoryRule = (TuneWheel) creatinine.findViewById(R.id.rule_subcategory);
        SubCategoryCancle = (Button) creatinine.findViewById(R.id.subcategory_cancel);
        SubCategoryConfirm = (Button) creatinine.findViewById(R.id.subcategory_confirm);
        tvSubCategoryUnit = (TextView) creatinine.findViewById(R.id.subcategory_unit);
        View urine = inflater.inflate(R.layout.common_list, null);
        mEdemaSelector = DialogCreator.createNormalDialog(this, urine, DialogCreator.Position.BOTTOM);
        lv_edema= (ListView) urine.findViewById(R.id.lv_list);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_gfr_standard, null);
        mClose = (Button) dialogView.findViewById(R.id.btn_close);
        mQuestionDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.CENTER);
    }

    @Override
    protected void initialization() {
        // Starts as an empty list and is replaced by a real list on the first numeric tap, before
        // any code indexes it.
        renalFunctionList=new ArrayList<>();
        userSp = new UserSharePreference(this);
        tempRflist=new ArrayList<>();
        tempUrinemlist=new ArrayList<>();
        tempElelist=new ArrayList<>();
        tempBloodmlist =new ArrayList<>();
        initAppBar();
        lid = getIntent().getStringExtra("lid");
        // Each query matches the report, the user and one category id. The urine query also keeps
        // only ccid values below 10203.
        tempRflist= DataSupport.where("lid = ? and uid = ? and  cid =? ", lid,String.valueOf(MyApplication.getInstance().getUserId()),"101").find(PhysicalExaminationDate.class);
        tempUrinemlist= DataSupport.where("lid = ? and uid = ? and  cid = ? and ccid < ?", lid,String.valueOf(MyApplication.getInstance().getUserId()),"102","10203").find(PhysicalExaminationDate.class);
        tempElelist= DataSupport.where("lid = ? and uid = ? and  cid =?", lid,String.valueOf(MyApplication.getInstance().getUserId()),"103").find(PhysicalExaminationDate.class);
        tempBloodmlist= DataSupport.where("lid = ? and uid = ? and  cid =?", lid,String.valueOf(MyApplication.getInstance().getUserId()),"104").find(PhysicalExaminationDate.class);
        // getInfo is skipped for an empty result, so the matching display list stays null and its
        // card is hidden further down.
        if(tempRflist.size()!=0){
            rflist=getInfo(tempRflist);
        }
        if(tempUrinemlist.size()!=0){
            urinemlist=getInfo(tempUrinemlist);
        }
        if(tempElelist.size()!=0){
            elelist=getInfo(tempElelist);
        }
        if(tempBloodmlist.size()!=0){
            bloodmlist=getInfo(tempBloodmlist);
        }
        // Any renal row with ccid 10101 reveals the GFR card and computes it from that row's
        // stored value. If several rows match, the last one processed sets what is shown.
        if(tempRflist.size()!=0&&tempRflist!=null){
            for (int i=0;i<tempRflist.size();i++){
                if(tempRflist.get(i).getCcid().equals("10101")){
                    rl.setVisibility(View.VISIBLE);
                    mllShape.setVisibility(View.VISIBLE);
                    showGFRValue(tempRflist.get(i).getCvalue());
                }
            }
        }
        // An adapter is attached only when the list has rows. Otherwise the card is set to GONE,
        // so no item click can arrive for a null list.
        if(rflist!=null&&rflist.size()!=0){
            mRfAdapter = new FixRecordInfoAdapter(this,rflist);
            mRf.setAdapter(mRfAdapter);
        }else {
            mCardViewOne.setVisibility(View.GONE);
        }
        if(urinemlist!=null&&urinemlist.size()!=0){
            mUrineAdapter = new FixUrineRecordInfoAdapter(this,urinemlist);
            mUrine.setAdapter(mUrineAdapter);
        }else {
            mCardViewTwo.setVisibility(View.GONE);
        }
        if(elelist!=null&&elelist.size()!=0){
            mEleAdapter=new FixEleRecordInfoAdapter(this,elelist);
            mEle.setAdapter(mEleAdapter);
        }else {
            mCardViewThree.setVisibility(View.GONE);
        }
        if(bloodmlist!=null&& bloodmlist.size()!=0){
            mAdapter = new FixBloodRecordInfoAdapter(this, bloodmlist);
            mBlood.setAdapter(mAdapter);
        }else {
            mCardViewFour.setVisibility(View.GONE);
        }
        // The urine dialog lists the fixed choices from StaticData. The chosen string is stored
        // exactly as shown.
        urineadapter = new UrineParamsAdapter(this, StaticData.getUrineParams());
        lv_edema.setAdapter(urineadapter);
    }

    private void initAppBar(){
        mAppBarTitle.setText("化验单记录");
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("保存");
    }
    @Override
    protected void bindEvent() {

        SubCategoryCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubCategorySelector.dismiss();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mQuestionDialog.dismiss();
            }
        });
        mQustion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestionDialog.show();
            }
        });
        // Confirm takes the text the dialog currently shows, which the wheel listener keeps
        // current, and parses it as a double. Setting flag first makes the colouring calls below
        // paint the grid cell rather than the dialog.
        SubCategoryConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag=true;
                String value= tvSubCategoryValue.getText().toString();
                double tempValue = Double.parseDouble(value);
                if(mType == 1) {
                    tvRfValue.setText(value);
                    ContentValues fixValue=new ContentValues();
                    fixValue.put("cvalue",value);
                    // Status 1, as the entry screen stores new rows: not yet sent, so the sync sends the edit.
                    fixValue.put("status","1");
                    // The update matches by ccid, not by row id, so every row of that biomarker in
                    // this report for this user receives the new value.
                    DataSupport.updateAll(PhysicalExaminationDate.class, fixValue, "ccid = ? and lid = ? and uid = ?",rflist.get(mPosition).getCcid(),lid, String.valueOf(MyApplication.getInstance().getUserId()));
                    // An interval that contains "#" holds separate ranges by gender and goes to
                    // ShowRuleValue; any other interval is a single low-high range.
                    if(renalFunctionList.get(mPosition).getInterval().contains("#")){
                        ShowRuleValue(mPosition, tempValue,tvRfValue,flag);
                    }else {
                        ShowRuleDefaultValue(mPosition, tempValue,flag,tvRfValue);
                    }
                    mSubCategorySelector.dismiss();
                    // Editing the 10101 row recomputes the GFR card from the newly confirmed
                    // value.
                    if(renalFunctionList.get(mPosition).getCcid().equals("10101")){
                        showGFRValue(value);
                    }
                }else if(mType == 2){
                    // The 103 list always uses the single-range check and has no gender split.
                    tvEleValue.setText(value);
                    ShowRuleDefaultValue(mPosition, tempValue,flag,tvEleValue);
                    mSubCategorySelector.dismiss();
                    ContentValues fixValue=new ContentValues();
                    fixValue.put("cvalue",value);
                    fixValue.put("status","1");
                    DataSupport.updateAll(PhysicalExaminationDate.class, fixValue, "ccid = ? and lid = ? and uid = ?",elelist.get(mPosition).getCcid(),lid, String.valueOf(MyApplication.getInstance().getUserId()));
                }
                else if(mType ==3) {
                    if(tvBloodValue!=null){
                        tvBloodValue.setText(value);
                    }
                    ContentValues fixValue=new ContentValues();
                    fixValue.put("cvalue",value);
                    fixValue.put("status","1");
                    DataSupport.updateAll(PhysicalExaminationDate.class, fixValue, "ccid = ? and lid = ? and uid = ?",bloodmlist.get(mPosition).getCcid(),lid, String.valueOf(MyApplication.getInstance().getUserId()));
                    if(renalFunctionList.get(mPosition).getInterval().contains("#")){
                        ShowRuleValue(mPosition, tempValue,tvBloodValue,flag);
                    }else {
                        ShowRuleDefaultValue(mPosition, tempValue,flag,tvBloodValue);
                    }
                    mSubCategorySelector.dismiss();
                }
            }
        });
        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save writes nothing more here, because each confirm or urine pick has already
                // updated the database; it only opens CheckRcordActivity.
                Intent in=new Intent(FixRecordInfoActivity.this,CheckRcordActivity.class);
                startActivity(in);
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
                // flag is cleared so that, while the user scrolls, the wheel listener colours the
                // dialog value rather than the cell.
                renalFunctionList=rflist;
                flag=false;
                mType=1;
                mPosition=position;
                tvRfValue = (TextView) view.findViewById(R.id.tv_add_creatinine_value);
                initRule(position,rflist);
            }
        });
        mUrine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only mPosition and the cell are recorded. mType keeps its old value, and the
                // urine path never reads it.
                mPosition= position;
                tvName= (TextView) view.findViewById(R.id.tv_add_urine_protein_value);
                mEdemaSelector.show();
            }
        });
        mEle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                renalFunctionList=elelist;
                tvEleValue= (TextView) view.findViewById(R.id.tv_add_na_value);
                mType=2;
                flag=false;
                mPosition= position;
                initRule(position,elelist);
            }
        });
        mBlood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                renalFunctionList=bloodmlist;
                tvBloodValue= (TextView) view.findViewById(R.id.tv_add_red_cell_count_value);
                mType=3;
                flag=false;
                mPosition= position;
                initRule(position,bloodmlist);
            }
        });
        lv_edema.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first two urine items are written. A pick for any other position
                // changes nothing and leaves the dialog open, because showValueAndColor is the
                // call that dismisses it.
                String value = (String) parent.getAdapter().getItem(position);
                if(mPosition ==0){
                    showValueAndColor(tvName,value);
                    ContentValues fixValue=new ContentValues();
                    fixValue.put("cvalue",value);
                    fixValue.put("status","1");
                    DataSupport.updateAll(PhysicalExaminationDate.class, fixValue, "ccid = ? and lid = ? and uid = ?",urinemlist.get(mPosition).getCcid(),lid, String.valueOf(MyApplication.getInstance().getUserId()));
                }else if(mPosition ==1){
                    showValueAndColor(tvName,value);
                    ContentValues fixValue=new ContentValues();
                    fixValue.put("cvalue",value);
                    fixValue.put("status","1");
                    DataSupport.updateAll(PhysicalExaminationDate.class, fixValue, "ccid = ? and lid = ? and uid = ?",urinemlist.get(mPosition).getCcid(),lid, String.valueOf(MyApplication.getInstance().getUserId()));
                }
            }
        });
    }
    /**
     * Sets the ruler's start value, limits and model from the tapped row. It then resets the
     * dialog text to the default value in the normal colour, so the colour left by a previous edit
     * does not carry over.
     */
    private void initRule(int i,List<PhysicalExaminationDate> renalFunctionList){
        SubCategoryRule.initViewParam(renalFunctionList.get(i).getDefaultValue(),renalFunctionList.get(i).getMinValue(),
                renalFunctionList.get(i).getMaxValue(),renalFunctionList.get(i).getModel());
        tvSubCategoryUnit.setText(renalFunctionList.get(i).getUnit());
        tvSubCategoryName.setText(renalFunctionList.get(i).getName());
        tvSubCategoryValue.setText(renalFunctionList.get(i).getDefaultValue()+"");
        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
        mSubCategorySelector.show();
    }

    @Override
    protected void doMoreInOnCreate() {
        // Every wheel move recolours the dialog value. flag is false while the dialog is open, so
        // the null cell passed to ShowRuleDefaultValue is never used here.
        SubCategoryRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                if (mType == 1) {
                    if(renalFunctionList.get(mPosition).getInterval().contains("#")){
                        ShowRuleValue(mPosition, value,tvSubCategoryValue,flag);
                    }else {
                        ShowRuleDefaultValue(mPosition, value,flag,null);
                    }
                }else if(mType ==2){
                    ShowRuleDefaultValue(mPosition, value,flag,null);
                }else if(mType ==3){
                    if(renalFunctionList.get(mPosition).getInterval().contains("#")){
                        ShowRuleValue(mPosition, value,tvSubCategoryValue,flag);
                    }else {
                        ShowRuleDefaultValue(mPosition, value,flag,null);
                    }
                }
            }
        });
    }
    // Interval is "low-high"; colours the dialog value, or the given item view once confirmed
    private void ShowRuleDefaultValue(int position,double value,Boolean flag,TextView tvEleValue){
        // Example: with interval "3.5-5.5", a value of 3.0 is low and 6.0 is high, while 3.5 and
        // 5.5 both count as normal because both ends are inclusive. The dialog text is rewritten
        // in every branch, on confirm as well.
        String[] d=renalFunctionList.get(position).getInterval().split("-");
        if((value < Double.parseDouble(d[0]))){
            tvSubCategoryValue.setText(value+"");
            if (!flag){
                tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
            }else {
                if(tvEleValue!=null){
                    tvEleValue.setTextColor(getResources().getColor(R.color.low_color));
                }
            }
        }
        else if(value>Double.parseDouble(d[1])){
            tvSubCategoryValue.setText(value+"");
            if (!flag){
                tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
            }else {
                if(tvEleValue!=null){
                    tvEleValue.setTextColor(getResources().getColor(R.color.high_color));
                }
            }
        }else{
            tvSubCategoryValue.setText(value+"");
            if (!flag){
                tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
            }else {
                if(tvEleValue!=null){
                    tvEleValue.setTextColor(getResources().getColor(R.color.normal_color));
                }
            }
        }
    }

    // Interval is "maleLow-maleHigh#femaleLow-femaleHigh"
    private void ShowRuleValue(int position, double value,TextView tvSubCategoryValue,Boolean flag) {
        // c[0] is the male range, used when the stored gender is "男"; any other gender string uses
        // c[1]. Example with "10-20#8-18": a value of 19 is high for a woman but normal for a man.
        // Text is set only while flag is false; on confirm the cell already holds the value, so
        // only its colour changes.
        String[] c=renalFunctionList.get(position).getInterval().split("#");
        if(userSp.getUserGender().equals("男")){
            String[] d=c[0].split("-");
            if(value<Double.parseDouble(d[0])){
                if(!flag){
                    tvSubCategoryValue.setText(value+"");
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                }else {
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                }

            }else if(value>Double.parseDouble(d[1])){
                if(!flag){
                    tvSubCategoryValue.setText(value+"");
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                }else{
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                }

            }else{
                if(!flag){
                    tvSubCategoryValue.setText(value+"");
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                }else{
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                }
            }
        }else {
            String[] d=c[1].split("-");
            if(value<Double.parseDouble(d[0])){
                if(!flag){
                    tvSubCategoryValue.setText(value+"");
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                }else {
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                }
            }else if(value>Double.parseDouble(d[1])){
                if(!flag){
                    tvSubCategoryValue.setText(value+"");
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                }else{
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                }
            }else{
                if(!flag){
                    tvSubCategoryValue.setText(value+"");
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                }else{
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                }

            }
        }
    }
    /**
     * Reverses the given list in place, then copies display fields from the first Biomarker whose
     * cid equals the row's ccid. The returned list is the argument itself, so the temp list and
     * the display list share the same rows. Each ccid needs at least one Biomarker row, or get(0)
     * throws IndexOutOfBoundsException.
     */
    public List<PhysicalExaminationDate> getInfo(List<PhysicalExaminationDate> tempRflist){
        Collections.reverse(tempRflist);
        for (int i=0;i<tempRflist.size();i++){
            List<Biomarker> mlist=DataSupport.where("cid = ?",tempRflist.get(i).getCcid()).find(Biomarker.class);
            tempRflist.get(i).setName(mlist.get(0).getName());
            tempRflist.get(i).setHighValue(mlist.get(0).getHighValue());
            // The Biomarker's tempValue becomes the interval string that ShowRuleDefaultValue and
            // ShowRuleValue split on "-" and "#".
            tempRflist.get(i).setInterval(mlist.get(0).getTempValue());
            tempRflist.get(i).setLowValue(mlist.get(0).getLowValue());
            // The ruler's upper and lower limits come from the Biomarker; initRule passes them to
            // the TuneWheel together with the default value and model.
            tempRflist.get(i).setMaxValue(mlist.get(0).getRuleMacValue());
            tempRflist.get(i).setMinValue(mlist.get(0).getRuleMinValue());
            tempRflist.get(i).setModel(mlist.get(0).getModel());
            tempRflist.get(i).setUnit(mlist.get(0).getUnit());
            tempRflist.get(i).setDefaultValue(mlist.get(0).getDefaultValue());

        }
        return tempRflist;
    }
    public List<PhysicalExaminationDate> getUrineInfo(List<PhysicalExaminationDate> tempRflist){
        Collections.reverse(tempRflist);
        for (int i=0;i<tempRflist.size();i++){
            List<Biomarker> mlist=DataSupport.where("cid = ? and cid = ?",tempRflist.get(i).getCcid()).find(Biomarker.class);
            tempRflist.get(i).setName(mlist.get(0).getName());
            tempRflist.get(i).setHighValue(mlist.get(0).getHighValue());
            tempRflist.get(i).setInterval(mlist.get(0).getTempValue());
            tempRflist.get(i).setLowValue(mlist.get(0).getLowValue());
            tempRflist.get(i).setMaxValue(mlist.get(0).getRuleMacValue());
            tempRflist.get(i).setMinValue(mlist.get(0).getRuleMinValue());
            tempRflist.get(i).setModel(mlist.get(0).getModel());
            tempRflist.get(i).setUnit(mlist.get(0).getUnit());
            tempRflist.get(i).setDefaultValue(mlist.get(0).getDefaultValue());

        }
        return tempRflist;
    }

    /**
     * Puts the chosen string into the cell. "-" is shown in the theme colour and one to four plus
     * signs in the high colour; any other string keeps the cell's current colour. The dialog is
     * dismissed even when the cell is null.
     */
    private void showValueAndColor(TextView mAddUrineProyeinValue,String value){
        if(mAddUrineProyeinValue!=null){
            mAddUrineProyeinValue.setText(value + "");
            if(mAddUrineProyeinValue.getText().toString().equals("-")){
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.theme_color));
            }else if(mAddUrineProyeinValue.getText().toString().equals("+")){
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            }else if(mAddUrineProyeinValue.getText().toString().equals("++")){
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            }else if(mAddUrineProyeinValue.getText().toString().equals("+++")){
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            }else if(mAddUrineProyeinValue.getText().toString().equals("++++")){
                mAddUrineProyeinValue.setTextColor(getResources().getColor(R.color.high_color));
            }
        }
        mEdemaSelector.dismiss();
    }

    // Estimates GFR from serum creatinine (umol/L converted to mg/dL) with a CKD-EPI style formula
    private void showGFRValue(String value) {
        // The formula has no value for a creatinine of 0 (the ruler's minimum): skipped, as on the entry screen.
        if (value.equals("0.0")) {
            return;
        }
        // The value comes from the stored cvalue or the dialog text, and a non-numeric string
        // makes parseDouble throw NumberFormatException.
        Double creatinineValue = Double.parseDouble(value);
        double cResult = (creatinineValue / 88.41);
        int coefficient;
        double kappa, alpha;
        // Gender picks the constants: 141 with kappa 0.9 for "男", otherwise 144 with kappa 0.7. In
        // both cases alpha switches to -1.209 once the ratio rises above kappa.
        if (userSp.getUserGender().equals("男")) {
            coefficient = 141;
            kappa = 0.9;
            if (cResult <= kappa) {
                alpha = -0.411;
            } else {
                alpha = -1.209;
            }
        } else {
            coefficient = 144;
            kappa = 0.7;
            if (cResult <= kappa) {
                alpha = -0.329;
            } else {
                alpha = -1.209;
            }
        }
        // Age is a plain difference of calendar years, so before the birthday in the current year
        // it is one year too high. The stored birthday is multiplied by 1000 to give the
        // milliseconds the formatter reads.
        SimpleDateFormat sdf = new SimpleDateFormat("y");
        int current = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
        int birth = Integer.parseInt(sdf.format(userSp.getUserBirthday() * 1000));
        int age = current - birth;
        // Example: a man with creatinine 88.41 has a ratio of 1.0, which is above 0.9, so alpha is
        // -1.209. Then 141 × (1.0/0.9)^-1.209 ≈ 124.1, and at age 40, × 0.993^40 ≈ 0.755, gives
        // about 93.7, which is stage 1.
        double gfr = coefficient * Math.pow(cResult / kappa, alpha) * Math.pow(0.993, age);
        BigDecimal bigDecimal = new BigDecimal(gfr);
        // Rounding to two places half-up happens before the stage checks. A raw 89.996 becomes
        // 90.0 and lands in stage 1.
        double gfrValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        mValue.setText(gfrValue +"");
        // Each bound belongs to the better stage, as on the entry screen: exactly 60 is stage 2.
        if (gfrValue >= 90) {
            tv_desc.setText("您的GFR为 1 期，为正常范围");
            // The cast needs ll_shape's background to be a GradientDrawable; each stage only
            // changes its fill colour, and the shape itself stays the same.
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.one));
        } else if (gfrValue >= 60) {
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.two));
            tv_desc.setText("您的GFR为 2 期，肾轻度损伤，请及时咨询医生");
        } else if (gfrValue >= 30) {
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.three));
            tv_desc.setText("您的GFR为 3 期，肾中度损伤，请及时咨询医生");
        } else if (gfrValue >= 15){
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.four));
            tv_desc.setText("您的GFR为 4 期，肾重度损伤，请及时就医");
        } else {
            GradientDrawable bgShape = (GradientDrawable) mllShape.getBackground();
            bgShape.setColor(getResources().getColor(R.color.five));
            tv_desc.setText("您的GFR为 5 期，肾脏衰竭，请及时就医");
        }
    }
}
