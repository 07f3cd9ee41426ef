/*
 * Stand-in for LitePal's LitePalApplication (org.litepal), which no registry serves.
 * Keeps the application context for DataSupport and tells whether the current process is the
 * app's main process (the one named by yourPackageName()).
 */
package org.litepal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /**
     * The application context that DataSupport opens its database with.
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal: the application does not extend LitePalApplication");
        }
        return sContext;
    }

    /**
     * Name of the main process; subclasses name their package here.
     */
    protected String yourPackageName() {
        return getPackageName();
    }

    /**
     * Id of the signed-in user; subclasses answer it. 0 means nobody.
     */
    public int getUserId() {
        return 0;
    }

    /**
     * True when this process is the one named by yourPackageName(). When the process name
     * can't be found out, the process is taken as the main one.
     */
    protected boolean isMainProcessCreated() {
        String name = currentProcessName();
        return name == null || name.equals(yourPackageName());
    }

    private String currentProcessName() {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
