/*
 * Stand-in for com.studio.jframework.utils.CrashHandler, part of the com.studio.jframework utility
 * framework, which no registry serves. A small working replacement: once init() has run it is the default
 * UncaughtExceptionHandler; an uncaught exception is written (time, device, stack trace) to
 * <app files>/<dirName>/crash.log, the toast text is shown when showToast is set, and then the
 * ExceptionOperator runs (or, without one, the previous default handler). getCrashInfo() reads the log
 * back (null when there is none); deleteLogFile() removes it.
 */
package com.studio.jframework.utils;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface ExceptionOperator {
        void onExceptionThrows();
    }

    private static final String LOG_NAME = "crash.log";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private static File sLogFile;

    private Context mContext;
    private String mToast;
    private boolean mShowToast;
    private ExceptionOperator mOperator;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param dirName   folder (under the app's files folder) that keeps the crash log
     * @param toast     text shown to the user after a crash
     * @param showToast whether to show that text
     * @param operator  run after the log is written, e.g. to end the app
     */
    public void init(Context context, String dirName, String toast, boolean showToast, ExceptionOperator operator) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mToast = toast;
        mShowToast = showToast;
        mOperator = operator;
        File base = mContext.getExternalFilesDir(null);
        if (base == null) {
            base = mContext.getFilesDir();
        }
        File dir = new File(base, dirName);
        dir.mkdirs();
        sLogFile = new File(dir, LOG_NAME);
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeLog(thread, ex);
        if (mShowToast && mToast != null) {
            showToast();
        }
        if (mOperator != null) {
            mOperator.onExceptionThrows();
        } else if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /** The saved crash log, or null when there is none. */
    public static String getCrashInfo() {
        if (sLogFile == null || !sLogFile.isFile() || sLogFile.length() == 0) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(sLogFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean deleteLogFile() {
        return sLogFile != null && sLogFile.exists() && sLogFile.delete();
    }

    private void writeLog(Thread thread, Throwable ex) {
        if (sLogFile == null) {
            return;
        }
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        writer.println("thread: " + thread.getName());
        writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + ")");
        writer.println("app: " + PackageUtils.getVersionName(mContext) + " (" + PackageUtils.getVersionCode(mContext) + ")");
        ex.printStackTrace(writer);
        writer.flush();
        OutputStream out = null;
        try {
            sLogFile.getParentFile().mkdirs();
            out = new FileOutputStream(sLogFile, false);
            out.write(text.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** Shows the toast from a thread of its own (the crashed thread's looper may be gone) for two seconds. */
    private void showToast() {
        Thread toastThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, mToast, Toast.LENGTH_LONG).show();
                final Looper looper = Looper.myLooper();
                new android.os.Handler(looper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        looper.quit();
                    }
                }, 2000);
                Looper.loop();
            }
        });
        toastThread.start();
        try {
            toastThread.join(2500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
