/*
 * Uploads an image from a Uri to Qiniu, with the decode bounds, JPEG quality and listener all
 * supplied to upload(). That call stores the listener, decodes and compresses the image, stores
 * the key in url and calls put. mHandler later builds the address from url, and mOptions scales
 * progress and polls isCancelled. cancel() reaches only a listener already set by upload().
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

public class UploadPhotoTaskSecond {

    public static final String TAG = "UploadPhotoTask";
    private Context mContext;
    private OnPicUploadedListener mListener;
    private int mMaxProgress;

    private String url;

    /**
     * The cancellation signal polls this during put, and cancel() sets it.
     */
    private boolean isCancelled = false;

    private UpCompletionHandler mHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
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
     * No listener is set here; until upload() supplies one, progress is not reported and cancel()
     * calls nothing.
     */
    public UploadPhotoTaskSecond(Context context, int maxProgress, Uri s, String prefix) {
        mContext = context;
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

    public void upload(int height,int width,int quilty, OnPicUploadedListener listener) {

        // The listener is stored before put so that progress and completion callbacks can reach
        // it.
        mListener = listener;
        String token = MyApplication.getInstance().getUploadToken();
        if (token != null) {
            LogUtils.d(TAG, "upload token present");
        }

        // Width and height are passed in the reverse of this method's parameter order.
        Bitmap bitmap = BitmapUtils.decodeBitmapFromUri(path,mContext,width,height);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // quilty goes straight to Bitmap.compress as the JPEG quality, which that call expects in
        // the range 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quilty, baos);

        UploadManager uploadManager = QiniuTool.uploadManager();
        url = constructFileName();
        uploadManager.put(baos.toByteArray(), url, token, mHandler, mOptions);
    }

    public void cancel() {
        isCancelled = true;
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * Unlike a default method, onFailed has to be implemented, so every listener handles failed
     * uploads.
     */
    public interface OnPicUploadedListener {
        void onCancel();
        void onProgress(int max);
        void onComplete(int type, String urlAddress, String key);
        void onFailed();
    }

}
