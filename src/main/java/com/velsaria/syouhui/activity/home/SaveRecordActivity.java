/*
 * Lets the user pick a lab-report date and enter a hospital and remarks, then hands them on to
 * CheckRecordInfoActivity. findViews builds the views and two dialogs, initialization fills in
 * today's date and limits the picker, and the listeners set in bindEvent use the views and dialogs
 * that findViews created. The date dialog writes a zero-padded year-month-day text into
 * mRecordDate. The next button reads that text back and refuses it when the local database already
 * holds a SwsExaminationList for this user on that day; otherwise it derives a month timestamp and
 * starts the next screen.
 */
package com.velsaria.syouhui.activity.home;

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

//保存数据
public class SaveRecordActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private Button mAppBarBtn;
    private ImageView mAppBarMore;

    private LinearLayout llRecordDate;
    private TextView mRecordDate;
    private EditText mremarks;
    private EditText mhospital;
    private Button birthCancel;
    private Button birthConfirm;
    private DatePicker birthDatePicker;
    private Dialog mDateSelector;

    private AppSharePreference appSp;
    private Dialog mRepeat;
    private TextView mRepeatTitle;
    private Button rConfirm;
    /**
     * Last date text read by the next button; the same text is the checkDate value used in the
     * duplicate query.
     */
    String date;
    String uid;
    /**
     * Filled by handList with the parsed entries; each call replaces it with a new list.
     */
    ArrayList<PhysicalExaminationDate> list;

    /**
     * One-based month of the chosen date, set on each next tap when the date text parses.
     */
    int recordMonth ;


    /**
     * Milliseconds of local midnight on the first day of the chosen month; when parsing fails it
     * keeps its previous value, which is 0 before the first success.
     */
    long tempdate;
    List<SwsExaminationList>  mlist ;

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
        llRecordDate = (LinearLayout)findViewById(R.id.ll_record_date);
        mRecordDate = (TextView)findViewById(R.id.tv_record_date);
        mremarks = (EditText)findViewById(R.id.edit_remarks);
        mhospital = (EditText)findViewById(R.id.edit_hospital);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_selector, null);
        mDateSelector = DialogCreator.createNormalDialog(this, view, DialogCreator.Position.BOTTOM);
        birthDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        birthCancel = (Button) view.findViewById(R.id.birth_cancel);
        birthConfirm = (Button) view.findViewById(R.id.birth_confirm);


        mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView)findViewById(R.id.navigation_more);
        mAppBarBtn = (Button)findViewById(R.id.navigation_btn);

        View view1 = getLayoutInflater().inflate(R.layout.exam_repeat_dialog, null);
        mRepeat = DialogCreator.createNormalDialog(this, view1, DialogCreator.Position.CENTER);

        mRepeatTitle =  (TextView)view1.findViewById(R.id.exam_repeat_title);

        rConfirm = (Button) view1.findViewById(R.id.exam_repeat_confirm);

    }

    @Override
    protected void initialization() {

        initAppBar();
        appSp = new AppSharePreference(this);
        // Same yyyy-MM-dd pattern as the picker's confirm handler, so both writers of mRecordDate
        // produce the form compared against checkDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        mRecordDate.setText(""+format.format(new Date()));
        mlist = new ArrayList<>();
        uid =   String.valueOf(MyApplication.getInstance().getUserId());
        // Future days cannot be chosen, and the initial text is today, the latest allowed value.
        birthDatePicker.setMaxDate(System.currentTimeMillis());
    }

    private void initAppBar() {
        mAppBarTitle.setText("化验单记录");
        mAppBarBtn.setVisibility(View.VISIBLE);
        mAppBarBtn.setText("下一步");
        mAppBarMore.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {

        mAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date = mRecordDate.getText().toString();
                String hospitalName = mhospital.getText().toString();
                String time =String.valueOf(System.currentTimeMillis());


                // LitePal counts stored lists with this uid and this exact date string; the match
                // is on text, which is why the date is always written zero-padded.
                int examCount = DataSupport.where("uid = ? and checkDate = ?",  uid ,date).count(SwsExaminationList.class);
                if (examCount > 0){
                    mRepeatTitle.setText(date + "的数据已录入\n    请重新选择检查日期");
                    mRepeat.show();
                } else {
                    // Only year and month are read: parse(String) stops after the yyyy-MM prefix
                    // and ignores the trailing day, so every day of a month gives the same
                    // tempdate, midnight on the 1st in the default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    try {
                        Date dates = sdf.parse(date);
                        Date ss = sdf.parse(date);

                        tempdate = dates.getTime();
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(ss);

                         // Calendar.MONTH is zero-based, so a March date yields 2 and the
                         // increment below makes it 3.
                         recordMonth = Integer.parseInt(cal.get(Calendar.MONTH)+"");
                          recordMonth = recordMonth+1;


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // tempdate travels as a long extra, while time is the moment of this tap in
                    // milliseconds, sent as a string.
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
                // DatePicker months are zero-based, hence the +1; the parts are not padded, so
                // month index 2 and day 5 produce a text ending in "-3-5".
                String dateString = birthDatePicker.getYear() + "-" + (birthDatePicker.getMonth() + 1) + "-" + birthDatePicker.getDayOfMonth();
                // Parsing with the unpadded pattern and formatting with the padded one turns a
                // "-3-5" ending into "-03-05", the form the duplicate check compares.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                try {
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
     * Parses a JSON array text into PhysicalExaminationDate entries, stores them in the list field
     * and returns them; on a JSONException the stack trace is printed and the fresh empty list is
     * returned.
     */
    private  List<PhysicalExaminationDate> handList(String rfjson){
        list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(rfjson);
            list = PhysicalExaminationDate.getList(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }





    @Override
    protected void doMoreInOnCreate() {

    }
}
