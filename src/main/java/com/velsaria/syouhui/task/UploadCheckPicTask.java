/*
 * Shrinks a picture read from a file path, encodes it as JPEG at quality 70 and uploads it through
 * the Qiniu UploadManager under a generated key. upload() decodes the file with revitionImageSize,
 * stores the key in url and calls put. The shared mOptions scale progress to mMaxProgress and poll
 * isCancelled, and mHandler later reads url to build the image address. cancel() sets the flag the
 * signal returns and calls onCancel at once.
 */
package com.velsaria.syouhui.task;

import com.velsaria.syouhui.tool.QiniuTool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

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

public class UploadCheckPicTask {

    public static final String TAG = "UploadCheckPicTask";
    private Context mContext;
    private OnPicUploadedListener mListener;
    private int mMaxProgress;

    private int uploadedImgId;  // 上传图片的 Id
    private String url;

    /**
     * The cancellation signal polls this during put, and nothing here sets it back to false, so a
     * cancelled task stays cancelled.
     */
    private boolean isCancelled = false;

    /**
     * Runs when put finishes. The address comes from url, the name set in upload() just before
     * put, and is reported only when info reports success; a failed put gets onCancel.
     */
    private UpCompletionHandler mHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            LogUtils.d(TAG,info.toString());
            //  上传完成
            String urlAddress = "http://images.example/" + url;
            Log.d("aaa",urlAddress);
            if (info.isOK()) {
                mListener.onComplete(key,urlAddress);
            } else {
                mListener.onCancel();
            }

        }
    };

    /**
     * Progress maps the uploaded fraction into the caller's range with truncation, e.g.
     * mMaxProgress 100 and percent 0.425 give onProgress(42).
     */
    private UploadOptions mOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            LogUtils.d(TAG,key + ": " + percent);
            if (mListener != null){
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

    public UploadCheckPicTask(Context context, int maxProgress, Uri s, String prefix, OnPicUploadedListener listener){
        mContext = context;
        mListener = listener;
        mMaxProgress = maxProgress;
        path = s;

        // A path containing "picture" gets that word appended to the prefix, e.g. prefix "check_"
        // becomes "check_picture", so those keys carry a distinct prefix.
        if (path.toString().contains("picture")){
            mPrefix = prefix + "picture";
        }else{
            mPrefix = prefix;
        }

    }

    /**
     * Joins the prefix, a random number from 0 to 999 and the current epoch milliseconds with no
     * separators, e.g. prefix "c", 57 and 123 give "c57123".
     */
    public String constructFileName(){
        Random random = new Random();
        int i = random.nextInt(1000);
        long time = System.currentTimeMillis();
        return mPrefix + String.valueOf(i) + String.valueOf(time);
    }

    public void upload(){
        // The token is passed to put even when it is null; this check only controls logging.
        String token = MyApplication.getInstance().getUploadToken();
        if (token != null) {
            LogUtils.d(TAG, "upload token present");
        }

        Bitmap bitmap = null;
        try {
            // The Uri's string form is opened directly by FileInputStream, so it has to be a plain
            // file path.
            bitmap = revitionImageSize(path.toString());
        } catch (IOException e) {
            // A read failure is only printed; bitmap stays null, so the block below is skipped and
            // the listener gets no callback.
            e.printStackTrace();
        }

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,70,baos);


            UploadManager uploadManager = QiniuTool.uploadManager();
            // url has to be assigned before put because the completion handler reads it; calling
            // upload() again on the same task overwrites it.
            url = constructFileName();
            uploadManager.put(baos.toByteArray(), url,token , mHandler, mOptions);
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
        // The bounds-only decode has used up this stream, so it is closed and a fresh stream is
        // opened for the pixel decode.
        in.close();
        int i = 0;
        while (true) {
            // Each step halves both sides: a 3000x2000 image fails at i=0 (3000) and at i=1 (1500)
            // and passes at i=2 (750x500), giving inSampleSize 4.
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
     * onComplete gets the key and address after a successful put, onProgress gets the scaled
     * progress, and onCancel fires both from cancel() and after a failed put.
     */
    public interface OnPicUploadedListener{
        void onCancel();
        void onProgress(int max);
        void onComplete(String key, String urlAddress);
    }

}
