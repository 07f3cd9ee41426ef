/*
 * Singleton that measures this process's CPU use. Each sampleCPU call compares the process CPU
 * time and elapsed real time with those of the previous call, so callers sample periodically; the
 * first call only stores a baseline.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.util;

import android.os.Process;
import android.os.SystemClock;

/**
 * 取本进程的CPU占用率。每次sampleCPU()返回与上一次采样之间本进程占用CPU的百分比
 * (按所有核心计, 0~100), 第一次采样返回0。
 */
public class SystemStateObtainUtil {

    private static SystemStateObtainUtil sInstance;

    /**
     * -1 means no sample has been taken yet, which makes the first sampleCPU return 0.
     */
    private long mLastCpuTimeMs = -1;
    private long mLastUptimeMs;

    private SystemStateObtainUtil() {
    }

    public static synchronized SystemStateObtainUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SystemStateObtainUtil();
        }
        return sInstance;
    }

    public synchronized float sampleCPU() {
        long cpuTimeMs = Process.getElapsedCpuTime();
        long uptimeMs = SystemClock.elapsedRealtime();
        float rate = 0;
        if (mLastCpuTimeMs >= 0 && uptimeMs > mLastUptimeMs) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            // For example, 400 ms of CPU over 500 ms on 4 cores gives 100*400/(500*4) = 20; the
            // result is then clamped to 0..100.
            rate = 100f * (cpuTimeMs - mLastCpuTimeMs) / ((uptimeMs - mLastUptimeMs) * cores);
            rate = Math.max(0f, Math.min(100f, rate));
        }
        mLastCpuTimeMs = cpuTimeMs;
        mLastUptimeMs = uptimeMs;
        return rate;
    }
}
