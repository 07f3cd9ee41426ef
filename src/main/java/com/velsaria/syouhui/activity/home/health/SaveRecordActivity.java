/*
 * Lets the user choose a check date and enter a hospital name and remarks for a lab-report record,
 * then opens CheckRecordInfoActivity with those values. The date text starts as today and can be
 * replaced through a bottom date-picker dialog. On Next it is checked against locally stored
 * SwsExaminationList rows for the current user. An existing record for that date opens a centered
 * notice dialog and stops there. Otherwise the month start of that date is derived and sent along
 * with the other values.
 */
package com.velsaria.syouhui.activity.home.health;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class SaveRecordActivity extends BaseActivity {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mAppBarBtn;
    private TextView mRecordDate;
    private EditText mhospital;
    private LinearLayout llRecordDate;
    private EditText mremarks;

    private Button birthCancel;
    private Button birthConfirm;

    private Dialog mDateSelector;
    private DatePicker birthDatePicker;

    /**
     * The record-date text read on the latest Next click, in yyyy-MM-dd form. It is both the
     * duplicate-check key and the "date" extra.
     */
    String date;
    private AppSharePreference  appSp;
    private Dialog mRepeat;
    private TextView mRepeatTitle;
    private Button rConfirm;

    ArrayList<PhysicalExaminationDate> list;
    List<SwsExaminationList> mlist;
    /**
     * Milliseconds for midnight on the first day of the chosen month. It is a field, so a failed
     * parse leaves the value from the previous click, or 0 on the first click.
     */
    long tempdate;
    String uid;
    int month;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_save_record);
        setSystemTintColor(R.color.theme_color);
    }

    @Override
    protected void findViews() {
        llRecordDate = (LinearLayout) findViewById(R.id.ll_record_date);
        mRecordDate = (TextView) findViewById(R.id.tv_record_date);
        mremarks=(EditText)findViewById(R.id.edit_remarks);
        mhospital=(EditText)findViewById(R.id.edit_hospital);
        //生日选择器
        View birthView = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(this, birthView, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) birthView.findViewById(R.id.date_picker);
        birthCancel = (Button) birthView.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) birthView.findViewById(R.id.birth_confirm);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBtn = (TextView) findViewById(R.id.navigation_txt);

        //验证弹框
        View examRepeatView = getLayoutInflater().inflate(R.layout.exam_repeat_dialog, null);
        mRepeat = DialogCreator.createNormalDialog(this, examRepeatView, DialogCreator.Position.CENTER);
        mRepeatTitle = (TextView) examRepeatView.findViewById(R.id.exam_repeat_title);
        rConfirm = (Button) examRepeatView.findViewById(R.id.exam_repeat_confirm);

    }

    @Override
    protected void doMoreInOnCreate() {


    }

    @Override
    protected void initialization() {
        initAppBar();
        appSp=new AppSharePreference(this);
        // Today is shown in the same yyyy-MM-dd form that the picker confirm writes, so an
        // untouched date is checked and sent in the same format as a picked one.
        mRecordDate.setText(""+new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        mlist=new ArrayList<>();
        uid=String.valueOf(MyApplication.getInstance().getUserId());
        // Limits the picker to today or earlier, so no future check date can be chosen.
        birthDatePicker.setMaxDate(System.currentTimeMillis());
    }

    private void initAppBar() {
        mAppBarTitle.setText("化验单记录");
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("下一步");
    }

    @Override
    protected void bindEvent() {
        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                date =mRecordDate.getText().toString();
                String hospitalName=mhospital.getText().toString();
                // Time of this click as a decimal milliseconds string, sent as the "time" extra.
                String time =String.valueOf(System.currentTimeMillis());
                // LitePal count of stored rows whose uid and checkDate match the current user and
                // the date text. The text must match the stored checkDate exactly, including zero
                // padding.
                int count = DataSupport.where("uid = ? and checkDate = ?", uid, date).count(SwsExaminationList.class);
                // A duplicate only shows the notice dialog; the user stays here to pick another
                // date.
                if (count > 0) {
                    mRepeatTitle.setText(date+"的数据已录入" +"\n"+"    请重新选择检查日期");
                    mRepeat.show();
                } else {
                    // The yyyy-MM pattern reads only year and month, and DateFormat.parse ignores
                    // the trailing "-dd". For a text ending "-05-17", tempdate becomes midnight of
                    // day 1 of month 5 in the default time zone.
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
                    try {
                        Date dates=sdf.parse(date);
                        Date ss=sdf.parse(date);
                        tempdate=dates.getTime();

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(ss);
                        // Calendar.MONTH is zero-based: month text 05 yields 4, and adding 1 gives
                        // 5.
                        month= Integer.parseInt(""+cal.get(Calendar.MONTH));
                        month=month+1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(SaveRecordActivity.this, CheckRecordInfoActivity.class);
                    intent.putExtra("date",date);
                    intent.putExtra("hospitalName",hospitalName);
                    intent.putExtra("time",time);
                    intent.putExtra("tempdate",tempdate);
                    intent.putExtra("remark",mremarks.getText().toString());
                    startActivity(intent);

                }
            }
        });
        rConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRepeat.dismiss();
            }
        });
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        llRecordDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateSelector.show();
            }
        });

        birthCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateSelector.dismiss();
            }
        });
        birthConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker.getMonth is zero-based, hence the +1. Month and day are not padded,
                // so March 5 gives "Y-3-5".
                String dateString = birthDatePicker.getYear() + "-" + (birthDatePicker.getMonth() + 1) + "-" + birthDatePicker.getDayOfMonth();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");//这里要跟前面对应才能转成正确的格式
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");//格式化输出日期

                try {
                    // Parsing with the unpadded pattern and formatting with the padded one turns
                    // "Y-3-5" into "Y-03-05". This keeps the text in the form the duplicate query
                    // compares against.
                    Date date = sdf.parse(dateString);
                    mRecordDate.setText(sdf2.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mDateSelector.dismiss();
            }
        });
    }
    /**
     * Parses a JSON array string into PhysicalExaminationDate items via
     * PhysicalExaminationDate.getList, and also stores the result in the list field.
     */
    private List<PhysicalExaminationDate> handList(String rfjson) {
        // Starts with an empty list, so malformed JSON returns an empty list rather than null.
        list = new ArrayList<PhysicalExaminationDate>();
        try {
            JSONArray array = new JSONArray(rfjson);
            list = PhysicalExaminationDate.getList(array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }




}
