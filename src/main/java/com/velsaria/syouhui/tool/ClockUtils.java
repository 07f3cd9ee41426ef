/*
 * Schedules and cancels medication alarms through AlarmManager. setAlarmClock registers a daily
 * repeating broadcast to CallAlarm for each plan time. cancleAlarmClock removes those broadcasts,
 * and setEndAlarmClock sets a one-shot broadcast to EndCallAlarm at 23:30 on the plan's end date.
 * Plan ids are split into a numeric head and a three-character tail. Each DrugsPlanDay's
 * create_time is the request code that links an alarm to its cancel.
 */
package com.velsaria.syouhui.tool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.velsaria.syouhui.bean.DrugsPlan;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.receiver.CallAlarm;
import com.velsaria.syouhui.receiver.EndCallAlarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClockUtils {

    private static final String TAG = "ClockUtils";


    /**
     * 设置闹钟
     * @param context
     */
    public static final void setAlarmClock(final Context context, DrugsPlan planItem, List<DrugsPlanDay> tempTimeList){
        AlarmManager am = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        // The unique id needs at least three characters, and everything before the last three must
        // parse as an int; for "12345678" the head is 12345 and the tail is "678".
        String id = planItem.getUnique_id().substring((planItem.getUnique_id().length()) - 3, planItem.getUnique_id().length());
        int number = Integer.parseInt(planItem.getUnique_id().substring(0, planItem.getUnique_id().length() - 3));
        for(int i = 0; i < tempTimeList.size(); i++) {
            Intent intent1 = new Intent(context, CallAlarm.class);
            intent1.putExtra("unique_id", number);
            intent1.putExtra("id", planItem.getUnique_id());
            intent1.setAction("time");
            // create_time must parse as an int. As the request code it gives each plan time its
            // own PendingIntent, and FLAG_UPDATE_CURRENT refreshes that intent's extras.
            int requestCode = Integer.parseInt(tempTimeList.get(i).getCreate_time());
            PendingIntent pi1 = PendingIntent.getBroadcast(context, requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            String Date1 = planItem.getPlan_start_time();
            String times = tempTimeList.get(i).getMedication_time();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Start date and medication time are joined to match the "yyyy-MM-dd HH:mm" pattern
            // above.
            String time = Date1 + " " + times;
            Date date = null;
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long alarmTime = date.getTime();
            // Clears any alarm already set for this intent and request code before scheduling
            // again.
            am.cancel(pi1);
            // Moves a past start forward in whole days until it is later than the current second;
            // a start 2.5 days ago moves 3 days to half a day ahead, keeping the time of day.
            while(alarmTime / 1000 <= System.currentTimeMillis() / 1000) {
                alarmTime += 86400000;
            }
            am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, 86400000, pi1);
        }
    }

    public static final void cancleAlarmClock(Context context, DrugsPlan planItem, List<DrugsPlanDay> tempTimeList) {
        AlarmManager am = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        String id = planItem.getUnique_id().substring((planItem.getUnique_id().length()) - 3, planItem.getUnique_id().length());
        Integer.parseInt(planItem.getUnique_id().substring(0, planItem.getUnique_id().length() - 3));
        for(int i = 0; i < tempTimeList.size(); i++) {
            Intent intent = new Intent(context, CallAlarm.class).setAction("time");
            // Extras take no part in PendingIntent matching, so the same receiver, action and
            // request code find the alarm set by setAlarmClock.
            PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(tempTimeList.get(i).getCreate_time()), intent, 0);
            am.cancel(pi);
        }
    }

    public static final void setEndAlarmClock(Context context, DrugsPlan planItem, List<DrugsPlanDay> tempTimeList) {
        AlarmManager am = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        // The three-character tail becomes the request code here, so it must parse as an int.
        String ids = planItem.getUnique_id().substring((planItem.getUnique_id().length()) - 3, planItem.getUnique_id().length());
        int number = Integer.parseInt(planItem.getUnique_id().substring(0, planItem.getUnique_id().length() - 3));
        String endDate = planItem.getPlan_end_time();
        String times = "23:30";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Intent intent1 = new Intent(context, EndCallAlarm.class);
        intent1.putExtra("unique_id", number);
        intent1.putExtra("id", planItem.getUnique_id());
        intent1.putExtra("flag", true);
        // The cast requires the caller to pass an ArrayList; the plan times travel with the end
        // alarm.
        intent1.putParcelableArrayListExtra("drugs_plan_day", (ArrayList<DrugsPlanDay>)tempTimeList);
        PendingIntent pi1 = PendingIntent.getBroadcast(context, Integer.parseInt(ids), intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        String time = endDate + " " + times;
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long alarmTime = date.getTime();
        am.cancel(pi1);
        // A one-shot alarm at 23:30 on the end date; unlike setAlarmClock, the time is not moved
        // forward if it has already passed.
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi1);

    }
}
