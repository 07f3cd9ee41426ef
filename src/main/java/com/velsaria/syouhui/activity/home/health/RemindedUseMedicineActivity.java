/*
 * Creates a medication plan: the user enters a drug name, a dose (a number and a unit from two
 * number pickers), start and end dates, and up to five daily reminder times, which
 * MedicinePlansAdapter shows from mlist. Each picker sits in a bottom dialog built once in
 * findViews. Its confirm button writes the choice into a row's text view and into the value, unit
 * and unitType fields. Saving validates those values, stores the time rows and one DrugsPlan
 * through LitePal under a shared uniqueId, reloads them to schedule alarms with ClockUtils, queues
 * a score request and closes. Row removals come back from the adapter through onFinish with type
 * 1.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.Context;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.adapter.MedicinePlansAdapter;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DrugsPlan;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.ClockUtils;
import com.velsaria.syouhui.tool.DateUtils;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.widget.SwitchView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.widget.dialog.DialogCreator;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 用药计划界面
 */
public class RemindedUseMedicineActivity extends BaseActivity implements OnAdapterOperateListener, View.OnClickListener {
    /**
     * Built over mlist with this activity as its listener, so row operations from the adapter
     * arrive in onFinish(type, tag, position, list).
     */
    private MedicinePlansAdapter adapter;
    private ListView mAddMedicine;
    private View mFooterView;

    /**
     * The save handler reads the name and date rows back from these text views, so their displayed
     * strings are what gets validated and stored.
     */
    private TextView mEditEndTime, mEditStartTime, mEditCount, mEditName, mAppBarTitle,mAppBarBtn;

    private EditText mMedincineEdit, edit;
    private Button mRemindedEndConfirm, mRemindedEndCancel, mRemindedStartConfirm, mRemindedStartCancel,
            mTimeConfirm, mTimeCancel, mMedicineConfirm, mMedicineCancel, mMedicneValueConfirm, mMedicineValueCancel;

    private ImageView mAppBarBack;
    private LinearLayout llMedicineName,llMedicineCount,llPlanStartTime,llPlanEndTime;

    /**
     * Each dialog is created once and only shown or dismissed afterwards, so its picker keeps the
     * last chosen value between openings.
     */
    private Dialog mMedincineName, mMedincineValue;
    private NumberPicker mMedicineValueEdit, mMedicineUnit;

    /**
     * The time row tapped last in the list. The item click listener sets it before the time dialog
     * opens, and the time confirm button edits it in place.
     */
    DrugsPlanDay dpd;
    /**
     * Drives status: 1 when switched on (the initial state set in bindEvent) and 0 when off.
     */
    private SwitchView mViewSwitch;
    private DatePicker mRemindedEndPicker, mRemindedStartPicker;
    private TimePicker mTimePicker;
    private Dialog mRemindedEndSelector, mRemindedStartSelector, mTimeSelector;

    private LinearLayout addPlan;
    private TextView tvAddPlan;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_reminded_use_medicine);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);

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

        LayoutInflater inflater = LayoutInflater.from(this);
        View signatureView = inflater.inflate(R.layout.dialog_edit_medicine_name, null);
        mMedincineName = DialogCreator.createNormalDialog(this, signatureView, DialogCreator.Position.BOTTOM);
        mMedincineEdit = (EditText) signatureView.findViewById(R.id.edit_sign);
        mMedicineCancel = (Button) signatureView.findViewById(R.id.sign_cancel);
        mMedicineConfirm = (Button) signatureView.findViewById(R.id.sign_confirm);

        View medicineCountView = inflater.inflate(R.layout.dialog_edit_medicine_value, null);
        mMedincineValue = DialogCreator.createNormalDialog(this, medicineCountView, DialogCreator.Position.BOTTOM);
        mMedicineValueEdit = (NumberPicker) medicineCountView.findViewById(R.id.medicine_value);
        mMedicineUnit = (NumberPicker) medicineCountView.findViewById(R.id.medicine_unit);
        mMedicineValueCancel = (Button) medicineCountView.findViewById(R.id.sign_cancel);
        mMedicneValueConfirm = (Button) medicineCountView.findViewById(R.id.sign_confirm);

        View RemindedStartView = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mRemindedStartSelector = DialogCreator.createNormalDialog(this, RemindedStartView, DialogCreator.Position.BOTTOM);
        mRemindedStartPicker = (DatePicker) RemindedStartView.findViewById(R.id.date_picker);
        mRemindedStartCancel = (Button) RemindedStartView.findViewById(R.id.birth_cancel);
        mRemindedStartConfirm = (Button) RemindedStartView.findViewById(R.id.birth_confirm);

        // Each date dialog inflates its own copy of the same layout, so the start and end
        // selectors get separate pickers and buttons even though the ids match.
        View RemindedEnd = inflater.inflate(R.layout.dialog_birthday_selector, null);
        mRemindedEndSelector = DialogCreator.createNormalDialog(this, RemindedEnd, DialogCreator.Position.BOTTOM);
        mRemindedEndPicker = (DatePicker) RemindedEnd.findViewById(R.id.date_picker);
        mRemindedEndCancel = (Button) RemindedEnd.findViewById(R.id.birth_cancel);
        mRemindedEndConfirm = (Button) RemindedEnd.findViewById(R.id.birth_confirm);

        View RemindedTime = inflater.inflate(R.layout.dialog_time_selector, null);
        mTimeSelector = DialogCreator.createNormalDialog(this, RemindedTime, DialogCreator.Position.BOTTOM);
        // The TimePicker in the time layout is found under the same id, date_picker, that the date
        // layout uses for its DatePicker.
        mTimePicker = (TimePicker) RemindedTime.findViewById(R.id.date_picker);
        mTimeCancel = (Button) RemindedTime.findViewById(R.id.birth_cancel);
        mTimeConfirm = (Button) RemindedTime.findViewById(R.id.birth_confirm);

    }

    @Override
    protected void initialization() {
        // Both lists must exist before the adapter is built on mlist below.
        mlist = new ArrayList<DrugsPlanDay>();
        DrugsPlanlist = new ArrayList<DrugsPlan>();
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initAppBar();
        uid = MyApplication.getInstance().getUserId();
        // Current epoch milliseconds as a string. It links this plan's DrugsPlanDay rows to its
        // DrugsPlan and is the key used to reload both at save.
        uniqueId = String.valueOf(new Date().getTime());
        adapter = new MedicinePlansAdapter(this, mlist, this);
        mAddMedicine.setAdapter(adapter);
        //设置数量选择器范围和默认值
        for (double i = 0; i < 50; i+=0.5) {
            // Produces 100 labels from "0.0" to "49.5" in half steps; concatenating a double keeps
            // one decimal place. Index i shows i × 0.5, so index 4 is "2.0". Half steps are exact
            // in binary, so the loop count does not drift.
            numberList.add("" + i);
        }
        valueStrings = numberList.toArray(new String[numberList.size()]);
        // The selected index into these labels is what gets stored as unitType. The default index
        // 2 preselects the third label.
        String[] unitNames = {"片", "粒", "包", "支",};
        mMedicineUnit.setDisplayedValues(unitNames);
        mMedicineUnit.setMinValue(0);
        mMedicineUnit.setMaxValue(unitNames.length - 1);
        mMedicineUnit.setValue(2);

        //表示24小时
        mTimePicker.setIs24HourView(true);
        // The displayed values are set before the range is widened, because NumberPicker requires
        // the array to cover the range from min to max.
        mMedicineValueEdit.setDisplayedValues(valueStrings);
        mMedicineValueEdit.setMinValue(0);
        mMedicineValueEdit.setMaxValue(valueStrings.length - 1);
        mMedicineValueEdit.setValue(4);

        // Clicks on these four rows go to onClick at the end of the class, which opens the
        // matching dialog.
        llMedicineName.setOnClickListener(this);
        llMedicineCount.setOnClickListener(this);
        llPlanStartTime.setOnClickListener(this);
        llPlanEndTime.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void bindEvent() {

        addPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both value and unit stay null until the dose confirm button sets them together,
                // so this passes only after a dose has been confirmed.
                if (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(unit)) {
                    // nextPlanStep picks the lowest free slot, and the slot picks the default
                    // time: 0→08:00, 1→12:30, 2→18:00, 3→19:00, 4→20:00. Adding the slot to
                    // planSteps marks it as used. Each row also gets the dose text "value unit",
                    // such as "2.0 片", and a creation time in epoch seconds.
                    planStep = nextPlanStep();
                    planSteps.add(planStep);
                    if (planStep == 0) {
                        mlist.add(new DrugsPlanDay("08:00", uid, uniqueId, 1, ""+System.currentTimeMillis()/1000, "", 0, value + " " + unit));
                        adapter.notifyDataSetChanged();
                        planStep = 1;
                    } else if (planStep == 1) {
                        mlist.add(new DrugsPlanDay("12:30", uid, uniqueId, 1, ""+System.currentTimeMillis()/1000, "", 0, value + " " + unit));
                        adapter.notifyDataSetChanged();
                        planStep = 2;
                    } else if (planStep == 2) {
                        mlist.add(new DrugsPlanDay("18:00", uid, uniqueId, 1, ""+System.currentTimeMillis()/1000, "", 0, value + " " + unit));
                        adapter.notifyDataSetChanged();
                        planStep = 3;
                    }else if(planStep==3){
                        mlist.add(new DrugsPlanDay("19:00", uid, uniqueId, 1, ""+System.currentTimeMillis()/1000, "", 0, value + " " + unit));
                        adapter.notifyDataSetChanged();
                        planStep = 4;
                    }else if(planStep==4){
                        mlist.add(new DrugsPlanDay("20:00", uid, uniqueId, 1, ""+System.currentTimeMillis()/1000, "", 0, value + " " + unit));
                        adapter.notifyDataSetChanged();

                    }
                    // At five rows, adding is disabled and the label turns grey. Removing a row in
                    // onFinish enables it again.
                    if(adapter.getCount()==5){
                        addPlan.setClickable(false);
                        tvAddPlan.setTextColor(getResources().getColor(R.color.gery));
                    }
                } else {
                    showShortToast("药物剂量不能为空，请完善信息");
                }


            }
        });
        mAddMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the tapped row so the time confirm can change it in place. The list only
                // shows the change after notifyDataSetChanged.
                dpd= (DrugsPlanDay) parent.getAdapter().getItem(position);
                mTimeSelector.show();
            }
        });

        mViewSwitch.setState(true);
        mViewSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View switchView) {

                // Switching on takes effect through a runnable posted with a 1 ms delay, so status
                // becomes 1 only when it runs on the UI thread. Switching off sets status to 0 at
                // once.
                mViewSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewSwitch.toggleSwitch(true);
                        status=1;
                    }
                }, 1);
            }

            @Override
            public void toggleToOff(View switchView) {

                mViewSwitch.toggleSwitch(false);
                status=0;
            }

        });


        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mMedicineCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMedincineName.dismiss();
            }
        });

        mMedicineConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditName.setText(mMedincineEdit.getText().toString());
                mMedincineName.dismiss();
            }
        });

        mMedicineValueCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMedincineValue.dismiss();
            }
        });

        mMedicneValueConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads labels by the pickers' current indexes. With unit index 2 and value index
                // 4, value is "2.0", unitType is 2, and the row shows "2.0", two spaces, then the
                // third unit label.
                String[] unitNames = mMedicineUnit.getDisplayedValues();
                String[] valueNames = mMedicineValueEdit.getDisplayedValues();
                unit = unitNames[mMedicineUnit.getValue()];
                value = valueNames[mMedicineValueEdit.getValue()];
                unitType = mMedicineUnit.getValue();
                mEditCount.setText(value+"  " + unit);
                mMedincineValue.dismiss();
            }
        });

        mRemindedEndCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemindedEndSelector.dismiss();
            }
        });

        mRemindedEndConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero-based, hence the +1. The text is parsed as yyyy-M-d
                // and shown as yyyy年M月d日, the form the save handler compares and converts back to
                // dashes. If parsing fails, the error is only logged, the dialog still closes and
                // the old text stays.
                String dateString = mRemindedEndPicker.getYear() + "-" + (mRemindedEndPicker.getMonth() + 1) + "-" + mRemindedEndPicker.getDayOfMonth();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日");
                try {
                    Date date = sdf.parse(dateString);
                    String date2 = String.valueOf(date.getTime() / 1000);
                    mEditEndTime.setText(sdf2.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mRemindedEndSelector.dismiss();
            }
        });

        mRemindedStartCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemindedStartSelector.dismiss();
            }
        });

        mRemindedStartConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the start date the same way as the end selector: zero-based month plus
                // one, parsed, then shown in the 年月日 form.
                String dateString = mRemindedStartPicker.getYear() + "-" + (mRemindedStartPicker.getMonth() + 1) + "-" + mRemindedStartPicker.getDayOfMonth();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月d日");
                try {
                    Date date = sdf.parse(dateString);
                    String date2 = String.valueOf(date.getTime() / 1000);
                    mEditStartTime.setText(sdf2.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mRemindedStartSelector.dismiss();
            }
        });

        mTimeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeSelector.dismiss();
            }
        });

        mTimeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hour and minute come back as unpadded ints, so 9 and 5 give "9:5". Parsing with
                // HH:mm and formatting again pads this to "09:05", the same form as the default
                // slot times. If parsing fails, the unpadded string is kept.
                String time = mTimePicker.getCurrentHour() + ":" + mTimePicker.getCurrentMinute();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                try {
                    Date date2 = sdf.parse(time);
                    time = sdf.format(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Needs dpd from an earlier row click. The row object lives in mlist, so the new
                // time is saved with it.
                dpd.setMedication_time(time);

                adapter.notifyDataSetChanged();
                mTimeSelector.dismiss();
            }
        });

        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first empty field. Only when all pass
                // are the date order, storage and scheduling steps reached.
                int uid = MyApplication.getInstance().getUserId();
                String MedcineName = mEditName.getText().toString();
                String PlanStartTime = mEditStartTime.getText().toString();//计划开始时间
                String PlanEndTime = mEditEndTime.getText().toString();//计划结束时间

                String remark = edit.getText().toString();
                if (TextUtils.isEmpty(MedcineName)) {
                    showShortToast("药物名称不能为空,请完善信息");
                } else if (TextUtils.isEmpty(value) && TextUtils.isEmpty(unit)) {
                    showShortToast("药物剂量不能为空，请完善信息");
                } else if (TextUtils.isEmpty(PlanStartTime)) {
                    showShortToast("计划开始时间不能为空,请完善信息");
                } else if (TextUtils.isEmpty(PlanEndTime)) {
                    showShortToast("计划结束时间不能为空,请完善信息");
                } else if (mlist.size() < 1) {
                    showShortToast("至少设置1个时间段");
                } else {
                    // A result of -1 is treated as an end date before the start date and aborts
                    // the save before anything is stored.
                    if (DateUtils.compare_date(PlanEndTime, PlanStartTime) == -1) {
                        showShortToast("计划结束时间不能小于开始时间");
                        return;
                    }

                    // Turns Y年M月D日 into Y-M-D. Month and day keep their unpadded digits, matching
                    // the yyyy-M-d form used by the pickers.
                    PlanStartTime = PlanStartTime.replace("年", "-");
                    PlanStartTime = PlanStartTime.replace("月", "-");
                    PlanStartTime = PlanStartTime.replace("日", "");
                    PlanEndTime = PlanEndTime.replace("年", "-");
                    PlanEndTime = PlanEndTime.replace("月", "-");
                    PlanEndTime = PlanEndTime.replace("日", "");

                    // Rows are sorted by DrugsPlanDay's natural ordering, then reversed, so they
                    // are saved in descending order of that ordering.
                    Collections.sort(mlist);
                    Collections.reverse(mlist);
                    DataSupport.saveAll(mlist);

                    // value is one of the dose labels, so it parses to a multiple of 0.5. status
                    // comes from the switch, and id is 0 in this screen.
                    DrugsPlanlist.add(new DrugsPlan(uid, uniqueId, MedcineName, Double.parseDouble(value), unitType, PlanStartTime, PlanEndTime, 1, status, remark, 1, ""+System.currentTimeMillis()/1000, "", id));
                    DataSupport.saveAll(DrugsPlanlist);

                    // Reloads the plan and its time rows by uid and uniqueId so ClockUtils gets
                    // the stored records. get(0) expects the plan just saved to be found.
                    List<DrugsPlan> tempList = DataSupport.where("uid = ? and unique_id = ?", String.valueOf(MyApplication.getInstance().getUserId()), uniqueId)
                            .find(DrugsPlan.class);
                    List<DrugsPlanDay> tempTimeList = DataSupport.where("uid = ? and unique_id = ?", String.valueOf(MyApplication.getInstance().getUserId()),tempList.get(0).getUnique_id())
                            .find(DrugsPlanDay.class);
                    if(tempList.get(0).getIs_remind()==1){
                        // Alarms for this plan are cancelled before the reminder and end alarms
                        // are set again from the stored rows.
                        ClockUtils.cancleAlarmClock(RemindedUseMedicineActivity.this,tempList.get(0),tempTimeList);
                        ClockUtils.setAlarmClock(RemindedUseMedicineActivity.this,tempList.get(0),tempTimeList);
                        ClockUtils.setEndAlarmClock(RemindedUseMedicineActivity.this,tempList.get(0),tempTimeList);
                    }


                    // The score request is only queued. finish() runs right away, without waiting
                    // for the response.
                    addIntegral();
                    MobclickAgent.onEvent(RemindedUseMedicineActivity.this,"8");
                    UmengEventStatistics.eventStatistics(RemindedUseMedicineActivity.this,UmengEvent.EVENT_ADD_MEDICINE_PLAN);
                    finish();
                }
            }
        });
    }

    /**
     * Posts form parameters (session id, user id, app token and modify set to drug_plan) through
     * the shared Volley queue. A successful response triggers no action; any Volley error shows
     * the network_error string as a toast.
     */
    public void addIntegral(){
        String url = "https://203.0.113.10:8693/v9/score/setUserScore";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("modify", "drug_plan");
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
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * The save button shown here runs the validation and storage flow set up in bindEvent.
     */
    private void initAppBar() {

        mAppBarTitle.setText("提醒");
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("保存");
    }

    @Override
    protected void doMoreInOnCreate() { }

    @Override
    public void onBegin(int type) { }

    @Override
    public void onFinish(int type, int tag) { }

    @Override
    public void onFinish(int type, int tag, int num) { }
    /**
     * The rows shown by the adapter and saved on confirm. Rows are added and removed on this same
     * instance, which the adapter was given, so the list refreshes on notifyDataSetChanged.
     */
    private List<DrugsPlanDay> mlist;
    private  List<DrugsPlan> DrugsPlanlist;
    int  uid;
    String uniqueId ;
    /**
     * Holds the slot of the last add. It is also set to the index of a removed row in onFinish.
     */
    int planStep = 0;
    /**
     * Slots in use, in the order their rows were added, so entry k belongs to row k while both
     * lists change together.
     */
    private List<Integer> planSteps = new ArrayList<Integer>();
    private Calendar cal = Calendar.getInstance();
    /**
     * value and unit stay null until the dose dialog is confirmed.
     */
    private String value;
    private String unit;
    private int status=1;
     private int id =0 ;
    ArrayList<String> numberList = new ArrayList<>();
    private LayoutInflater inflater = null;

    String[] valueStrings = null;
    /**
     * Index of the chosen unit label, or -1 before any dose is confirmed.
     */
    private int unitType = -1;
    /**
     * Type 1 is a row removal at positon. It takes out that row of the adapter's list and the
     * entry at the same index in planSteps; remove with an int argument removes by index, not by
     * value. It then enables adding again. With slots [0,1,2], removing position 1 leaves [0,2],
     * so the next add reuses slot 1 and gets 12:30. Other types do nothing.
     */
    @Override
    public void onFinish(int type, int tag, int positon, List<DrugsPlanDay> mlist) {

        switch (type) {
            case 1:
                addPlan.setClickable(true);
                tvAddPlan.setTextColor(getResources().getColor(R.color.theme_color));
                planStep = positon;

                mlist .remove(mlist.get(planStep));
                planSteps.remove(positon);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                break;
        }


    }

    /**
     * Returns the lowest slot from 0 to 3 not yet in planSteps, or 4 when all four are taken. For
     * example, [1,3] gives 0 and [0,1,2,3] gives 4.
     */
    private int nextPlanStep() {
        for (int i = 0; i < 4; i++) {
            if (!planSteps.contains(i)) {
                return i;
            }
        }
        return 4;
    }

    /**
     * Opens the dialog that matches the clicked row. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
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
            default:
                break;
        }
    }
}
