/*
 * Queues checklist images for upload to Qiniu storage, one put per record in the "img" intent
 * extra. Each record's address, with its host prefix removed, names both the local file under a
 * fixed directory and the storage key. Every upload uses the application's current token.
 */
package com.velsaria.syouhui.service;

import com.velsaria.syouhui.tool.QiniuTool;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.bean.sws_checklist_imgs;
import com.velsaria.syouhui.bean.sws_checklists;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地上传图片
 */
public class UploadImageService extends IntentService {

    String formatDirPath = "/storage/emulated/0/formats/";
    String clid;
    private List<sws_checklists> checkList = new ArrayList<sws_checklists>();
    private List<sws_checklist_imgs> mlist = new ArrayList<sws_checklist_imgs>();

    public UploadImageService() {
        super("UploadImageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The caller must put the list under the key "img"; if it is absent, the size() call below
        // throws.
        List<sws_checklist_imgs> imglist = intent.getParcelableArrayListExtra("img");
            for (int i = 0; i < imglist.size();i++)
        {   String img = imglist.get(i).getImg().replace("http://bucket-two.example/","");
            File file = new File(formatDirPath + img);
            UploadManager uploadManager = QiniuTool.uploadManager();
            String key = imglist.get(i).getImg().replace("http://bucket-two.example/","");
            String token = MyApplication.getInstance().getUploadToken();
            // put returns without waiting; the handler only logs the key, response info and JSON
            // reply, so a failed upload is neither retried nor reported.
            uploadManager.put(file, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    Log.d("aaa", "s =====" + s + "response ===" + responseInfo + "json ====" + jsonObject);
                }
            }, null);
        }
    }

}
