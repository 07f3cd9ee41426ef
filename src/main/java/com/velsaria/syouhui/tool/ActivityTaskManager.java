/*
 * A lazily created, process-wide registry that maps names to activities, so one screen can close
 * another by name. The map keeps a strong reference to each activity until removeActivity takes
 * its entry out.
 */
package com.velsaria.syouhui.tool;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称记录打开的Activity, 以便在别的页面关闭它们(如支付完成后关闭下单页)
 */
public class ActivityTaskManager {

    private static ActivityTaskManager sInstance;
    private final Map<String, Activity> mActivities = new HashMap<>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTaskManager();
        }
        return sInstance;
    }

    /**
     * 记录Activity, 同名的旧记录被替换
     */
    public void putActivity(String name, Activity activity) {
        // The activity it replaces is not finished.
        mActivities.put(name, activity);
    }

    /**
     * 移除并关闭该名称的Activity, 没有记录时什么也不做
     */
    public void removeActivity(String name) {
        Activity activity = mActivities.remove(name);
        // finish is skipped when the activity is already closing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
