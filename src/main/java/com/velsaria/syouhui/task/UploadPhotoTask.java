/*
 * Uploads a photo to Qiniu either from a Uri, decoded within 1920x1080 and encoded at JPEG quality
 * 70 by upload(), or from a ready Bitmap at quality 65 by bitmapUpload(). Both store the key in
 * url before put, and mHandler reads url to build the address. mOptions scales progress to
 * mMaxProgress and polls isCancelled. Failures go to onFailed, which listeners may leave as the
 * default no-op.
 */
package com.velsaria.syouhui.task;

import com.velsaria.syouhui.tool.QiniuTool;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velsaria.syouhui.MyApplication;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.studio.jframework.utils.BitmapUtils;
import com.studio.jframework.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.json.JSONObject;

public class UploadPhotoTask {

    public static final String TAG = "UploadPhotoTask";
    private Context mContext;
    private OnPicUploadedListener mListener;
    private int mMaxProgress;

    private String url;

    private boolean isCancelled = false;

    private UpCompletionHandler mHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            LogUtils.d(TAG, "" + info);
            // Success is judged by info.error being null, and the address is built from url, the
            // key that upload() or bitmapUpload() set just before put.
            if (info.error == null){
                //  上传完成
                String urlAddress = "http://images.example/" + url;
                // The type argument is always 0 here.
                mListener.onComplete(0,urlAddress,key);
            }else{
                mListener.onFailed();
            }

        }
    };

    private UploadOptions mOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            LogUtils.d(TAG, key + ": " + percent);
            if (mListener != null) {
                // The fraction is scaled to the caller's range, e.g. mMaxProgress 100 and percent
                // 0.3 give onProgress(30).
                int rate = (int) (mMaxProgress * percent);
                mListener.onProgress(rate);
            }
        }
    }, new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            return isCancelled;
        }
    });

    private String mPrefix;

    private Uri path;
    /**
     * Only the Bitmap constructor sets this, and only the Uri constructor sets path, so each
     * constructor pairs with one upload method.
     */
    private Bitmap imageBitmap;

    public UploadPhotoTask(Context context, int maxProgress, Bitmap photoImage, String prefix, OnPicUploadedListener listener) {
        mContext = context;
        mListener = listener;
        mMaxProgress = maxProgress;
        imageBitmap = photoImage;
        mPrefix = prefix;
    }

    public UploadPhotoTask(Context context, int maxProgress, Uri s, String prefix, OnPicUploadedListener listener) {
        mContext = context;
        mListener = listener;
        mMaxProgress = maxProgress;
        path = s;
        mPrefix = prefix;
    }

    public String constructFileName() {
        Random random = new Random();
        int i = random.nextInt(1000);
        long time = System.currentTimeMillis();
        return mPrefix + String.valueOf(i) + String.valueOf(time);
    }

    public void upload() {
        String token = MyApplication.getInstance().getUploadToken();
        if (token != null) {
            LogUtils.d(TAG, "upload token present");
        }

        // The decoded bitmap is compressed without a null check, so the Uri has to decode.
        Bitmap bitmap = BitmapUtils.decodeBitmapFromUri(path,mContext,1920,1080);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        UploadManager uploadManager = QiniuTool.uploadManager();
        url = constructFileName();
        uploadManager.put(baos.toByteArray(), url, token, mHandler, mOptions);
    }

    public void bitmapUpload() {
        String token = MyApplication.getInstance().getUploadToken();
        if (token != null) {
            LogUtils.d(TAG, "upload token present");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 65, baos);

        UploadManager uploadManager = QiniuTool.uploadManager();

        Random random = new Random();
        int i = random.nextInt(1000);
        long time = System.currentTimeMillis();
        // Avatar keys ignore mPrefix and always start with "user_avatar", e.g. random 7 and
        // milliseconds 456 give "user_avatar7456".
        String image_url = "user_avatar" + String.valueOf(i) + String.valueOf(time);
        url = image_url;
        LogUtils.d(TAG, "image_url :" + image_url);

        uploadManager.put(baos.toByteArray(), image_url, token, mHandler, mOptions);
    }

    public void cancel() {
        isCancelled = true;
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public interface OnPicUploadedListener {
        void onCancel();
        void onProgress(int max);
        void onComplete(int type, String urlAddress, String key);
        /**
         * Listeners that do not override this ignore failed uploads.
         */
        default void onFailed() {
        }
    }

}
