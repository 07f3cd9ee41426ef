/*
 * Shows a medicine reminder over the lock screen, rings and optionally vibrates, and lets the user
 * dismiss it, snooze it or open the medicine plan. initialization reads the alarm extras, clears a
 * pending snooze notification with the same id, and loads the matching DrugsPlan for the current
 * user. doMoreInOnCreate then registers the stop receiver and starts the ring. The timeout
 * runnable, the buttons, the volume keys, the stop broadcast and onDestroy all end the ring
 * through stopRing, which checks each resource for null, so repeated calls do nothing extra.
 * snooze schedules a new broadcast to CallAlarm and posts a notification keyed by the same alarm
 * id.
 */
package com.velsaria.syouhui.activity.others;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.MedicinePlanActivity;
import com.velsaria.syouhui.base.BaseActivity;
import com.velsaria.syouhui.bean.DrugsPlan;
import com.velsaria.syouhui.receiver.CallAlarm;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 用药提醒界面, 由CallAlarm在提醒时间打开。
 * 收到的extra: "unique_id"(int, 闹钟编号), "id"(用药计划的unique_id), "isVibrate"(是否震动)。
 * 响铃并震动一分钟; "知道了"关闭, "稍后提醒"十分钟后再次提醒, "查看"打开用药计划。
 * 来电或短信时CallAlarm发出"com.way.note.STOP_ALARM", 本界面收到后停止响铃并关闭。
 */
public class AlarmAlertActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AlarmAlertActivity";
    public static final String STOP_ALARM = "com.way.note.STOP_ALARM";
    private static final String CHANNEL_ID = "medicine_alarm";
    /** 稍后提醒的分钟数 */
    private static final int SNOOZE_MINUTES = 10;
    /** 响铃时长 */
    private static final long RING_DURATION = 60 * 1000;
    /**
     * Used with repeat index 0: a 500 ms pause, then 500 ms of vibration, looping until stopRing
     * cancels it.
     */
    private static final long[] VIBRATE_PATTERN = {500, 500};

    private TextView mDrugName;
    private TextView mDosage;
    private TextView mTime;
    private Button mDismiss;
    private Button mSnooze;
    private Button mLook;

    /**
     * Alarm id from "unique_id", or -1 when absent; it is also the notification id and, negated,
     * the snooze request code.
     */
    private int mNoteID;
    /**
     * Plan key from "id"; when it is null, the database lookup is skipped.
     */
    private String id;
    private boolean isVibrate;
    /**
     * Stays null when no plan matches, and the screen then shows the default label.
     */
    private DrugsPlan mPlan;

    private Ringtone mRingtone;
    private Vibrator mVibrator;
    private Handler mHandler;

    private final Runnable mStopRingRunnable = new Runnable() {
        @Override
        public void run() {
            stopRing();
        }
    };

    /** 来电、短信时停止提醒 */
    private final BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "unique_id" (read as -1) stops any open alert; otherwise only
            // the alert with the matching id stops.
            int noteId = intent.getIntExtra("unique_id", -1);
            if (noteId == -1 || noteId == mNoteID) {
                stopRing();
                finish();
            }
        }
    };

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // 锁屏时也显示并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_alarm_alert);
    }

    @Override
    protected void findViews() {
        mDrugName = (TextView) findViewById(R.id.tv_alarm_drug_name);
        mDosage = (TextView) findViewById(R.id.tv_alarm_dosage);
        mTime = (TextView) findViewById(R.id.tv_alarm_time);
        mDismiss = (Button) findViewById(R.id.btn_alarm_dismiss);
        mSnooze = (Button) findViewById(R.id.btn_alarm_snooze);
        mLook = (Button) findViewById(R.id.btn_alarm_look);
    }

    @Override
    protected void initialization() {
        mHandler = new Handler();
        Intent intent = getIntent();
        mNoteID = intent.getIntExtra("unique_id", -1);
        id = intent.getStringExtra("id");
        isVibrate = intent.getBooleanExtra("isVibrate", false);

        // 再次提醒时清掉稍后提醒的通知
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // This is the same id that snooze used for its notification, so a snoozed alarm that
            // fires clears its own notice.
            nm.cancel(mNoteID);
        }

        if (id != null) {
            // Looks up the plan by the signed-in user's id and the plan key, and uses the first
            // match.
            List<DrugsPlan> list = DataSupport.where("uid = ? and unique_id = ?",
                    String.valueOf(MyApplication.getInstance().getUserId()), id).find(DrugsPlan.class);
            if (list != null && list.size() > 0) {
                mPlan = list.get(0);
            }
        }
        if (mPlan != null) {
            mDrugName.setText(mPlan.getDrugs_name());
            // Example: dosage 2 with units 1 gives "每次2粒".
            mDosage.setText(String.format("每次%s%s", mPlan.getDrugs_dosage(), unitName(mPlan.getDrugs_units())));
        } else {
            mDrugName.setText(getString(R.string.default_label));
            mDosage.setText("");
        }
        // Shows the time at which the alert opened, not the scheduled time.
        mTime.setText(DateFormat.format("kk:mm", Calendar.getInstance()));
    }

    @Override
    protected void bindEvent() {
        mDismiss.setOnClickListener(this);
        mSnooze.setOnClickListener(this);
        mLook.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        IntentFilter filter = new IntentFilter(STOP_ALARM);
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mStopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mStopReceiver, filter);
        }
        // Ringing starts only after the receiver is registered, so a stop broadcast sent during
        // the ring can reach this screen.
        startRing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_alarm_dismiss:
                stopRing();
                finish();
                break;
            case R.id.btn_alarm_snooze:
                snooze();
                break;
            case R.id.btn_alarm_look:
                stopRing();
                // The ring stops first; then the plan screen opens with flag TAG and this alert
                // closes.
                Intent intent = new Intent(this, MedicinePlanActivity.class);
                intent.putExtra("flag", TAG);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 音量键只停止响铃
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            stopRing();
            // Consuming the key keeps the volume unchanged and leaves the alert open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopRing also removes the pending timeout, so the runnable does not fire after destroy.
        stopRing();
        try {
            // Caught so that destroying an instance whose receiver was never registered does not
            // crash.
            unregisterReceiver(mStopReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver not registered");
        }
    }

    private static String unitName(int units) {
        // Any code other than 0, 1 or 2, including negatives, falls back to 支.
        switch (units) {
            case 0:
                return "片";
            case 1:
                return "粒";
            case 2:
                return "包";
            default:
                return "支";
        }
    }

    /**
     * 播放闹钟铃声, 需要时震动, 一分钟后自动停止
     */
    private void startRing() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sound plays only in normal ringer mode, or when the audio service is unavailable; silent
        // and vibrate modes still get vibration if it is enabled.
        if (am == null || am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // Falls back to the default notification sound when no alarm sound is set; with
            // neither, no ringtone plays.
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            // Ringtone errors are logged and leave mRingtone null, so stopRing skips it.
            try {
                mRingtone = uri == null ? null : RingtoneManager.getRingtone(this, uri);
                if (mRingtone != null) {
                    mRingtone.play();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "ringtone: " + e);
                mRingtone = null;
            }
        }
        if (isVibrate) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without a vibrator are skipped.
            if (mVibrator != null && mVibrator.hasVibrator()) {
                mVibrator.vibrate(VIBRATE_PATTERN, 0);
            }
        }
        // The timeout is posted even when neither sound nor vibration started; it only calls
        // stopRing and leaves the screen open.
        mHandler.postDelayed(mStopRingRunnable, RING_DURATION);
    }

    private void stopRing() {
        if (mHandler != null) {
            // Removes the pending timeout, so it does not run again after a manual stop.
            mHandler.removeCallbacks(mStopRingRunnable);
        }
        if (mRingtone != null) {
            try {
                mRingtone.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "ringtone: " + e);
            }
            // Cleared so that a second call does nothing.
            mRingtone = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * 十分钟后再次提醒, 并在通知栏显示下次提醒的时间
     */
    private void snooze() {
        stopRing();
        // Example: tapped at 08:00:00, alarmTime is 10 * 60 * 1000 = 600000 ms later, which is
        // 08:10:00.
        final long alarmTime = System.currentTimeMillis() + SNOOZE_MINUTES * 60 * 1000L;
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarmTime);

        Intent alarm = new Intent(this, CallAlarm.class);
        // Carries the same "unique_id" and "id" extras this screen reads, so the next alert shows
        // the same plan.
        alarm.setAction("time");
        alarm.putExtra("unique_id", mNoteID);
        alarm.putExtra("id", id);
        // 负的请求码, 不会替换ClockUtils按create_time设的每日闹钟
        PendingIntent pi = PendingIntent.getBroadcast(this, -mNoteID, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // AlarmManager.set is inexact on newer Android versions, so the reminder may fire
            // somewhat later than ten minutes.
            am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        }

        String name = mPlan != null ? mPlan.getDrugs_name() : getString(R.string.default_label);
        String label = getString(R.string.alarm_notify_snooze_label, name);
        String text = getString(R.string.alarm_notify_snooze_text, (String) DateFormat.format("kk:mm", c));
        Intent look = new Intent(this, MedicinePlanActivity.class);
        look.putExtra("flag", TAG);
        // Uses mNoteID as the request code, so a later snooze of the same alarm updates this
        // intent.
        PendingIntent content = PendingIntent.getActivity(this, mNoteID, look,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists has no effect, so repeating it on every
                // snooze changes nothing.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "用药提醒",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this);
            }
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(label)
                    .setContentText(text)
                    .setContentIntent(content)
                    .setAutoCancel(true);
            // Posted under mNoteID, which initialization cancels when the snoozed alarm rings.
            nm.notify(mNoteID, builder.build());
        }
        showShortToast(text);
        // Closes the alert; the alarm set above opens it again when it fires.
        finish();
    }
}
