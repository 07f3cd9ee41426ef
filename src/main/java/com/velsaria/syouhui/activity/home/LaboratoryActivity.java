/*
 * Shows the stored lab-sheet entries for one lid and the current user, one category list at a
 * time, and lets the user edit each entry's value. initialization queries PhysicalExaminationDate
 * rows for seven cid groups, fills each group with reference data from Biomarker through getInfo,
 * and shows the first group that has rows. The Pre and Next buttons move between groups using the
 * shared currentListLevel, and Next opens InsertRecordActivity once no later group has rows.
 * Tapping a row opens either a list picker or a TuneWheel dialog, and both write the chosen value
 * into the shown bean, the row's TextView and the database.
 */
package com.velsaria.syouhui.activity.home;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.LaboratoryAdapter;
import com.velsaria.syouhui.adapter.UrineParamsAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.constants.StaticData;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.velsaria.syouhui.widget.TuneWheel;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * findViews must run before initialization, bindEvent and doMoreInOnCreate, because those methods
 * use the views and both dialogs that findViews creates, and dereference them without checks.
 */
public class LaboratoryActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    /**
     * Shows whichever list renalFunctionList currently points at. Its adapter is replaced with a
     * new LaboratoryAdapter every time the shown category changes, rather than being notified of a
     * data change.
     */
    private ListView mRenalFunction;
    /**
     * Bottom dialog holding a list of the StaticData.getUrineParams() entries. It opens only for
     * rows whose ccid is "10201" or "10202"; every other row gets the wheel dialog instead.
     */
    private Dialog mEdemaSelector;
    private ListView lv_edema;
    private Button mNext;
    private Button mPre;
    private RelativeLayout rlCricle;
    private List<Biomarker> mlist;
    private TextView mrfName;
    /**
     * The tv_value TextView of the row tapped last. Both dialogs write their result into it, so a
     * row click must have set it before either dialog can confirm. Otherwise the write-back
     * dereferences null.
     */
    private TextView mitemCreatinine;
    private LaboratoryAdapter adapters;
    /**
     * The seven display lists, one per category. Each starts empty in initialization and is
     * replaced by the getInfo result only when its query found rows, so size() == 0 here always
     * means that category has no records for this lid and user.
     */
    List<PhysicalExaminationDate> rflist;
    List<PhysicalExaminationDate> elelist;
    List<PhysicalExaminationDate> liverlist;
    List<PhysicalExaminationDate> urinemlist;
    List<PhysicalExaminationDate> bloodmlist;
    List<PhysicalExaminationDate> bloodSugermlist;
    List<PhysicalExaminationDate> medicinemlist;
    /**
     * Raw query results, one per category. For every non-empty one, getInfo reverses and fills it
     * in place and returns the same object, so afterwards it and its display list are one list.
     */
    List<PhysicalExaminationDate> tempRflist;
    List<PhysicalExaminationDate> tempElelist;
    List<PhysicalExaminationDate> tempLiverlist;
    List<PhysicalExaminationDate> tempUrinemlist;
    List<PhysicalExaminationDate> tempBloodmlist;
    List<PhysicalExaminationDate> tempBloodSugermlist;
    List<PhysicalExaminationDate> tempMedicinemlist;
    /**
     * Points at the display list now on screen; it is never a copy. It stays null when all seven
     * lists are empty, and then no adapter is set, so no row can be tapped.
     */
    private List<PhysicalExaminationDate> renalFunctionList;
    private UrineParamsAdapter urineadapter;
    /**
     * Bottom dialog around the TuneWheel, used for numeric rows. It is opened from the row click
     * and closed by its confirm or cancel button.
     */
    private Dialog mSubCategorySelector;
    private TextView tvSubCategoryValue;
    private Button SubCategoryCancle;
    private Button SubCategoryConfirm;
    private TextView tvSubCategoryUnit;
    /**
     * Its range, start value and model are reset from the tapped row before each show. Its value
     * listener, registered in doMoreInOnCreate, keeps tvSubCategoryValue in step while the user
     * scrolls.
     */
    private TuneWheel SubCategoryRule;
    /**
     * Index into renalFunctionList of the last tapped row. The list picker, the confirm button and
     * the wheel listener all read renalFunctionList.get(selectedPosition), so it must be set
     * before any of them runs.
     */
    int selectedPosition;
    /**
     * Which display list is shown: 2 rflist, 3 urinemlist, 4 elelist, 5 bloodmlist, 6
     * bloodSugermlist, 7 liverlist, 8 medicinemlist. It stays 0 when every list is empty, and then
     * both Pre and Next fall through to their default branch and do nothing.
     */
    int currentListLevel;
    private TextView tvSubCategoryName;
    /**
     * Supplies the user's gender, which getInfo uses to pick one half of a "#"-separated interval.
     * It must be created before the first getInfo call.
     */
    private UserSharePreference userSp;

    /**
     * Record key taken from the "lid" intent extra. It filters every query and update in this
     * class and is forwarded unchanged to InsertRecordActivity.
     */
    String lid;
    /**
     * Numeric text that the confirm handler last derived from the row TextView after stripping the
     * unit. It is the same string stored in cvalue.
     */
    String values;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_laboratory);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mRenalFunction = (ListView) findViewById(R.id.lv_renalFunction);
        mNext = (Button) findViewById(R.id.btn_next);
        mPre = (Button) findViewById(R.id.btn_pre);
        rlCricle = (RelativeLayout) findViewById(R.id.rl_renal_function);
        mrfName = (TextView) findViewById(R.id.tv_renal_function);

        /**
         * 肌酐
         */
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the view becomes dialog content, not part of the
        // activity layout. tvSubCategoryValue, the wheel and the two buttons are all children of
        // this one view.
        final View creatinine=inflater.inflate(R.layout.creatinine_view,null);
        // BOTTOM places the wheel dialog at the screen's lower edge. The dialog is only created
        // here; the row click shows it.
        mSubCategorySelector = DialogCreator.createNormalDialog(this,creatinine, DialogCreator.Position.BOTTOM);
        tvSubCategoryValue= (TextView) creatinine.findViewById(R.id.subcategory_value);
        tvSubCategoryName= (TextView) creatinine.findViewById(R.id.tv_subcategory);
        SubCategoryRule= (TuneWheel) creatinine.findViewById(R.id.rule_subcategory);
        SubCategoryCancle= (Button) creatinine.findViewById(R.id.subcategory_cancel);
        SubCategoryConfirm= (Button) creatinine.findViewById(R.id.subcategory_confirm);
        tvSubCategoryUnit= (TextView) creatinine.findViewById(R.id.subcategory_unit);
        /**
         * 尿蛋白
         */
        final LayoutInflater inflater2 = LayoutInflater.from(this);
        // Second inflation, for the list picker dialog. Its ListView gets its adapter in
        // initialization and its click listener in bindEvent.
        final View urine=inflater2.inflate(R.layout.common_list,null);
        mEdemaSelector = DialogCreator.createNormalDialog(this,urine, DialogCreator.Position.BOTTOM);
        lv_edema= (ListView) urine.findViewById(R.id.lv_list);

    }

    @Override
    protected void initialization() {
        // Start every display list as an empty list so the size() checks below, and those in Pre
        // and Next, can run even when a category's query returns nothing and getInfo is skipped.
        rflist=new ArrayList<>();
        elelist=new ArrayList<>();
        liverlist=new ArrayList<>();
        urinemlist=new ArrayList<>();
        bloodmlist=new ArrayList<>();
        bloodSugermlist=new ArrayList<>();
        medicinemlist=new ArrayList<>();
        // Created before the getInfo calls below, since getInfo reads the stored gender from it.
        userSp = new UserSharePreference(this);

        // Uses mAppBarTitle and mAppBarMore, so it depends on findViews having already run.
        initAppBar();
        lid = getIntent().getStringExtra("lid");
        // lid comes straight from the intent and is not checked. Every query below binds it as a
        // parameter.
        Log.d("aaa",lid);
        /**
         * 查询数据库
         */

        tempRflist =DataSupport.where("lid = ? and uid = ? and  cid =?",lid,String.valueOf(MyApplication.getInstance().getUserId()),"101").find(PhysicalExaminationDate.class);
        // Like the cid "101" query just above, each query matches lid, the current user id and one
        // exact cid. Records therefore split by cid: "101" tempRflist, "102" tempUrinemlist, "103"
        // tempElelist, "104" tempBloodmlist, "105" tempBloodSugermlist and "106" tempLiverlist.
        tempUrinemlist =DataSupport.where("lid = ? and uid = ? and  cid =?",lid,String.valueOf(MyApplication.getInstance().getUserId()),"102").find(PhysicalExaminationDate.class);
        tempElelist =DataSupport.where("lid = ? and uid = ? and  cid =?",lid,String.valueOf(MyApplication.getInstance().getUserId()),"103").find(PhysicalExaminationDate.class);
        tempBloodmlist =DataSupport.where("lid = ? and uid = ? and  cid =?",lid,String.valueOf(MyApplication.getInstance().getUserId()),"104").find(PhysicalExaminationDate.class);
        tempBloodSugermlist =DataSupport.where("lid = ? and uid = ? and  cid =?",lid,String.valueOf(MyApplication.getInstance().getUserId()),"105").find(PhysicalExaminationDate.class);
        tempLiverlist =DataSupport.where("lid = ? and uid = ? and  cid =?",lid,String.valueOf(MyApplication.getInstance().getUserId()),"106").find(PhysicalExaminationDate.class);
        // This query alone uses cid > ? instead of equality, so every record whose cid compares
        // above "107" goes to the medicine group, and cid "107" itself matches none of the seven
        // queries. ""+Integer.parseInt("107") evaluates to the same "107" string.
        tempMedicinemlist =DataSupport.where("lid = ? and uid = ? and  cid > ?",lid,String.valueOf(MyApplication.getInstance().getUserId()),""+Integer.parseInt("107")).find(PhysicalExaminationDate.class);
      // getInfo runs only for non-empty results, and its return value is the same list it was
      // given. Where a query found rows, the display list and its temp list become one object.
      if (tempRflist.size()!=0){
          rflist=getInfo(tempRflist);
      }
      if (tempUrinemlist.size()!=0){
          urinemlist=getInfo(tempUrinemlist);
      }
        if (tempElelist.size()!=0){
            elelist=getInfo(tempElelist);
        }
        if (tempBloodmlist.size()!=0){
            bloodmlist=getInfo(tempBloodmlist);
        }
        if (tempBloodSugermlist.size()!=0){
            bloodSugermlist=getInfo(tempBloodSugermlist);
        }
        if (tempLiverlist.size()!=0){
            liverlist=getInfo(tempLiverlist);
        }
        if (tempMedicinemlist.size()!=0){
            medicinemlist=getInfo(tempMedicinemlist);
        }

        // The list picker's entries are fixed values from StaticData and do not depend on which
        // row was tapped.
        urineadapter = new UrineParamsAdapter(LaboratoryActivity.this, StaticData.getUrineParams());
        lv_edema.setAdapter(urineadapter);

        // Shows the first non-empty group in the order rflist, urinemlist, elelist, bloodmlist,
        // bloodSugermlist, liverlist, medicinemlist, and records its level. For example, with only
        // bloodmlist and liverlist filled, bloodmlist is shown and currentListLevel becomes 5.
        // When all are empty, nothing is shown and the level stays 0.
        if (rflist.size()!=0){
            mrfName.setText("肾功");
            renalFunctionList=rflist;
            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
            mRenalFunction.setAdapter(adapters);
            currentListLevel=2;
        }else if (urinemlist.size()!=0){
            mrfName.setText("尿液检测");
            renalFunctionList=urinemlist;
            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
            mRenalFunction.setAdapter(adapters);
            currentListLevel=3;
        }else if (elelist.size()!=0){
            mrfName.setText("电解质");
            renalFunctionList=elelist;
            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
            mRenalFunction.setAdapter(adapters);
            currentListLevel=4;
        }else if (bloodmlist.size()!=0){
            mrfName.setText("血常规");
            renalFunctionList=bloodmlist;
            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
            mRenalFunction.setAdapter(adapters);
            currentListLevel=5;
        }else if (bloodSugermlist.size()!=0){
            mrfName.setText("血糖血脂");
            renalFunctionList=bloodSugermlist;
            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
            mRenalFunction.setAdapter(adapters);
            currentListLevel=6;
        }else if (liverlist.size()!=0){
            mrfName.setText("肝功");
            renalFunctionList=liverlist;
            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
            mRenalFunction.setAdapter(adapters);
            currentListLevel=7;
        }else if (medicinemlist.size()!=0){
            mrfName.setText("药物浓度");
            renalFunctionList=medicinemlist;
            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
            mRenalFunction.setAdapter(adapters);
            currentListLevel=8;
        }

    }

    private void initAppBar() {
        mAppBarTitle.setText("化验单记录");
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so the title does not
        // shift.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {

        //item 点击事件选择器 选择值
        lv_edema.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The picker adapter's items are cast to String, so this relies on
                // StaticData.getUrineParams() holding strings.
                String value = (String) parent.getAdapter().getItem(position);
                // Writes into the bean itself. The LaboratoryAdapter was given this same list, so
                // the stored value stays with the row if the adapter redraws.
                renalFunctionList.get(selectedPosition).setCvalue(value);
                mitemCreatinine.setText(renalFunctionList.get(selectedPosition).getCvalue());
                // Colour follows the chosen text: "-" gets theme_color, and "+" through "++++" get
                // high_color. Any other string leaves whatever colour the TextView already had.
                if (mitemCreatinine.getText().toString().equals("-")){
                    mitemCreatinine.setTextColor(getResources().getColor(R.color.theme_color));
                }else if (mitemCreatinine.getText().toString().equals("+")){
                    mitemCreatinine.setTextColor(getResources().getColor(R.color.high_color));
                }else if (mitemCreatinine.getText().toString().equals("++")){
                    mitemCreatinine.setTextColor(getResources().getColor(R.color.high_color));
                }else if (mitemCreatinine.getText().toString().equals("+++")) {
                    mitemCreatinine.setTextColor(getResources().getColor(R.color.high_color));
                }else if (mitemCreatinine.getText().toString().equals("++++")){
                    mitemCreatinine.setTextColor(getResources().getColor(R.color.high_color));
                }
                ContentValues fixValue = new ContentValues();
                fixValue.put("cvalue",renalFunctionList.get(selectedPosition).getCvalue());
                // The update is keyed by name, lid and uid, not by ccid. It therefore changes
                // every record with this name under the current lid and user.
                DataSupport.updateAll(PhysicalExaminationDate.class,fixValue,"name = ? and lid = ? and uid = ?",renalFunctionList.get(selectedPosition).getName(),lid,String.valueOf(MyApplication.getInstance().getUserId()));
                // Closes the picker only after the bean, the row text and the database have all
                // been updated.
                mEdemaSelector.dismiss();
            }
        });



//肾功
        mRenalFunction.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Every case runs the same steps for its own position, and positions past 7
                    // share the last case.
                    switch (position){
                        case 0:
                                // Stored before either dialog opens because both dialogs'
                                // callbacks, and the wheel listener, look the row up again through
                                // selectedPosition.
                                selectedPosition=position;

                                // Two ccid values route to the list picker; every other ccid gets
                                // the numeric wheel. The row's TextView is captured in both paths
                                // so the chosen value can be written back into it.
                                if (renalFunctionList.get(position).getCcid().equals("10201")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else if (renalFunctionList.get(position).getCcid().equals("10202")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else{
                                    // Configures the wheel from the tapped row's defaultValue,
                                    // minValue, maxValue and model, which getInfo copied from the
                                    // matching Biomarker.
                                    SubCategoryRule.initViewParam(renalFunctionList.get(position).getDefaultValue(), renalFunctionList.get(position).getMinValue(), renalFunctionList.get(position).getMaxValue(), renalFunctionList.get(position).getModel());
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
                                    tvSubCategoryName.setText(renalFunctionList.get(position).getName());
                                    // The dialog opens showing the default value. If the wheel is
                                    // never moved, the confirm handler parses exactly this text.
                                    tvSubCategoryValue.setText(""+renalFunctionList.get(position).getDefaultValue());
                                    // Reset to normal_color whether or not the default lies
                                    // between lowValue and highValue. The wheel listener recolours
                                    // the text once the value changes.
                                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                                    mSubCategorySelector.show();
                                }

                            break;
                        case 1:
                                selectedPosition=position;

                                if (renalFunctionList.get(position).getCcid().equals("10201")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else if (renalFunctionList.get(position).getCcid().equals("10202")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else{
                                    SubCategoryRule.initViewParam(renalFunctionList.get(position).getDefaultValue(), renalFunctionList.get(position).getMinValue(), renalFunctionList.get(position).getMaxValue(), renalFunctionList.get(position).getModel());
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
                                    tvSubCategoryName.setText(renalFunctionList.get(position).getName());
                                    tvSubCategoryValue.setText(""+renalFunctionList.get(position).getDefaultValue());
                                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                                    mSubCategorySelector.show();
                                }
                            break;
                        case 2:
                                selectedPosition=position;

                                if (renalFunctionList.get(position).getCcid().equals("10201")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else if (renalFunctionList.get(position).getCcid().equals("10202")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else{
                                    SubCategoryRule.initViewParam(renalFunctionList.get(position).getDefaultValue(), renalFunctionList.get(position).getMinValue(), renalFunctionList.get(position).getMaxValue(), renalFunctionList.get(position).getModel());
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
                                    tvSubCategoryName.setText(renalFunctionList.get(position).getName());
                                    tvSubCategoryValue.setText(""+renalFunctionList.get(position).getDefaultValue());
                                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                                    mSubCategorySelector.show();
                                }
                            break;
                        case 3:
                                selectedPosition=position;

                                if (renalFunctionList.get(position).getCcid().equals("10201")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else if (renalFunctionList.get(position).getCcid().equals("10202")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else{
                                    SubCategoryRule.initViewParam(renalFunctionList.get(position).getDefaultValue(), renalFunctionList.get(position).getMinValue(), renalFunctionList.get(position).getMaxValue(), renalFunctionList.get(position).getModel());
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
                                    tvSubCategoryName.setText(renalFunctionList.get(position).getName());
                                    tvSubCategoryValue.setText(""+renalFunctionList.get(position).getDefaultValue());
                                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                                    mSubCategorySelector.show();
                                }
                            break;
                        case 4:
                                selectedPosition=position;

                                if (renalFunctionList.get(position).getCcid().equals("10201")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else if (renalFunctionList.get(position).getCcid().equals("10202")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else{
                                    SubCategoryRule.initViewParam(renalFunctionList.get(position).getDefaultValue(), renalFunctionList.get(position).getMinValue(), renalFunctionList.get(position).getMaxValue(), renalFunctionList.get(position).getModel());
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
                                    tvSubCategoryName.setText(renalFunctionList.get(position).getName());
                                    tvSubCategoryValue.setText(""+renalFunctionList.get(position).getDefaultValue());
                                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                                    mSubCategorySelector.show();
                                }
                            break;
                        case 5:
                                selectedPosition=position;

                                if (renalFunctionList.get(position).getCcid().equals("10201")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else if (renalFunctionList.get(position).getCcid().equals("10202")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else{
                                    SubCategoryRule.initViewParam(renalFunctionList.get(position).getDefaultValue(), renalFunctionList.get(position).getMinValue(), renalFunctionList.get(position).getMaxValue(), renalFunctionList.get(position).getModel());
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
                                    tvSubCategoryName.setText(renalFunctionList.get(position).getName());
                                    tvSubCategoryValue.setText(""+renalFunctionList.get(position).getDefaultValue());
                                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                                    mSubCategorySelector.show();
                                }
                            break;
                        case 6:
                                selectedPosition=position;

                                if (renalFunctionList.get(position).getCcid().equals("10201")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else if (renalFunctionList.get(position).getCcid().equals("10202")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else{
                                    SubCategoryRule.initViewParam(renalFunctionList.get(position).getDefaultValue(), renalFunctionList.get(position).getMinValue(), renalFunctionList.get(position).getMaxValue(), renalFunctionList.get(position).getModel());
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
                                    tvSubCategoryName.setText(renalFunctionList.get(position).getName());
                                    tvSubCategoryValue.setText(""+renalFunctionList.get(position).getDefaultValue());
                                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                                    mSubCategorySelector.show();
                                }
                            break;
                        case 7:
                        default:
                                selectedPosition=position;

                                if (renalFunctionList.get(position).getCcid().equals("10201")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else if (renalFunctionList.get(position).getCcid().equals("10202")){
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    mEdemaSelector.show();
                                }else{
                                    SubCategoryRule.initViewParam(renalFunctionList.get(position).getDefaultValue(), renalFunctionList.get(position).getMinValue(), renalFunctionList.get(position).getMaxValue(), renalFunctionList.get(position).getModel());
                                    mitemCreatinine= (TextView) view.findViewById(R.id.tv_value);
                                    tvSubCategoryUnit.setText(renalFunctionList.get(position).getUnit());
                                    tvSubCategoryName.setText(renalFunctionList.get(position).getName());
                                    tvSubCategoryValue.setText(""+renalFunctionList.get(position).getDefaultValue());
                                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                                    mSubCategorySelector.show();
                                }
                            break;
                    }
                    return;

                }

        });
        // Steps the shown group backwards.
        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case searches from the list whose own level equals currentListLevel toward
                // rflist, shows the first non-empty one and lowers the level. For example, at
                // level 4 with elelist non-empty, elelist is shown again and the level becomes 3,
                // so the next press goes on to urinemlist or rflist.
                switch (currentListLevel){
                    // At level 2, rflist is redisplayed if it has rows, and the level stays 2.
                    case 2:

                        if (rflist.size()!=0){
                            mrfName.setText("肾功");
                            renalFunctionList=rflist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                        }
                        break;
                    case 3:
                        if (urinemlist.size()!=0){
                            mrfName.setText("尿常规");
                            renalFunctionList=urinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=2;
                        }else if (rflist.size()!=0){
                            mrfName.setText("肾功");
                            renalFunctionList=rflist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                        }
                        break;
                    case 4:
                        if (elelist.size()!=0){
                            mrfName.setText("电解质");
                            renalFunctionList=elelist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=3;
                        }else if (urinemlist.size()!=0){
                            mrfName.setText("尿常规");
                            renalFunctionList=urinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=2;
                        }else if (rflist.size()!=0){
                            mrfName.setText("肾功");
                            renalFunctionList=rflist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=2;
                        }
                        break;
                    // Same pattern as case 4, starting one group later at bloodmlist. Reaching
                    // rflist leaves the level at 5.
                    case 5:
                        if (bloodmlist.size()!=0){
                            mrfName.setText("血常规");
                            renalFunctionList=bloodmlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=4;
                        }else if (elelist.size()!=0){
                            mrfName.setText("电解质");
                            renalFunctionList=elelist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=3;
                        }else if (urinemlist.size()!=0){
                            mrfName.setText("尿常规");
                            renalFunctionList=urinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=2;
                        }else if (rflist.size()!=0){
                            mrfName.setText("肾功");
                            renalFunctionList=rflist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                        }
                        break;
                    case 6:
                        if (bloodSugermlist.size()!=0){
                            mrfName.setText("血糖血脂");
                            renalFunctionList=bloodSugermlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=5;
                        }else if (bloodmlist.size()!=0){
                            mrfName.setText("血常规");
                            renalFunctionList=bloodmlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=4;
                        }else if (elelist.size()!=0){
                            mrfName.setText("电解质");
                            renalFunctionList=elelist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=3;
                        }else if (urinemlist.size()!=0){
                            mrfName.setText("尿常规");
                            renalFunctionList=urinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=2;
                        }else if (rflist.size()!=0){
                            mrfName.setText("肾功");
                            renalFunctionList=rflist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                        }
                        break;
                    case 7:
                        if (liverlist.size()!=0){
                            mrfName.setText("肝功");
                            renalFunctionList=liverlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=6;
                        }else if (bloodSugermlist.size()!=0){
                            mrfName.setText("血糖血脂");
                            renalFunctionList=bloodSugermlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=5;
                        }else if (bloodmlist.size()!=0){
                            mrfName.setText("血常规");
                            renalFunctionList=bloodmlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=4;
                        }else if (elelist.size()!=0){
                            mrfName.setText("电解质");
                            renalFunctionList=elelist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=3;
                        }else if (urinemlist.size()!=0){
                            mrfName.setText("尿常规");
                            renalFunctionList=urinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=2;
                        }else if (rflist.size()!=0){
                            mrfName.setText("肾功");
                            renalFunctionList=rflist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                        }
                        break;
                    // The longest search: it starts at medicinemlist and can fall back through
                    // every group to rflist.
                    case 8:
                        if (medicinemlist.size()!=0){
                            mrfName.setText("药物浓度");
                            renalFunctionList=medicinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=7;
                        }else if (liverlist.size()!=0){
                            mrfName.setText("肝功");
                            renalFunctionList=liverlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=6;
                        }else if (bloodSugermlist.size()!=0){
                            mrfName.setText("血糖血脂");
                            renalFunctionList=bloodSugermlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=5;
                        }else if (bloodmlist.size()!=0){
                            mrfName.setText("血常规");
                            renalFunctionList=bloodmlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=4;
                        }else if (elelist.size()!=0){
                            mrfName.setText("电解质");
                            renalFunctionList=elelist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=3;
                        }else if (urinemlist.size()!=0){
                            mrfName.setText("尿常规");
                            renalFunctionList=urinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=2;
                        }else if (rflist.size()!=0){
                            mrfName.setText("肾功");
                            renalFunctionList=rflist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                        }
                        break;
                    // Reached at level 0, when initialization found no rows in any group. Nothing
                    // changes.
                    default:
                        break;
                }
            }
        });

        // Steps the shown group forwards, or leaves for InsertRecordActivity when no later group
        // has rows.
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case searches only the groups after the current level, in order, shows the
                // first non-empty one and sets the level to that group's own number. For example,
                // at level 2 with urinemlist empty and elelist filled, elelist is shown and
                // currentListLevel becomes 4.
                switch (currentListLevel){
                    // From rflist the search covers all six later groups before giving up.
                    case 2:
                        if (urinemlist.size()!=0){
                            mrfName.setText("尿常规");
                            renalFunctionList=urinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=3;
                        }else if (elelist.size()!=0){
                            mrfName.setText("电解质");
                            renalFunctionList=elelist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=4;
                        }else if (bloodmlist.size()!=0){
                            mrfName.setText("血常规");
                            renalFunctionList=bloodmlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=5;
                        }else if (bloodSugermlist.size()!=0){
                            mrfName.setText("血糖血脂");
                            renalFunctionList=bloodSugermlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=6;
                        }else if (liverlist.size()!=0){
                            mrfName.setText("肝功");
                            renalFunctionList=liverlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=7;
                        }else if (medicinemlist.size()!=0){
                            mrfName.setText("药物浓度");
                            renalFunctionList=medicinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=8;
                        } else {
                            Intent in = new Intent(LaboratoryActivity.this, InsertRecordActivity.class);
                            in.putExtra("lid",lid);
                            startActivity(in);
                        }
                        break;
                    case 3:
                        if (elelist.size()!=0){
                            mrfName.setText("电解质");
                            renalFunctionList=elelist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=4;
                        }else if (bloodmlist.size()!=0){
                            mrfName.setText("血常规");
                            renalFunctionList=bloodmlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=5;
                        }else if (bloodSugermlist.size()!=0){
                            mrfName.setText("血糖血脂");
                            renalFunctionList=bloodSugermlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=6;
                        }else if (liverlist.size()!=0){
                            mrfName.setText("肝功");
                            renalFunctionList=liverlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=7;
                        }else if (medicinemlist.size()!=0){
                            mrfName.setText("药物浓度");
                            renalFunctionList=medicinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=8;
                        } else {
                            Intent in = new Intent(LaboratoryActivity.this, InsertRecordActivity.class);
                            in.putExtra("lid",lid);
                            startActivity(in);
                        }
                        break;
                    case 4:
                        if (bloodmlist.size()!=0){
                            mrfName.setText("血常规");
                            renalFunctionList=bloodmlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=5;
                        }else if (bloodSugermlist.size()!=0){
                            mrfName.setText("血糖血脂");
                            renalFunctionList=bloodSugermlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=6;
                        }else if (liverlist.size()!=0){
                            mrfName.setText("肝功");
                            renalFunctionList=liverlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=7;
                        }else if (medicinemlist.size()!=0){
                            mrfName.setText("药物浓度");
                            renalFunctionList=medicinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=8;
                        } else {
                            Intent in = new Intent(LaboratoryActivity.this, InsertRecordActivity.class);
                            in.putExtra("lid",lid);
                            startActivity(in);
                        }
                        break;
                    case 5:
                        if (bloodSugermlist.size()!=0){
                            mrfName.setText("血糖血脂");
                            renalFunctionList=bloodSugermlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=6;
                        }else if (liverlist.size()!=0){
                            mrfName.setText("肝功");
                            renalFunctionList=liverlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=7;
                        }else if (medicinemlist.size()!=0){
                            mrfName.setText("药物浓度");
                            renalFunctionList=medicinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=8;
                        } else {
                            Intent in = new Intent(LaboratoryActivity.this, InsertRecordActivity.class);
                            in.putExtra("lid",lid);
                            startActivity(in);
                        }
                        break;
                    case 6:
                        if (liverlist.size()!=0){
                            mrfName.setText("肝功");
                            renalFunctionList=liverlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=7;
                        }else if (medicinemlist.size()!=0){
                            mrfName.setText("药物浓度");
                            renalFunctionList=medicinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=8;
                        } else {
                            Intent in = new Intent(LaboratoryActivity.this, InsertRecordActivity.class);
                            in.putExtra("lid",lid);
                            startActivity(in);
                        }
                        break;
                    case 7:
                        if (medicinemlist.size()!=0){
                            mrfName.setText("药物浓度");
                            renalFunctionList=medicinemlist;
                            adapters = new LaboratoryAdapter(LaboratoryActivity.this, renalFunctionList);
                            mRenalFunction.setAdapter(adapters);
                            currentListLevel=8;
                        } else {
                            Intent in = new Intent(LaboratoryActivity.this, InsertRecordActivity.class);
                            in.putExtra("lid",lid);
                            startActivity(in);
                        }
                        break;
                    // The last group has nothing after it, so every press at level 8 starts
                    // InsertRecordActivity.
                    case 8:

                            Intent in = new Intent(LaboratoryActivity.this, InsertRecordActivity.class);
                            in.putExtra("lid",lid);
                            startActivity(in);
                        break;
                    // Level 0 means no group was ever shown, so Next does nothing, and it does not
                    // offer InsertRecordActivity either.
                    default:
                        break;
                }
            }
        });
        /**
         * 肌酐的确认事件
         */
        SubCategoryConfirm.setOnClickListener(new View.OnClickListener() {

            // Commits the wheel dialog's value for the row at selectedPosition. The value is
            // compared with that row's low and high bounds to choose a colour, stored without its
            // unit, and the dialog is then dismissed.
            @Override
            public void onClick(View v) {
                // tvSubCategoryValue is assigned once in findViews. Only when it is null is the
                // whole write-back skipped, leaving just the dismiss.
                if (tvSubCategoryValue != null) {
                    String txt = tvSubCategoryValue.getText().toString();
                    // Parses the dialog text that either the row click (default value) or the
                    // wheel listener (current value) put there.
                    float creatinineValue = Float.parseFloat(txt);

                   // Strict comparisons: a value exactly equal to lowValue or highValue falls to
                   // the final branch and is coloured normal.
                   if (creatinineValue<renalFunctionList.get(selectedPosition).getLowValue()) {

                        // The row shows the float followed by the unit, so the unit has to be
                        // stripped again below before the number is stored.
                        mitemCreatinine.setText(creatinineValue+renalFunctionList.get(selectedPosition).getUnit());
                       // Strips the unit back off the displayed text. For example, 7.5 with unit
                       // "*10^9/L" displays "7.5*10^9/L"; removing ASCII letters gives
                       // "7.5*10^9/", removing "*10^9" gives "7.5/", and the next line's removal
                       // of "/" leaves "7.5".
                       String value = mitemCreatinine.getText().toString().replaceAll("[a-zA-Z]", "").replace("\u03bc", "").replace("%", "").replace("*10^12", "").replace("*10^9","").replace("24尿量","");
                       // "/" is removed last because it can remain after the letters and exponent
                       // fragments are gone.
                       values=value.replace("/", "");
                       renalFunctionList.get(selectedPosition).setCvalue(values);
                       ContentValues fixValue = new ContentValues();
                       fixValue.put("cvalue",values);
                       // Unlike the list picker, this update is keyed by ccid, lid and uid. Every
                       // record with this ccid under the current lid and user gets the new cvalue.
                       DataSupport.updateAll(PhysicalExaminationDate.class,fixValue,"ccid = ? and lid = ? and uid = ?",renalFunctionList.get(selectedPosition).getCcid(),lid,String.valueOf(MyApplication.getInstance().getUserId()));
                        // low_color marks a value below lowValue. The high and normal branches
                        // below differ only in colour and in when setCvalue runs.
                        mitemCreatinine.setTextColor(getResources().getColor(R.color.low_color));

                    } else if (creatinineValue>renalFunctionList.get(selectedPosition).getHighValue()) {

                       // Same steps as the low branch, but for a value strictly above highValue,
                       // coloured high_color.
                       mitemCreatinine.setText(creatinineValue+renalFunctionList.get(selectedPosition).getUnit());
                       String value = mitemCreatinine.getText().toString().replaceAll("[a-zA-Z]", "").replace("\u03bc", "").replace("%", "").replace("*10^12", "").replace("24尿量","").replace("*10^9","");
                       values=value.replace("/", "");
                       ContentValues fixValue = new ContentValues();
                       fixValue.put("cvalue",values);
                       DataSupport.updateAll(PhysicalExaminationDate.class,fixValue,"ccid = ? and lid = ? and uid = ?",renalFunctionList.get(selectedPosition).getCcid(),lid,String.valueOf(MyApplication.getInstance().getUserId()));
                        mitemCreatinine.setTextColor(getResources().getColor(R.color.high_color));
                        // Here the bean is updated after the database write rather than before it.
                        // Either order leaves the same final state.
                        renalFunctionList.get(selectedPosition).setCvalue(values);
                    }  else {
                       // Covers lowValue <= value <= highValue, including both bounds.
                       mitemCreatinine.setText(creatinineValue+renalFunctionList.get(selectedPosition).getUnit());
                       String value = mitemCreatinine.getText().toString().replaceAll("[a-zA-Z]", "").replace("\u03bc", "").replace("%", "").replace("*10^12", "").replace("24尿量","").replace("*10^9","");
                       values=value.replace("/", "");
                       renalFunctionList.get(selectedPosition).setCvalue(values);
                       ContentValues fixValue = new ContentValues();
                       fixValue.put("cvalue",values);
                       DataSupport.updateAll(PhysicalExaminationDate.class,fixValue,"ccid = ? and lid = ? and uid = ?",renalFunctionList.get(selectedPosition).getCcid(),lid,String.valueOf(MyApplication.getInstance().getUserId()));
                        mitemCreatinine.setTextColor(getResources().getColor(R.color.normal_color));
                    }

                }
                // Dismisses on every path, including when tvSubCategoryValue was null.
                mSubCategorySelector.dismiss();
            }
        });
        /**
         * 肌酐取消事件
         */
        SubCategoryCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without touching the bean, the row text or the database. The next row
                // click resets the wheel and the dialog text anyway.
                mSubCategorySelector.dismiss();
            }
        });
        //返回
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves exactly like the system back button.
                onBackPressed();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        /**
         * 肌酐的初化选择器
         */
        SubCategoryRule.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(double value) {
                // Uses the same strict low and high comparisons as the confirm handler, so the
                // live colour matches the colour the row gets on confirm. It reads
                // renalFunctionList.get(selectedPosition) and so relies on a row click having
                // happened first.
                if (value<renalFunctionList.get(selectedPosition).getLowValue()){
                tvSubCategoryValue.setText(value + "");
                    tvSubCategoryValue.setTextColor(getResources().getColor(R.color.low_color));
                    }else if (value>renalFunctionList.get(selectedPosition).getHighValue()){
                        tvSubCategoryValue.setText(value + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.high_color));
                    }else {
                        tvSubCategoryValue.setText(value + "");
                        tvSubCategoryValue.setTextColor(getResources().getColor(R.color.normal_color));
                    }
            }
        });
    }

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        // Returns false for every saved state; savedState is never read.
        return false;
    }

    /**
     * 获数据库数据
     */
    public List<PhysicalExaminationDate> getInfo(List<PhysicalExaminationDate> tempRflist){
        // Reverses the caller's list in place, so the display order is the reverse of the order
        // the query returned. The caller's reference sees the change too.
        Collections.reverse(tempRflist);
        for (int i=0; i<tempRflist.size();i++){
            // Looks up reference data by matching Biomarker.cid to this record's ccid. Only the
            // first match is used.
            List<Biomarker> mlist= DataSupport.where("cid = ?",tempRflist.get(i).getCcid()).find(Biomarker.class);
            // get(0) requires at least one Biomarker per ccid. With none, this line throws
            // IndexOutOfBoundsException and the activity's setup fails.
            tempRflist.get(i).setName(mlist.get(0).getName());
            tempRflist.get(i).setHighValue(mlist.get(0).getHighValue());
            // A "#" in tempValue holds two interval texts. "男" takes the part before the first
            // "#", and any other gender takes the part after it. For the second case, tempValue
            // needs text after the "#": for "a#" split returns only one element, and d[1] throws.
            // Without a "#", the interval is left as loaded.
            if (mlist.get(0).getTempValue().contains("#")){
                String[] d=mlist.get(0).getTempValue().split("#");
                if (userSp.getUserGender().equals("男")){
                    tempRflist.get(i).setInterval(d[0]);
                }else {
                    tempRflist.get(i).setInterval(d[1]);
                }
            }
            tempRflist.get(i).setLowValue(mlist.get(0).getLowValue());
            // The rule bounds become the wheel's minValue and maxValue, while lowValue and
            // highValue from above are what the colour checks compare against.
            tempRflist.get(i).setMaxValue(mlist.get(0).getRuleMacValue());
            tempRflist.get(i).setMinValue(mlist.get(0).getRuleMinValue());
            tempRflist.get(i).setModel(mlist.get(0).getModel());
            tempRflist.get(i).setUnit(mlist.get(0).getUnit());
            tempRflist.get(i).setDefaultValue(mlist.get(0).getDefaultValue());
        }
        // Returns the same list object it received, now reversed and filled in.
        return tempRflist;
    }

}
