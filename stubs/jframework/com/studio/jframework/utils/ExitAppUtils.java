/*
 * Stand-in for com.studio.jframework.utils.ExitAppUtils, part of the com.studio.jframework utility
 * framework, which no registry serves. exit() ends the app's process (the app calls it after a crash has
 * been logged).
 */
package com.studio.jframework.utils;

import android.os.Process;

public class ExitAppUtils {

    private static final ExitAppUtils INSTANCE = new ExitAppUtils();

    private ExitAppUtils() {
    }

    public static ExitAppUtils getInstance() {
        return INSTANCE;
    }

    public void exit() {
        Process.killProcess(Process.myPid());
    }
}
