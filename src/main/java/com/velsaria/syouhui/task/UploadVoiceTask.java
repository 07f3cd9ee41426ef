/*
 * Uploads a voice file to Qiniu storage under a generated key and reports progress, cancellation
 * and outcome to a listener. upload() starts the put with mHandler and mOptions. mHandler sends
 * onComplete with the CDN address and the key when the SDK reports no error, and onFailed
 * otherwise. cancel() sets the flag the SDK polls and sends onCancel at once.
 */
package com.velsaria.syouhui.task;

import com.velsaria.syouhui.tool.QiniuTool;

import android.content.Context;

import com.velsaria.syouhui.MyApplication;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.studio.jframework.utils.LogUtils;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class UploadVoiceTask {

    public interface OnVoiceUploadedListener {

        void onProgress(int rate);
        void onComplete(int voiceId, String voiceUrl, String voiceKey);
        void onCancel();
        /**
         * Empty by default, so only listeners that care about failure need to override it.
         */
        default void onFailed() {
        }
    }

    public static final String TAG = "UploadVoiceTask";
    private Context mContext;
    private boolean isCancelled = false;
    private OnVoiceUploadedListener mListener;
    private int mMaxProgress;
    private File file;
    private String url;
    private String mPrefix;

    public UploadVoiceTask(Context context, int maxProgress, File voiceFile, String prefix, OnVoiceUploadedListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mMaxProgress = maxProgress;
        this.file = voiceFile;
        this.mPrefix = prefix;
    }

    /**
     * Same scheme as the picture task: prefix, then a random number below 1000, then the
     * millisecond time, with no padding.
     */
    public String constructFileName() {
        Random mRand = new Random();
        int randInt = mRand.nextInt(1000);
        long timestamp = System.currentTimeMillis();
        return mPrefix + String.valueOf(randInt) + String.valueOf(timestamp);
    }

    public void upload() {
        final String token = MyApplication.getInstance().getUploadToken();
        if(token != null) {
            LogUtils.d(TAG, "upload token received");
        }
        final UploadManager uploadManager = QiniuTool.uploadManager();
        url = constructFileName();
        // The file is sent as it is, with no conversion, and a null token is passed through
        // unchecked.
        uploadManager.put(file, url, token, mHandler, mOptions);
    }

    private UpCompletionHandler mHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            LogUtils.d(TAG, info.toString());
            // Success is judged only by a null error; the id passed is always 0 because no server
            // registration follows the upload.
            if(info.error == null) {
                final String voice = "http://cdn.example/" + url;
                mListener.onComplete(0, voice, key);
            }else {
                mListener.onFailed();
            }
        }
    };

    private UploadOptions mOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            LogUtils.d(TAG, key + ": " + percent);
            if(mListener != null) {
                // With mMaxProgress 60 and percent 0.5 the listener receives 30.
                int rate = (int) (mMaxProgress * percent);
                mListener.onProgress(rate);
            }
        }
    },
            new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return isCancelled;
                }
            }
    );

    public void cancel() {
        isCancelled = true;
        if(mListener != null) {
            mListener.onCancel();
        }
    }
}
