/*
 * Abstract Easemob message body for file attachments, holding the file name, local and remote
 * URLs, a secret, and download state.
 */
package com.velsaria.syouhui.bean;

import com.easemob.EMCallBack;
import com.easemob.chat.MessageBody;

/**
 * @Description：文件基类
 */
public abstract class FileMessageBody extends MessageBody {

    /**
     * Marked transient, so these fields are left out of the body's serialised form.
     */
    public transient boolean downloaded = false;
    public transient EMCallBack downloadCallback = null;

    String fileName = null;
    String localUrl = null;
    String remoteUrl = null;
    String secret = null;

    /**
     * If the download has already finished, the callback is told 100 percent progress and success
     * at once and is not stored; otherwise it is kept for later. callback must be non-null in the
     * finished case.
     */
    public void setDownloadCallback(EMCallBack callback) {
        if (downloaded) {
            callback.onProgress(100, null);
            callback.onSuccess();
        } else {
            downloadCallback = callback;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

}
