/*
 * Queues a download of the URL in the intent extra "upDateUrl" through the system DownloadManager,
 * saving it as fix.apatch in the public download folder, then waits for the download-complete
 * broadcast. onHandleIntent keeps the id that enqueue returns in a field, and the receiver
 * compares each broadcast's id with it. When the matching broadcast arrives, the receiver
 * unregisters itself and queries that download's status row by the same id.
 */
package com.velsaria.syouhui.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

public class DownloadPatchIntentService extends IntentService {

    private String upDateUrl;
    private String fileName = "fix.apatch";
    DownloadManager downloadManager;
    private long downloadId;

    public DownloadPatchIntentService() {
        super("DownloadPatchIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        upDateUrl = intent.getStringExtra("upDateUrl");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upDateUrl));
        //设置下载文件的存储路径
        request.setDestinationInExternalPublicDir("/download/", fileName);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        // The application context keeps the receiver registered after this IntentService stops
        // itself when onHandleIntent returns, which can happen long before the download finishes.
        getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing; broadcasts for other downloads return
            // here and leave the receiver registered.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            getApplicationContext().unregisterReceiver(this);
            checkDownloadStatus();
        }
    };

    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // moveToFirst is false when no row matches the id, and the cursor is still closed below.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                default:
                    break;
            }
        }
        c.close();
    }
}
