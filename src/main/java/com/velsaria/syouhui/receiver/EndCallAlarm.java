/*
 * Broadcast receiver that cancels daily alarms. For a broadcast carrying unique_id, it looks at
 * each DrugsPlanDay in the drugs_plan_day extra and cancels the CallAlarm "time" broadcast whose
 * request code is that entry's create_time. Phone-state and SMS broadcasts instead send the
 * stop-alarm broadcast and build the same snooze notification as CallAlarm, but here that
 * notification is only kept in a field, and no new alarm is scheduled.
 */
package com.velsaria.syouhui.receiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DrugsPlanDay;

import java.util.ArrayList;
import java.util.Calendar;

public class EndCallAlarm extends BroadcastReceiver {
    private static final String TAG = "CallAlarm";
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
        // The action is checked before unique_id is read, so mNoteID is assigned only in the
        // cancel branch.
        String action = intent.getAction();
        if (action != null && action.equals("android.intent.action.PHONE_STATE")) {
            Log.v(TAG, "onReceive:action.PHONE_STATE");
            snooze();
        } else if (action != null && action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            Log.v(TAG, "onReceive:Telephony.SMS_RECEIVED");
            snooze();
        } else {
            mNoteID = intent.getIntExtra("unique_id", -1);
            if (mNoteID != -1) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The drugs_plan_day extra must be present, since mlist.size() is called on it.
                for (int i = 0; i < mlist.size(); i++) {
                    Intent intent2 = new Intent(context, CallAlarm.class).setAction("time");
                    // create_time must parse as an int, e.g. "1500" gives request code 1500; a
                    // non-numeric value throws NumberFormatException.
                    PendingIntent pi = PendingIntent.getBroadcast(context,Integer.parseInt(mlist.get(i).getCreate_time()), intent2, 0);
                    // A pending intent matches for cancel when its request code, target component
                    // and action agree; extras are not compared, so this bare intent finds the
                    // alarm set under that code. Snooze alarms use the negative unique_id and are
                    // not matched.
                    am.cancel(pi);
                }
            }
        }
    }

    private static final String DEFAULT_SNOOZE = "10";

    @SuppressLint("StringFormatInvalid")
    @TargetApi(16)
    private void snooze() {
        int snoozeMinutes = Integer.parseInt(DEFAULT_SNOOZE);
        // The 10 minutes become 600000 ms after now; the time appears only in the notification
        // text.
        final long alarmTime = System.currentTimeMillis() + snoozeMinutes * 1000 * 60;
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarmTime);

        String default_label = mContext.getResources().getString(R.string.default_label);
        String label = mContext.getResources().getString(R.string.alarm_notify_snooze_label,
                default_label);

        Intent cancelSnooze = new Intent();
        cancelSnooze.setAction("com.way.note.STOP_ALARM");
        cancelSnooze.putExtra("unique_id", mNoteID);
        // This stop-alarm broadcast goes out immediately with the current mNoteID.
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
        // The built notification stays in myNotication and is handed to no NotificationManager in
        // this method.
        myNotication.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
    }

}
