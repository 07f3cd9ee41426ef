/*
 * Uploads one picture to Qiniu storage and then registers its address with the app server.
 * upload() shrinks the image found through the Uri and compresses it to JPEG. It then puts the
 * bytes under a generated key. The SDK reports progress through mOptions and the outcome through
 * mHandler, which on success posts the CDN address via uploadImageUrl. The listener hears
 * onProgress during the transfer, then onComplete with an image id and key, or onComplete(0, null)
 * on failure. cancel() sets the flag the SDK polls and sends onCancel at once.
 */
package com.velsaria.syouhui.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.tool.QiniuTool;
import com.velsaria.syouhui.network.ResponseResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UploadPicTask {

    /**
     * Callbacks for the caller; onComplete with id 0 and a null address is how every failure path
     * is reported.
     */
    public interface OnPicUploadedListener {
        void onProgress(int rate);
        void onComplete(int imgId, String address);
        void onCancel();
    }

    public static final String TAG = "UploadPicTask";
    private Context mContext;
    /**
     * Read by the SDK through the cancellation signal in mOptions; nothing resets it, so once
     * cancelled this task object stays cancelled.
     */
    private boolean isCancelled = false;
    private int uploadedImgId;
    private OnPicUploadedListener mListener;
    /**
     * Scale for values passed to onProgress, computed as mMaxProgress times the fraction the SDK
     * reports.
     */
    private int mMaxProgress;
    private Uri path;
    /**
     * Storage key of the current upload, set by upload() and read later by both the upload and
     * server callbacks.
     */
    private String url;
    private String mPrefix;

    public UploadPicTask(Context context, int maxProgress, Uri path, String prefix, OnPicUploadedListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mMaxProgress = maxProgress;
        this.path = path;
        this.mPrefix = prefix;
    }

    /**
     * Joins prefix, a random number from 0 to 999 and the current milliseconds, unpadded; with
     * prefix "img_" and a draw of 57 the key is "img_57" followed by the millisecond digits, so
     * the random part takes one to three digits.
     */
    public String constructFileName() {
        Random mRand = new Random();
        int randInt = mRand.nextInt(1000);
        long timestamp = System.currentTimeMillis();
        return mPrefix + String.valueOf(randInt) + String.valueOf(timestamp);
    }

    public void upload() {
        // A null token is not stopped here; it is passed on to put unchanged.
        final String token = MyApplication.getInstance().getUploadToken();
        if(token != null) {
            LogUtils.d(TAG, "upload token received");
        }
        Bitmap bitmap = null;
        // A missing file or unreadable path lands in the catch and leaves bitmap null, which the
        // else branch reports as a failure.
        try {
            bitmap = revitionImageSize(com.studio.jframework.utils.UriUtils.getRealPathFromURI(mContext, path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);//压缩位图
            final UploadManager uploadManager = QiniuTool.uploadManager();
            // Kept in the field because mHandler and the server reply both need the key after put
            // returns.
            url = constructFileName();
            uploadManager.put(baos.toByteArray(), url, token, mHandler, mOptions);
        } else if(mListener != null) {
            mListener.onComplete(0, null);
        }
    }

    /**
     * On failure the listener gets onComplete(0, null) unless the upload was cancelled, because
     * cancel() has already sent onCancel. On success the listener is not told yet; the address
     * goes to the server first.
     */
    private UpCompletionHandler mHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            LogUtils.d(TAG, info.toString());
            if(!info.isOK()) {
                if(!info.isCancelled() && mListener != null) {
                    mListener.onComplete(0, null);
                }
                return;
            }
            final String img = "http://cdn.example/" + url;
            uploadImageUrl(img);
        }
    };

    private UploadOptions mOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            LogUtils.d(TAG, key + ": " + percent);
            if(mListener != null) {
                // percent is a fraction from 0 to 1; with mMaxProgress 100 and percent 0.42 the
                // listener receives 42, the cast truncating.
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

    /**
     * onCancel fires right away, before the SDK polls the flag and stops the transfer.
     */
    public void cancel() {
        isCancelled = true;
        if(mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * 上报已上传图片的地址
     */
    private void uploadImageUrl(String img) {

        // The local url shadows the field, which is why the success path below reads
        // UploadPicTask.this.url to get the storage key.
        final String url = "https://203.0.113.10:8693/v9/module/uploadImgUrl";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("type", "1");
        params.put("url", img);
        LogUtils.d(TAG, "url=" + img);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult responseResult = new ResponseResult(response);
                if(responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getData();
                    // optInt gives 0 when img_id is absent, so a success reply without an id looks
                    // like a failure to the listener.
                    uploadedImgId = data.optInt("img_id");
                    // The listener receives the storage key from the field, not the full CDN
                    // address that was sent to the server.
                    mListener.onComplete(uploadedImgId, UploadPicTask.this.url);
                }else {
                    LogUtils.w(TAG, "" + responseResult.getErrorCode());
                    mListener.onComplete(0, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                // Network errors show a toast as well as reporting failure through the listener.
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                mListener.onComplete(0, null);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 压缩图片
     * @param path 图片绝对路径
     * @return Bitmap 压缩好的图片
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only width and height without allocating pixels; it consumes the
        // stream, hence the close and the fresh stream below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // Finds the smallest shift i that brings both sides to at most 1000. For a 4000 by 3000
        // image, i 0 and 1 fail because the width is 4000 and then 2000. i 2 passes at 1000 by
        // 750, giving inSampleSize 4.
        while (true) {
            if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                break;
            }
            i++;
        }
        in = new BufferedInputStream(new FileInputStream(new File(path)));
        // Powers of two suit the decoder's subsampling, and 2 to the i keeps each decoded side
        // within 1000 pixels.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
