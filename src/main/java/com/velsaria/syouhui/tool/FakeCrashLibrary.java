package com.velsaria.syouhui.tool;

/**
 * Stand-in for a crash reporting service: the app ships none, so the Timber tree's reports
 * stop here.
 */
public final class FakeCrashLibrary {

    private FakeCrashLibrary() {
    }

    public static void log(int priority, String tag, String message) {
        // No crash reporting service to send to.
    }

    public static void logWarning(Throwable t) {
        // No crash reporting service to send to.
    }

    public static void logError(Throwable t) {
        // No crash reporting service to send to.
    }
}
