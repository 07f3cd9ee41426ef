/*
 * Downloads an APK from the URL in the intent extra "upDateUrl" into file.apk in the external
 * storage Download folder, and shows a custom progress notification while it runs. onHandleIntent
 * sets the application's updating flag, shows the notification and then calls downloadFile on the
 * worker thread. downloadFile posts a runnable to a main-thread handler that redraws the progress
 * bar every second from the downloadLength and fileLength fields the copy loop updates, and
 * onDestroy removes that runnable. After the copy it stores a version code, cancels the
 * notification and asks the application to install the file.
 */
package com.velsaria.syouhui.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.utils.PackageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载新版本apk到/Download文件夹下。
 */

@SuppressWarnings("deprecation")
public class MyIntentsService extends IntentService {

    String upDateUrl;
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    private RemoteViews rViews;
    private int downloadLength, fileLength;//已下载的长度,文件的长度

    public MyIntentsService() {
        super("MyIntentsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set back to false in downloadFile only when the output file cannot be opened.
        MyApplication.getInstance().setIsUpdating(true);
        upDateUrl = intent.getStringExtra("upDateUrl");
        File parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");
        if (!parentFile.exists()) {
            // mkdir creates only this last folder; if the folder is still missing, the
            // FileOutputStream constructor in downloadFile throws and the method returns early.
            parentFile.mkdir();
        }
        // Fixed name, so each download truncates and overwrites the previous file.apk.
        File file = new File(parentFile, "file.apk");
        mNotificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        rViews = new RemoteViews(getPackageName(), R.layout.downloadfile_layout);
        rViews.setProgressBar(R.id.downloadFile_pb, 100, 0, false);
        rViews.setTextColor(R.id.tv, ContextCompat.getColor(MyIntentsService.this, R.color.black));
        rViews.setTextViewText(R.id.tv, "圣卫士版本升级");
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setTicker("圣卫士版本升级");
        mBuilder.setContent(rViews);
        mBuilder.build();
        // Id 0 is shared with the runnable's updates and with cancel, so all of them act on this
        // one notification.
        mNotificationManager.notify(0, mBuilder.mNotification);
        downloadFile(upDateUrl, file);

    }

    /**
     * Created while the service is constructed on the main thread, so the runnable runs there, not
     * on the IntentService worker thread.
     */
    private Handler handler = new Handler();
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // 未知文件长度时进度保持为0
            int progress = fileLength > 0 ? (int) ((long) downloadLength * 100 / fileLength) : 0;
            rViews.setProgressBar(R.id.downloadFile_pb, 100, progress, false);
            mBuilder.setContent(rViews);
            mNotificationManager.notify(0, mBuilder.build());
            // Reposts itself every 1000 ms, so updates go on until onDestroy removes the callback.
            handler.postDelayed(run, 1000);
        }
    };

    private void downloadFile(String upDateUrl, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mNotificationManager.cancel(0);
            MyApplication.getInstance().setIsUpdating(false);
            return;
        }
        InputStream ips = null;
        try {
            URL url = new URL(upDateUrl);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            huc.setRequestMethod("GET");
            huc.setReadTimeout(10000);
            huc.setConnectTimeout(3000);
            // Reading a header makes the connection send the request; without the header
            // fileLength keeps its earlier value, 0 on a fresh instance, and the runnable shows 0
            // progress.
            if (huc != null && !TextUtils.isEmpty(huc.getHeaderField("Content-Length"))) {
                fileLength = Integer.valueOf(huc.getHeaderField("Content-Length"));
            }
            ips = huc.getInputStream();
            // Only a 200 response starts the progress updates and the copy; any other status that
            // getInputStream accepts skips the loop but still reaches the version save and install
            // below.
            if (huc.getResponseCode() == 200) {
                handler.post(run);
                int len = 0;
                byte[] bs = new byte[8192];
                while ((len = ips.read(bs)) != -1) {
                    if (fos != null) {
                        fos.write(bs, 0, len);
                    }
                    downloadLength += len;
                }
            }
            AppSharePreference appSp = new AppSharePreference(this);
            // Stores the value PackageUtils.getVersionCode returns for this app, read before the
            // new APK is installed.
            appSp.putAppVersion(PackageUtils.getVersionCode(this)).apply();
            mNotificationManager.cancel(0);
            // An install failure is only logged; by this point the notification is already
            // cancelled.
            try {
                MyApplication.getInstance().installApp(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both streams whether the copy finished or threw; the progress runnable is
            // stopped only in onDestroy.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (ips != null) {
                    ips.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Without this the runnable would keep reposting itself and updating the notification
        // after the service stops.
        handler.removeCallbacks(run);
        super.onDestroy();
    }
}
