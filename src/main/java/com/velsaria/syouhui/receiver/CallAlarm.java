/*
 * Broadcast receiver for alarms keyed by the unique_id extra. A "time" action starts the alert
 * activity in a new task with the note id and id. A phone-state or SMS broadcast instead snoozes:
 * it sends a stop-alarm broadcast, posts an ongoing notification showing when the alarm resumes,
 * and schedules another "time" broadcast to this receiver ten minutes later. Broadcasts without
 * unique_id are ignored. The fields set in onReceive carry the context and ids into snooze.
 */
package com.velsaria.syouhui.receiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.AlarmAlertActivity;
import com.velsaria.syouhui.bean.DrugsPlanDay;

import java.util.ArrayList;
import java.util.Calendar;

public class CallAlarm extends BroadcastReceiver {

    private static final String TAG = "CallAlarm";
    /**
     * Set at the start of each onReceive so snooze can reach resources and system services.
     */
    private Context mContext;
    Notification myNotication;
    String id;
    int mNoteID;
    private ArrayList<DrugsPlanDay> mlist;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        intent.getBooleanExtra("flag", false);
        id = intent.getStringExtra("id");
        mlist = intent.getParcelableArrayListExtra("drugs_plan_day");
        // -1 marks a missing unique_id, and such broadcasts are dropped before the action is
        // looked at, phone and SMS ones included.
        mNoteID = intent.getIntExtra("unique_id", -1);
        if (mNoteID != -1) {
            String action = intent.getAction();
            // Snooze the alarm on an incoming call or SMS.
            if (action != null && action.equals("android.intent.action.PHONE_STATE")) {
                Log.v(TAG, "onReceive:action.PHONE_STATE");
                snooze();
            } else if (action != null && action.equals("android.provider.Telephony.SMS_RECEIVED")) {
                Log.v(TAG, "onReceive:Telephony.SMS_RECEIVED");
                snooze();
            } else {
                // Only the "time" action, which snooze schedules for this receiver, opens the
                // alert screen; any other action has no effect.
                if(intent.getAction().equals("time")){
                    Intent i = new Intent(context,AlarmAlertActivity.class);
                    i.putExtra("unique_id",mNoteID);
                    i.putExtra("id",id);
                    i.putExtra("isVibrate",true);
                    // A receiver context has no task of its own, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
    }


    private static final String DEFAULT_SNOOZE = "10";

    @SuppressLint("StringFormatInvalid")
    @TargetApi(16)
    private void snooze() {
        int snoozeMinutes = Integer.parseInt(DEFAULT_SNOOZE);
        // The 10 minutes become 10 * 1000 * 60 = 600000 ms added to the current wall-clock time;
        // the int product is far from overflow.
        final long alarmTime = System.currentTimeMillis() + snoozeMinutes * 1000 * 60;
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarmTime);

        String default_label = mContext.getResources().getString(R.string.default_label);
        // The default label string is passed as a format argument into the snooze label resource.
        String label = mContext.getResources().getString(R.string.alarm_notify_snooze_label,
                default_label);

        Intent cancelSnooze = new Intent();
        cancelSnooze.setAction("com.way.note.STOP_ALARM");
        cancelSnooze.putExtra("unique_id", mNoteID);
        // The stop-alarm broadcast goes out at once. The same intent, wrapped with request code
        // mNoteID, also becomes the notification's tap action, so a tap sends it again.
        mContext.sendBroadcast(cancelSnooze);
        PendingIntent broadcast = PendingIntent.getBroadcast(mContext, mNoteID,cancelSnooze, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setAutoCancel(false);
        builder.setContentTitle(label);
        builder.setContentText(mContext.getResources().getString(
                R.string.alarm_notify_snooze_text, (String) DateFormat.format("kk:mm", c)));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(broadcast);	// 消除 Snooze 广播
        builder.setOngoing(true);
        builder.build();
        myNotication = builder.getNotification();
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away, and FLAG_AUTO_CANCEL
        // removes it when tapped.
        myNotication.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(mNoteID, myNotication);
        Intent again = new Intent(mContext, CallAlarm.class);
        again.setAction("time");
        again.putExtra("unique_id", mNoteID);
        again.putExtra("id", id);
        // 负的请求码, 不会替换ClockUtils按create_time设的每日闹钟
        PendingIntent snoozeAlarm = PendingIntent.getBroadcast(mContext, -mNoteID, again,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alarmTime, snoozeAlarm);
    }
}
