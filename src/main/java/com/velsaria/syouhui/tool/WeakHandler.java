/*
 * Posts Runnables to the main thread without the message queue holding them strongly. The queue
 * gets a WeakRunnable with weak links to this object and to the task, while mPending keeps the
 * strong link. Once this object is collected its pending tasks can be collected too, and their
 * wrappers then run nothing.
 */
package com.velsaria.syouhui.tool;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 不泄漏Activity的Handler: 消息队列里只保存Runnable的弱引用,
 * 强引用由本对象持有。持有本对象的页面被回收后, 尚未执行的Runnable随之失效。
 */
public class WeakHandler {

    /**
     * Uses the main looper, so tasks run on the main thread whichever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Runnable> mPending = new HashSet<>();

    public boolean post(Runnable r) {
        return mHandler.post(wrap(r));
    }

    /**
     * @param uptimeMillis 执行时刻, 以SystemClock.uptimeMillis()为基准
     */
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        return mHandler.postAtTime(wrap(r), uptimeMillis);
    }

    private Runnable wrap(Runnable r) {
        // Locked because tasks may be posted from any thread while done runs on the main thread.
        synchronized (mPending) {
            mPending.add(r);
        }
        return new WeakRunnable(this, r);
    }

    private void done(Runnable r) {
        synchronized (mPending) {
            mPending.remove(r);
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> mOwner;
        private final WeakReference<Runnable> mTarget;

        WeakRunnable(WeakHandler owner, Runnable target) {
            mOwner = new WeakReference<>(owner);
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void run() {
            Runnable target = mTarget.get();
            WeakHandler owner = mOwner.get();
            if (target != null && owner != null) {
                // The task is removed before it runs, so mPending only holds tasks that have not
                // yet run.
                owner.done(target);
                target.run();
            }
        }
    }
}
