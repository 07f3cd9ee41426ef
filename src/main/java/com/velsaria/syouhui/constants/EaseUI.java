/*
 * Sets up the chat SDK once and tracks which chat screens are showing. When a message arrives
 * while none is showing, EaseNotifier raises a notification, vibrates and plays a tone. Chat
 * screens must call pushActivity when they appear and popActivity when they leave, because
 * hasForegroundActivities is what suppresses the alert. init should run before any notifier call:
 * until appContext is set, the notifier methods return early.
 */
package com.velsaria.syouhui.constants;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;
import com.velsaria.syouhui.tool.ease.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面的全局入口：初始化环信 SDK，记录正在显示的聊天界面，提供新消息提醒（通知栏、振动、提示音）。
 */
public class EaseUI {

    private static final String TAG = "EaseUI";

    /**
     * Created lazily in getInstance, which is synchronized, so two threads calling it first still
     * get the same object.
     */
    private static EaseUI instance;

    /**
     * appContext also marks init as done. Once it is set, init returns true at once without
     * initializing the chat SDK again.
     */
    private Context appContext;
    private EaseNotifier notifier;

    /**
     * 正在前台的聊天界面，最近显示的在最前
     */
    private final List<Activity> activityList = new ArrayList<Activity>();

    private EaseUI() {
    }

    public synchronized static EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * 在 Application 的 onCreate 里调用一次
     */
    public synchronized boolean init(Context context) {
        if (appContext != null) {
            return true;
        }
        // The application context is preferred so the singleton does not keep an activity alive.
        // The given context is used only when there is no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMChat.getInstance().init(appContext);
        notifier = new EaseNotifier();
        return true;
    }

    /**
     * Creates the notifier lazily if init has not run. Its methods still return early while
     * appContext is null.
     */
    public EaseNotifier getNotifier() {
        if (notifier == null) {
            notifier = new EaseNotifier();
        }
        return notifier;
    }

    public void pushActivity(Activity activity) {
        synchronized (activityList) {
            if (activity != null && !activityList.contains(activity)) {
                // The newest screen goes to index 0. null and repeats are ignored, so a single
                // remove in popActivity is enough to clear an activity.
                activityList.add(0, activity);
            }
        }
    }

    public void popActivity(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    /**
     * 是否有聊天界面正在显示
     */
    public boolean hasForegroundActivities() {
        synchronized (activityList) {
            return !activityList.isEmpty();
        }
    }

    /**
     * 新消息提醒
     */
    public class EaseNotifier {

        private static final int NOTIFY_ID = 341;
        private static final String CHANNEL_ID = "chat_message";
        /**
         * 两次振动/响铃的最短间隔
         */
        private static final long MIN_INTERVAL = 1000;

        /**
         * Time in milliseconds of the last vibration and tone attempt. It is shared by every call
         * through the throttle in viberateAndPlayTone.
         */
        private long lastNotifyTime;

        /**
         * 收到新消息：没有聊天界面在显示时发通知栏提醒
         */
        public synchronized void onNewMsg(EMMessage message) {
            // Whenever a chat screen is showing, nothing happens at all: no notification, and no
            // vibration or tone either, since those are started only further down.
            if (message == null || appContext == null || hasForegroundActivities()) {
                return;
            }
            try {
                NotificationManager manager =
                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager == null) {
                    return;
                }
                // The title is the app's label. The text is the sender followed by ": " and the
                // message digest.
                CharSequence title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
                String text = message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message, appContext);
                int icon = appContext.getApplicationInfo().icon != 0
                        ? appContext.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;

                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O a channel is required. Creating it again with the same id
                    // does not add a second channel.
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                            NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(appContext, CHANNEL_ID);
                } else {
                    builder = new Notification.Builder(appContext);
                }
                builder.setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setTicker(text)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);
                Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                if (launch != null) {
                    // FLAG_IMMUTABLE exists from API 23, and newer Android versions require a
                    // mutability flag. FLAG_UPDATE_CURRENT with the fixed request code reuses one
                    // PendingIntent for every notification.
                    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        flags |= PendingIntent.FLAG_IMMUTABLE;
                    }
                    builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launch, flags));
                }
                // The id is the same each time, so a new message replaces the previous
                // notification instead of adding another.
                manager.notify(NOTIFY_ID, builder.build());
                viberateAndPlayTone(message);
            } catch (RuntimeException e) {
                Log.e(TAG, "notify new message failed", e);
            }
        }

        /**
         * 振动并播放通知提示音，静音模式下不提醒
         */
        public synchronized void viberateAndPlayTone(EMMessage message) {
            if (message == null || appContext == null) {
                return;
            }
            long now = System.currentTimeMillis();
            // With messages at 0 ms and 400 ms, the second returns here. A third at 1200 ms alerts
            // again.
            if (now - lastNotifyTime < MIN_INTERVAL) {
                return;
            }
            // This is set before the ringer check, so a call made in silent mode still opens a new
            // one-second window.
            lastNotifyTime = now;
            try {
                AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    return;
                }
                Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // The pattern waits 0 ms, vibrates 180 ms, pauses 80 ms and vibrates 120 ms.
                    // The -1 plays it once without repeating. This runs in both vibrate and normal
                    // ringer modes.
                    vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
                }
                // The tone plays only in normal ringer mode, or when the audio service could not
                // be obtained.
                if (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    if (ringtone != null) {
                        ringtone.play();
                    }
                }
            } catch (RuntimeException e) {
                // 没有 VIBRATE 权限或设备不支持时只是不提醒
                Log.w(TAG, "vibrate or tone failed", e);
            }
        }
    }
}
