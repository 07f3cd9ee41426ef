/*
 * Reports whether a given activity class is on top. It asks ActivityManager for the top task's top
 * activity. When that gives no task list, it falls back to the passed context, matching only if
 * that context is that activity and is not finishing.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ViewUtils {

    /**
     * 判断某个界面是否在前台
     *
     * @param context   上下文
     * @param className 界面的完整类名
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || className == null || className.length() == 0) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Only the top task is requested; a null or empty list drops through to the fallback
            // below.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ComponentName cpn = list.get(0).topActivity;
                // A missing topActivity counts as not in front.
                return cpn != null && className.equals(cpn.getClassName());
            }
        }
        // 取不到任务栈时, 以调用的界面本身为准
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return className.equals(activity.getClass().getName()) && !activity.isFinishing();
        }
        return false;
    }
}
