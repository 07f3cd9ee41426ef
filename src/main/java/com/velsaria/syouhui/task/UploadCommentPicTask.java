/*
 * Uploads a picture from a file path as a JPEG at quality 70 to Qiniu under a key of prefix,
 * random number and epoch milliseconds. upload() shrinks the image with revitionImageSize, stores
 * the key in url and calls put. mHandler turns url into the image address, while mOptions scales
 * progress and polls isCancelled. A read failure is reported as onCancel, and a failed put is
 * reported only when cancel() has not already reported it.
 */
package com.velsaria.syouhui.task;

import com.velsaria.syouhui.tool.QiniuTool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velsaria.syouhui.MyApplication;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.studio.jframework.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

public class UploadCommentPicTask {

    public static final String TAG = "UploadPicTask";
    private Context mContext;
    private OnPicUploadedListener mListener;
    private int mMaxProgress;

    private int uploadedImgId;  // 上传图片的 Id
    private String url;

    private boolean isCancelled = false;

    private UpCompletionHandler mHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            LogUtils.d(TAG,info.toString());
            if (!info.isOK()) {
                // After cancel() the listener has already heard onCancel, so a failure that
                // follows is not reported twice; without a prior cancel the failure is reported
                // once as onCancel.
                if (!isCancelled && mListener != null) {
                    mListener.onCancel();
                }
                return;
            }
            //  上传完成
            String urlAddress = "http://images.example/" + url;
            // This call has no null check, so a listener has to be supplied whenever an upload can
            // succeed.
            mListener.onComplete(urlAddress);

        }
    };

    private UploadOptions mOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            LogUtils.d(TAG,key + ": " + percent);
            if (mListener != null){
                // The fraction is scaled and truncated, e.g. mMaxProgress 200 and percent 0.5 give
                // onProgress(100).
                int rate = (int) (mMaxProgress * percent);
                mListener.onProgress(rate);
            }
        }
    },new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            return isCancelled;
        }
    });

    private String mPrefix;

    private Uri path;

    public UploadCommentPicTask(Context context, int maxProgress, Uri s, String prefix, OnPicUploadedListener listener){
        mContext = context;
        mListener = listener;
        mMaxProgress = maxProgress;
        path = s;
        // The prefix is used unchanged for every key this task builds.
        mPrefix = prefix;
    }

    /**
     * Concatenates prefix, a random 0 to 999 value and epoch milliseconds, e.g. "c", 7 and 456
     * give "c7456".
     */
    public String constructFileName(){
        Random random = new Random();
        int i = random.nextInt(1000);
        long time = System.currentTimeMillis();
        return mPrefix + String.valueOf(i) + String.valueOf(time);
    }

    public void upload(){
        String token = MyApplication.getInstance().getUploadToken();
        if (token != null) {
            LogUtils.d(TAG, "upload token present");
        }

        Bitmap bitmap = null;
        try {
            bitmap = revitionImageSize(path.toString());
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike the null-decode case, a read failure is reported and upload() returns before
            // any put.
            if (mListener != null) {
                mListener.onCancel();
            }
            return;
        }

        // A null decode skips the upload silently, so the listener gets no callback.
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

            UploadManager uploadManager = QiniuTool.uploadManager();
            // The key is stored before put because mHandler reads url to form the address.
            url = constructFileName();
            uploadManager.put(baos.toByteArray(), url, token, mHandler, mOptions);
        }
    }

    public void cancel(){
        isCancelled = true;
        if (mListener != null){
            mListener.onCancel();
        }
    }

    // Decodes the file with a power-of-two sample size so both sides end up at most 1000px.
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        while (true) {
            // For example, 1200x900 fails at i=0 and passes at i=1 (600x450), so inSampleSize
            // becomes 2; an image already within 1000px keeps i=0 and decodes at full size.
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                break;
            }
            i += 1;
        }
        in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }


    /**
     * onComplete receives only the final address; the key is not passed on.
     */
    public interface OnPicUploadedListener{
        void onCancel();
        void onProgress(int max);
        void onComplete(String urlAddress);
    }

}
