/*
 * Shows a bottom dialog with a date picker capped at a maximum date, and reports the confirmed
 * year, month and day to one registered listener. One shared instance holds the current dialog and
 * the date fields. showTimePicker stores the start time, splits it into fields, builds a fresh
 * dialog from them and shows it. The picker's change listener and the confirm button both write
 * back into those fields, and dismissing the current dialog clears the references to it.
 */
package com.velsaria.syouhui.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bridge.OnTimePickerListener;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.widget.dialog.DialogCreator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @see 说明 日期选择弹出框
 */

public class TimePickerDialog {
    public static final String TAG= "TimePickerDialog" ;
    /**
     * Shared by every caller, so a second showTimePicker replaces the fields and dialog of the
     * first.
     */
    private static TimePickerDialog instance = null ;
    /**
     * Must be set before the user confirms, because confirm calls it without a null check.
     */
    private OnTimePickerListener onTimePickerListener ;
    private View dateView ;
    public static final int START_TIME = 70 ;
    public static final int FROM_TIME = 75 ;
    public static final int OFF_TIME = 80 ;
    private Dialog mDateDialog ;

    private int ordMinute = 0 ;
    private int year;
    private int month;
    private int day ;
    private int hour;
    /**
     * Start time in milliseconds, read by initTimeData.
     */
    private long time;
    private int minute;

    private TimePickerDialog(){

    }

    public static synchronized TimePickerDialog getInstance(){
        if(null == instance){
            instance = new TimePickerDialog() ;
        }
        return instance ;
    }

    /**
     * @see 显示选择时间
     * @param context
     * @param time 毫秒
     * @param maxTime 毫秒
     */
    public void showTimePicker(Context context,long time,long maxTime){
        this.time = time ;
        // Must run before createTimePickerDialog, which seeds the picker from year, month and day.
        initTimeData();
        createTimePickerDialog(context,maxTime);
        mDateDialog.show();
    }

    private void initTimeData(){
        // Formats in the device's default time zone, so the picker starts on the local calendar
        // date of time.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String times = sdr.format(new Date(time));
        LogUtils.d(TAG,times);
        String [] str = times.split("-");
        year = Integer.valueOf(str[0]);
        // DatePicker months are zero-based, so a formatted month "03" becomes 2.
        month = Integer.valueOf(str[1])-1;
        day = Integer.valueOf(str[2]);
        hour = Integer.valueOf(str[3]);
        minute = Integer.valueOf(str[4]);
    }

    private void createTimePickerDialog(Context context,long maxTime){
        dateView = LayoutInflater.from(context).inflate(R.layout.dialog_datepicker,null);
        final DatePicker mDate = (DatePicker) dateView.findViewById(R.id.date_picker);
        Button mDateCancel = (Button) dateView.findViewById(R.id.date_cancel);
        Button mDateConfirm = (Button) dateView.findViewById(R.id.date_confirm) ;
        mDateDialog = DialogCreator.createNormalDialog(context,dateView,DialogCreator.Position.BOTTOM);
        mDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the fields only if the dismissed dialog is still the current one, so a
                // late dismiss of an older dialog does not wipe a newer one.
                if (mDateDialog == dialog) {
                    mDateDialog = null;
                    dateView = null;
                }
            }
        });
        // Dates after maxTime, given in milliseconds, cannot be picked.
        mDate.setMaxDate(maxTime);
        mDate.setCalendarViewShown(false);

        mDate.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month,
                                      int day) {
                // Keeps the fields in step with the picker while it is open; here the month stays
                // zero-based.
                TimePickerDialog.this.year = year ;
                TimePickerDialog.this.month = month ;
                TimePickerDialog.this.day = day ;
                LogUtils.d(TAG,"您选择的日期：" + year+"年  "+month + "月  "+day+"日");
            }
        });

        mDateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateDialog.dismiss();
            }
        });

        mDateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDate is a captured local, so reading it after dismiss works even though the
                // dismiss listener clears the dialog fields.
                mDateDialog.dismiss();
                year = mDate.getYear() ;
                // The callback receives a one-based month, unlike the zero-based value that the
                // change listener stores.
                month = mDate.getMonth()+1 ;
                day = mDate.getDayOfMonth() ;
                LogUtils.d(TAG,"您选择的日期：" + year+"年  "+month + "月  "+day+"日");
                onTimePickerListener.onCallBack(year,month,day);
            }
        });
    }

    public void setOnTimePickerListener(OnTimePickerListener onTimePickerListener) {
        this.onTimePickerListener = onTimePickerListener;
    }

}
