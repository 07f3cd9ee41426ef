/*
 * Tracks one photo chosen for a post through its upload: its local Uri, whether it has been
 * uploaded, the name the server gave it, and the UploadPicTask attached to it. It only holds
 * state; nothing here starts or watches the upload.
 */
package com.velsaria.syouhui.bean;

import android.net.Uri;

import com.velsaria.syouhui.task.UploadPicTask;

/**
 * 上传发布的照片
 */
public class UploadImg {
    public static final String TAG=UploadImg.class.getSimpleName();
    private int uploadId;
    private Uri uri;//照片的路径
    /**
     * Starts false, so a new instance counts as not uploaded until setIsUploaded(true) is called.
     */
    private boolean isUploaded=false;//是否已上传
    private String nameInServer;//照片在服务器的名字
    private UploadPicTask task;

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getNameInServer() {
        return nameInServer;
    }

    public void setNameInServer(String nameInServer) {
        this.nameInServer = nameInServer;
    }

    public UploadPicTask getTask() {
        return task;
    }

    public void setTask(UploadPicTask task) {
        this.task = task;
    }
}
