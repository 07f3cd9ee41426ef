/*
 * Edits one stored medication plan, picked by the unique_id intent extra and the current user id.
 * initialization loads the plan row and its valid dose-time rows through LitePal, fills the form,
 * and builds five bottom dialogs: name, dosage, start date, end date and dose time. The confirm
 * handlers in bindEvent write picked values into the form TextViews, and the save button reads
 * that same form text, so those views are the shared state between dialogs and saving. Dose-time
 * rows live in tempList, which the adapter shows. Rows are added with preset times, retimed
 * through the time dialog and deleted through the adapter callback; saving updates the plan, saves
 * the rows, reads both back and cancels and resets the alarms.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.MedicinePlanAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DrugsPlan;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.tool.ClockUtils;
import com.velsaria.syouhui.widget.SwitchView;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * 描    述：修改服药计划
 */
public class FixMedicinePlanActivity extends BaseActivity implements OnAdapterOperateListener, View
        .OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mAppBarBtn;
    private Calendar cal = Calendar.getInstance();
    private SwitchView mViewSwitch;
    private LinearLayout addPlan;

    /**
     * Reminder flag written to is_remind on save, 1 for on and 0 for off. It is seeded from the
     * stored plan and changed only by the switch listeners.
     */
    private int status;
    private TextView mEditName;
    private TextView mEditCount;
    private TextView mEditStartTime;
    private TextView mEditEndTime;
    private TextView tvAddPlan;
    private ListView mAddMedicine;
    /**
     * Valid dose rows loaded for this plan. initialization assigns this same list object to
     * tempList, so adds and deletes made through tempList show here too, including in the alarm
     * cancel calls on save.
     */
    List<DrugsPlanDay> mlist;
    /**
     * Plan rows matching user and unique_id. Every read takes element 0, so a matching plan row
     * must exist before this screen opens.
     */
    private List<DrugsPlan> DrugsPlanlist;
    /**
     * Filled only on save, with the deduplicated and sorted dose rows that go to saveAll.
     */
    private List<DrugsPlanDay> DrugsPlanDayList;
    private List<DrugsPlanDay> tempList;
    private int id = 0;
    private EditText edit;
    /**
     * Chooses the preset time of the next added row: 0 to 4 map to 8:00, 12:30, 18:00, 19:00 and
     * 20:00. It starts at the loaded row count and is reset to a deleted row's position.
     */
    int planIndex;

    private Dialog mMedincineName;
    private EditText mMedincineEdit;
    private Button mMedicineCancel;
    private Button mMedicineConfirm;
    private Dialog mMedincineValue;
    private NumberPicker mMedicineValueEdit;
    private Button mMedicneValueConfirm;
    private Button mMedicineValueCancel;
    private NumberPicker mMedicineUnit;
    ArrayList<String> numberList = new ArrayList<>();
    String[] numberValues = null;
    /**
     * value and unit stay null until the dosage dialog is confirmed. While they are null, save
     * leaves the stored dosage and unit columns as they were.
     */
    private String value;
    private String unit;
    private Dialog mRemindedEndSelector;
    private DatePicker mRemindedEndPicker;
    private Button mRemindedEndCancel;
    private Button mRemindedEndConfirm;
    private Dialog mRemindedStartSelector;
    private DatePicker mRemindedStartPicker;
    private Button mRemindedStartCancel;
    private Button mRemindedStartConfirm;
    private LayoutInflater inflater = null;
    private TimePicker mTimePicker;
    private Button mTimeCancel;
    private Button mTimeConfirm;

    private LinearLayout llMedicineName;
    private LinearLayout llMedicineCount;
    private LinearLayout llPlanStartTime;
    private LinearLayout llPlanEndTime;
    private Dialog mTimeSelector;
    /**
     * The dose row last tapped in the list. The time dialog's confirm writes into it, and that
     * dialog is only opened from the item click that sets it.
     */
    DrugsPlanDay dpd;
    private int unitType = -1;
    String unique_id;
    int uid;

    private View mFooterView;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returns false, and nothing is read from the bundle here; the form is filled from the
        // database in initialization.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_fix_medicine_plan);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);
    }


    @Override
    protected void initialization() {
        // initAppBar uses the views looked up in findViews, so findViews must run before this
        // method.
        initAppBar();
        DrugsPlanDayList = new ArrayList<>();
        Intent intent = getIntent();
        // Key of the plan being edited. Together with the user id, it selects every plan and dose
        // row this screen reads, updates or marks deleted.
        unique_id = intent.getStringExtra("unique_id");
        uid = MyApplication.getInstance().getUserId();
        llMedicineName = (LinearLayout) findViewById(R.id.medicine_name);
        llMedicineCount = (LinearLayout) findViewById(R.id.ll_medicine_count);
        llPlanStartTime = (LinearLayout) findViewById(R.id.ll_plan_start_time);
        llPlanEndTime = (LinearLayout) findViewById(R.id.ll_plan_end_time);
        mEditName = (TextView) findViewById(R.id.edit_name);
        mEditCount = (TextView) findViewById(R.id.edit_count);
        mEditStartTime = (TextView) findViewById(R.id.edit_start_time);
        mEditEndTime = (TextView) findViewById(R.id.edit_end_time);
        mAddMedicine = (ListView) findViewById(R.id.add_medicine);
        mViewSwitch = (SwitchView) findViewById(R.id.view_switch);
        edit = (EditText) findViewById(R.id.edit);
        addPlan = (LinearLayout) findViewById(R.id.add_plan);
        tvAddPlan = (TextView) findViewById(R.id.tv_add_plan);


        //编辑药物名称
        LayoutInflater inflater = LayoutInflater.from(this);
        //引入自定义布局
        View signatureView = inflater.inflate(R.layout.dialog_edit_medicine_name, null);
        //对话框
        mMedincineName = DialogCreator.createNormalDialog(this, signatureView, DialogCreator
                .Position.BOTTOM);
        mMedincineEdit = (EditText) signatureView.findViewById(R.id.edit_sign);
        mMedicineCancel = (Button) signatureView.findViewById(R.id.sign_cancel);
        mMedicineConfirm = (Button) signatureView.findViewById(R.id.sign_confirm);

        //编辑药物剂量
        View medicineCountView = inflater.inflate(R.layout.dialog_edit_medicine_value, null);
        //对话框
        mMedincineValue = DialogCreator.createNormalDialog(this, medicineCountView, DialogCreator
                .Position.BOTTOM);
        mMedicineValueEdit = (NumberPicker) medicineCountView.findViewById(R.id.medicine_value);
        mMedicineUnit = (NumberPicker) medicineCountView.findViewById(R.id.medicine_unit);
        mMedicineValueCancel = (Button) medicineCountView.findViewById(R.id.sign_cancel);
        mMedicneValueConfirm = (Button) medicineCountView.findViewById(R.id.sign_confirm);

        //选择开始时间
        View RemindedStartView = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mRemindedStartSelector = DialogCreator.createNormalDialog(this, RemindedStartView,
                DialogCreator.Position.BOTTOM);
        mRemindedStartPicker = (DatePicker) RemindedStartView.findViewById(R.id.date_picker);
        mRemindedStartCancel = (Button) RemindedStartView.findViewById(R.id.birth_cancel);
        mRemindedStartConfirm = (Button) RemindedStartView.findViewById(R.id.birth_confirm);

        //选择结束时间
        View RemindedEnd = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mRemindedEndSelector = DialogCreator.createNormalDialog(this, RemindedEnd, DialogCreator
                .Position.BOTTOM);
        mRemindedEndPicker = (DatePicker) RemindedEnd.findViewById(R.id.date_picker);
        mRemindedEndCancel = (Button) RemindedEnd.findViewById(R.id.birth_cancel);
        mRemindedEndConfirm = (Button) RemindedEnd.findViewById(R.id.birth_confirm);

        //选择服药时间
        View RemindedTime = inflater.inflate(R.layout.dialog_time_selector, null);
        mTimeSelector = DialogCreator.createNormalDialog(this, RemindedTime, DialogCreator
                .Position.BOTTOM);
        mTimePicker = (TimePicker) RemindedTime.findViewById(R.id.date_picker);
        mTimeCancel = (Button) RemindedTime.findViewById(R.id.birth_cancel);
        mTimeConfirm = (Button) RemindedTime.findViewById(R.id.birth_confirm);

        //查找计划item
        DrugsPlanlist = DataSupport.where("uid = ? and unique_id = ?", "" + MyApplication
                .getInstance().getUserId(), unique_id).find(DrugsPlan.class);
        //查找计划子item
        mlist = DataSupport.where("uid = ? and unique_id = ? and is_valid = ?", "" +
                MyApplication.getInstance().getUserId(), unique_id, "1").find(DrugsPlanDay.class);

        // The adapter is given this same list, so appending to or removing from tempList changes
        // the ListView once notifyDataSetChanged is called.
        tempList = mlist;
        planIndex = tempList.size();
        mEditName.setText(DrugsPlanlist.get(0).getDrugs_name());
        // Unit codes are 0 片, 1 粒, 2 包, and any other value 支. This must match the picker order at
        // the unitNames array and the mapping used when saving.
        if (DrugsPlanlist.get(0).getDrugs_units() == 0) {
            mEditCount.setText(DrugsPlanlist.get(0).getDrugs_dosage() + "片");

        } else if (DrugsPlanlist.get(0).getDrugs_units() == 1) {
            mEditCount.setText(DrugsPlanlist.get(0).getDrugs_dosage() + "粒");
        } else if (DrugsPlanlist.get(0).getDrugs_units() == 2) {
            mEditCount.setText(DrugsPlanlist.get(0).getDrugs_dosage() + "包");
        } else {
            mEditCount.setText(DrugsPlanlist.get(0).getDrugs_dosage() + "支");
        }

        String plan_start_time = DrugsPlanlist.get(0).getPlan_start_time();
        String plan_end_time = DrugsPlanlist.get(0).getPlan_end_time();
        // Parsing and re-formatting with one pattern normalises the stored text; a month stored as
        // "03" comes back as "3". If parsing fails, the exception is printed and the raw stored
        // strings are shown unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        try {
            Date date = sdf.parse(plan_start_time);
            Date date2 = sdf.parse(plan_end_time);
            plan_start_time = sdf.format(date);
            plan_end_time = sdf.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mEditStartTime.setText(plan_start_time);
        mEditEndTime.setText(plan_end_time);

        status = DrugsPlanlist.get(0).getIs_remind();

        // Shows the stored reminder state. status has already been set from the same value, so the
        // switch and the saved flag agree at start.
        if (DrugsPlanlist.get(0).getIs_remind() == 0) {

            mViewSwitch.toggleSwitch(false);
        } else {

            mViewSwitch.toggleSwitch(true);
        }

        //设置计划子item适配器
        adapter = new MedicinePlanAdapter(this, tempList, this);
        mAddMedicine.setAdapter(adapter);


        //获取选择器的内容
        for (double i = 0; i < 50; i += 0.5) {
            numberList.add(i + "");
        }
        //将ArrayList转化成数组
        numberValues = numberList.toArray(new String[numberList.size()]);
        String[] unitNames = {"片", "粒", "包", "支"};
        mMedicineUnit.setDisplayedValues(unitNames);
        mMedicineUnit.setMinValue(0);
        mMedicineUnit.setMaxValue(unitNames.length - 1);
        // Default unit index 2 shows 包. The dosage default below is index 4, and index times 0.5
        // gives 2.0, so the dialog opens on "2.0" and 包.
        mMedicineUnit.setValue(2);

        //24小时
        mTimePicker.setIs24HourView(true);

        mMedicineValueEdit.setDisplayedValues(numberValues);
        mMedicineValueEdit.setMinValue(0);
        mMedicineValueEdit.setMaxValue(numberValues.length - 1);
        mMedicineValueEdit.setValue(4);

        llMedicineName.setOnClickListener(this);
        llMedicineCount.setOnClickListener(this);
        llPlanStartTime.setOnClickListener(this);
        llPlanEndTime.setOnClickListener(this);

    }


    @Override
    protected void bindEvent() {
        // Appends one dose row per tap. Each new row copies the current dosage text, which is why
        // an empty dosage is refused first.
        addPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(mEditCount.getText().toString())) {
                    showShortToast("药物剂量不能为空，请完善信息");
                } else {
                    // planIndex picks the preset. With two rows loaded, planIndex is 2, so the
                    // first tap adds 18:00 and sets it to 3, and the next tap adds 19:00.
                    if (planIndex == 0) {
                        tempList.add(new DrugsPlanDay("8:00", uid, unique_id, 1, "" + System
                                .currentTimeMillis() / 1000, "", 0, mEditCount.getText().toString
                                ()));
                        adapter.notifyDataSetChanged();
                        planIndex = 1;
                    } else if (planIndex == 1) {

                        tempList.add(new DrugsPlanDay("12:30", uid, unique_id, 1, "" + System
                                .currentTimeMillis() / 1000, "", 0, mEditCount.getText().toString
()));
                        adapter.notifyDataSetChanged();
                        planIndex = 2;
                    } else if (planIndex == 2) {
                        tempList.add(new DrugsPlanDay("18:00", uid, unique_id, 1, "" + System
                                .currentTimeMillis() / 1000, "", 0, mEditCount.getText().toString
                                ()));
                        adapter.notifyDataSetChanged();
                        planIndex = 3;
                    } else if (planIndex == 3) {
                        tempList.add(new DrugsPlanDay("19:00", uid, unique_id, 1, "" + System
                                .currentTimeMillis() / 1000, "", 0, mEditCount.getText().toString
                                ()));
                        adapter.notifyDataSetChanged();
                        planIndex = 4;
                    } else if (planIndex == 4) {
                        tempList.add(new DrugsPlanDay("20:00", uid, unique_id, 1, "" + System
                                .currentTimeMillis() / 1000, "", 0, mEditCount.getText().toString
                                ()));
                        adapter.notifyDataSetChanged();
                    }
                    // Checks the adapter count rather than planIndex, so the five-row limit holds
                    // even after a delete has moved planIndex back. Only an exact count of five
                    // greys the button out.
                    if (adapter.getCount() == 5) {
                        addPlan.setClickable(false);
                        tvAddPlan.setTextColor(getResources().getColor(R.color.gery));
                    }
                }
            }
        });

        mAddMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the row from the adapter by its list position and keeps it in dpd for the
                // time dialog's confirm.
                dpd = (DrugsPlanDay) adapterView.getAdapter().getItem(i);
                //添加服药时间
                mTimeSelector.show();
            }
        });

        // Sets the switch on without touching status, so the saved is_remind still follows the
        // stored value until the user toggles.
        mViewSwitch.setState(true);

        mViewSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // On the on path, status becomes 1 only when the posted runnable runs one
                // millisecond later. The off path sets 0 at once.
                mViewSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewSwitch.toggleSwitch(true);
                        status = 1;
                    }
                }, 1);

            }

            @Override
            public void toggleToOff(View view) {
                mViewSwitch.toggleSwitch(false);
                status = 0;
            }
        });

        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //药物名称
        mMedicineCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMedincineName.dismiss();
            }
        });

        mMedicineConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditName.setText(mMedincineEdit.getText().toString());
                mMedincineName.dismiss();
            }
        });

        //药物剂量
        mMedicineValueCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMedincineValue.dismiss();
            }
        });

        mMedicneValueConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the displayed strings back from the pickers, so value and unit are text.
                // Indexes 4 and 2 give "2.0" and "包", and the form then shows "2.0  包" with two
                // spaces.
                String[] unitNames = mMedicineUnit.getDisplayedValues();
                String[] valueNames = mMedicineValueEdit.getDisplayedValues();
                unit = unitNames[mMedicineUnit.getValue()];
                value = valueNames[mMedicineValueEdit.getValue()];
                unitType = mMedicineUnit.getValue();
                showShortToast(unitType + "");
                mEditCount.setText(value + "  " + unit);
                mMedincineValue.dismiss();
            }
        });

        //计划结束时间
        mRemindedEndCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRemindedEndSelector.dismiss();
            }
        });
        mRemindedEndConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months count from 0, hence the +1. The string is parsed with yyyy-M-d
                // and shown in the 年月日 form, which the save step turns back into dashes.
                String typeStr = mRemindedEndPicker.getYear() + "-" + (mRemindedEndPicker
                        .getMonth() + 1) + "-" + mRemindedEndPicker.getDayOfMonth();
                showShortToast(typeStr);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日");
                try {
                    Date date = sdf.parse(typeStr);
                    String time = String.valueOf(date.getTime() / 1000);
                    mEditEndTime.setText(sdf2.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mRemindedEndSelector.dismiss();
            }
        });

        //计划开始时间
        mRemindedStartCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRemindedStartSelector.dismiss();
            }
        });
        mRemindedStartConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the end-date confirm, but it writes into the start-date field.
                String typeStr = mRemindedStartPicker.getYear() + "-" + (mRemindedStartPicker
                        .getMonth() + 1) + "-" + mRemindedStartPicker.getDayOfMonth();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日");
                try {
                    Date date = sdf.parse(typeStr);
                    String time = String.valueOf(date.getTime() / 1000);
                    mEditStartTime.setText(sdf2.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mRemindedStartSelector.dismiss();
            }
        });


        //服药时间
        mTimeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimeSelector.dismiss();
            }
        });
        mTimeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentHour and getCurrentMinute are not zero-padded, so 8 and 5 give "8:5".
                // The HH:mm round trip turns that into "08:05"; if parsing fails, the unpadded
                // text is kept.
                String typeStr = mTimePicker.getCurrentHour() + ":" + mTimePicker
                        .getCurrentMinute();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    Date date = sdf.parse(typeStr);
                    typeStr = sdf.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Changes the row object in place. Because the adapter holds the same object,
                // notifyDataSetChanged shows the new time, and save later persists it.
                dpd.setMedication_time(typeStr);
                adapter.notifyDataSetChanged();
                mTimeSelector.dismiss();
            }
        });

        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int uid = MyApplication.getInstance().getUserId();
                String MedcineName = mEditName.getText().toString();
                String PlanStartTime = mEditStartTime.getText().toString();
                String PlanEndTime = mEditEndTime.getText().toString();
                String remark = edit.getText().toString();

                // Checks run in this order, and the first failure only shows a toast. Nothing is
                // written and the screen stays open.
                if (TextUtils.isEmpty(MedcineName)) {

                    showShortToast("药物名称不能为空,请完善信息");

                } else if (TextUtils.isEmpty(PlanStartTime)) {
                    showShortToast("计划开始时间不能为空,请完善信息");
                } else if (TextUtils.isEmpty(PlanEndTime)) {
                    showShortToast("计划结束时间不能为空,请完善信息");
                } else if (tempList.size() < 1) {
                    showShortToast("至少设置1个时间段");
                } else {
                    // Turns the displayed 年月日 form into dashes; "Y年3月5日" becomes "Y-3-5". Text
                    // without 年 is stored exactly as shown.
                    if (PlanStartTime.contains("年")) {
                        PlanStartTime = PlanStartTime.replace("年", "-").replace("月", "-")
                                .replace("日", "");
                    }
                    if (PlanEndTime.contains("年")) {
                        PlanEndTime = PlanEndTime.replace("年", "-").replace("月", "-")
                                .replace("日", "");
                    }
                    ContentValues values = new ContentValues();
                    values.put("drugs_name", MedcineName);
                    // drugs_dosage is written as the picker label, such as "2.0", and only when
                    // the dosage dialog was confirmed.
                    if (value != null) {
                        values.put("drugs_dosage", value);
                    }
                    // Unit text maps back to the codes used when loading; any label other than 片,
                    // 粒 or 包 is stored as 3.
                    if (unit != null) {
                        if (unit.equals("片")) {
                            values.put("drugs_units", 0);
                        } else if (unit.equals("粒")) {
                            values.put("drugs_units", 1);

                        } else if (unit.equals("包")) {
                            values.put("drugs_units", 2);
                        } else {
                            values.put("drugs_units", 3);
                        }
                    }
                    values.put("plan_start_time", PlanStartTime);
                    values.put("plan_end_time", PlanEndTime);
                    values.put("is_remind", status);
                    values.put("remark", remark);
                    // Updates every plan row matching the user and unique_id with the same values.
                    DataSupport.updateAll(DrugsPlan.class, values, "uid  = ? and unique_id  = ?",
                            String.valueOf(uid), unique_id);

                    //去除重复数据
                    Set<DrugsPlanDay> ts = new HashSet<>();
                    ts.addAll(tempList);
                    for (DrugsPlanDay student : ts) {
                        DrugsPlanDayList.add(student);
                    }

                    //排序
                    Collections.sort(DrugsPlanDayList);

                    // Saves the loaded rows and the newly added ones together, so times changed
                    // through dpd and rows added with the add button reach the database here.
                    DataSupport.saveAll(DrugsPlanDayList);

                    MobclickAgent.onEvent(FixMedicinePlanActivity.this, "9");

                    // Re-reads the plan and the valid dose rows after writing. The local
                    // DrugsPlanDayList hides the field of the same name, so the alarm calls below
                    // get the read-back rows.
                    List<DrugsPlan> DrugsPlanList = DataSupport.where("uid = ? and unique_id = ? "
                            , String.valueOf(uid), unique_id).find(DrugsPlan.class);
                    List<DrugsPlanDay> DrugsPlanDayList = DataSupport.where("uid = ? and unique_id = ? and is_valid = ?",
                            String.valueOf(uid), unique_id, "1").find(DrugsPlanDay.class);

                    // The old alarms are cancelled with the plan loaded in initialization, for both
                    // the first-loaded rows and the read-back rows; the new ones are set from the
                    // plan read back above.
                    if (DrugsPlanList.get(0).getIs_remind() == 1) {
                        //取消所有闹钟
                        ClockUtils.cancleAlarmClock(FixMedicinePlanActivity.this, DrugsPlanlist
                                .get(0), mlist);
                        ClockUtils.cancleAlarmClock(FixMedicinePlanActivity.this, DrugsPlanlist
                                .get(0), DrugsPlanDayList);
                        //设置服药提醒闹钟
                        ClockUtils.setAlarmClock(FixMedicinePlanActivity.this, DrugsPlanList.get(0),
                                DrugsPlanDayList);
                        //设置结束提醒闹钟
                        ClockUtils.setEndAlarmClock(FixMedicinePlanActivity.this, DrugsPlanList.get(0)
                                , DrugsPlanDayList);

                    } else if (DrugsPlanList.get(0).getIs_remind() == 0) {
                        //取消所有闹钟
                        ClockUtils.cancleAlarmClock(FixMedicinePlanActivity.this, DrugsPlanlist
                                .get(0), mlist);
                        ClockUtils.cancleAlarmClock(FixMedicinePlanActivity.this,
                                DrugsPlanlist.get(0), DrugsPlanDayList);
                    }

                    // The screen closes only after a successful save. Every failed check above
                    // returns to the form with it still open.
                    FixMedicinePlanActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    //计划子item的适配器
    private MedicinePlanAdapter adapter;

    @Override
    public void onBegin(int action) {

    }

    @Override
    public void onFinish(int result, int type) {

    }

    @Override
    public void onFinish(int result, int type, int postion, List<DrugsPlanDay> mlist) {
        // Result 1 deletes the row at postion. The button is re-enabled because the list is now
        // below five rows.
        switch (result) {
            case 1:
                //删除计划项
                addPlan.setClickable(true);
                tvAddPlan.setTextColor(getResources().getColor(R.color.theme_color));
                // The next add then uses the preset for the freed slot; deleting the row at
                // position 1 makes the next added row 12:30.
                planIndex = postion;
                ContentValues values = new ContentValues();
                values.put("is_valid", 0);
                // The row is marked is_valid 0 in the database at once, not on save. It is matched
                // by the create_time of the tempList row at postion, which is read before the
                // removal on the next line.
                DataSupport.updateAll(DrugsPlanDay.class, values, "uid  = ? and unique_id  = ? and create_time = ?",
                        String.valueOf(uid), unique_id, tempList.get(postion).getCreate_time());
                // Removes by object, not by index, using the callback's list entry. That entry is
                // the same row as the one at postion in tempList, since the adapter holds the same
                // list.
                tempList.remove(mlist.get(postion));

                adapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onFinish(int result, int type, int num) {

    }

    @Override
    public void onClick(View view) {
        // Routes the four form rows to their dialogs. Each dialog's confirm handler from bindEvent
        // writes its result back into the form.
        switch (view.getId()) {
            case R.id.medicine_name:
                mMedincineName.show();
                break;
            case R.id.ll_medicine_count:
                mMedincineValue.show();
                break;
            case R.id.ll_plan_start_time:
                mRemindedStartSelector.show();
                break;
            case R.id.ll_plan_end_time:
                mRemindedEndSelector.show();
                break;
        }
    }

    private void initAppBar() {
        // Shows the save button that triggers the save handler wired in bindEvent.
        mAppBarTitle.setText("提醒");
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("保存");

    }
}
