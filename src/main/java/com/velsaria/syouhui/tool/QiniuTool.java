/*
 * Fetches an upload token from the backend, builds an upload client aimed at a single rewritten
 * host, checks token expiry times and computes raw HMAC-SHA1 digests. getUploadToken is
 * asynchronous. It writes the token and its arrival time to the application singleton only when a
 * successful response comes back, so anything that reads them must wait for that callback.
 */
package com.velsaria.syouhui.tool;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.network.ResponseResult;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class QiniuTool {
    public static final String TAG = "QiniuTool";

    public static final String BUCKET = "velsaria";
    /**
     * Used for both the key spec and the Mac lookup, so the key algorithm matches the Mac
     * instance.
     */
    private static final String MAC_NAME = "HmacSHA1";
    /**
     * Charset for turning both the key and the text into bytes. The same string gives different
     * bytes under another charset, and so a different digest.
     */
    private static final String ENCODING = "UTF-8";

    public static void getUploadToken(Context context) {
        String url = "https://203.0.113.10:8693/v9/module/getQINIUToken";
        // The map stays empty, so the POST carries no form fields.
        HashMap<String,String > params = new HashMap<>();

        VolleyRequest request = new VolleyRequest(Request.Method.POST,url,params,new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    JSONObject jsonObject = responseResult.getData();
                    MyApplication.getInstance().setUploadToken(jsonObject.optString("token"));
                    // Stored right after the token, as local milliseconds, so the token and its
                    // receipt time are set together.
                    MyApplication.getInstance().setQiniuTokenValidStartTime(System.currentTimeMillis());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only logs, and the previously stored token and start time stay
                // as they were.
                Log.e(TAG, "getUploadToken failed", volleyError);
            }

        });
        // The request runs asynchronously, so this method returns before any token has been
        // stored.
        VolleyController.getInstance(context).addToQueue(request);
    }

    /**
     * Qiniu's upload client, its upload host taken from the backend setting (see README): Qiniu
     * sends through its own HTTP client, which VolleyController's URL rewrite doesn't reach.
     */
    public static UploadManager uploadManager() {
        String host = VolleyController.rewriteUrl("http://upload.qiniup.com/").replaceFirst("^https?://", "").replaceFirst("/$", "");
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).build());
    }

    public static boolean isTokenExpired(long expiredUnixTimeStamp) {
        // The expiry is in Unix seconds, so it is scaled to milliseconds before now is subtracted.
        // The token counts as valid only while more than 90 minutes (5,400,000 ms) remain. An
        // expiry 100 minutes ahead returns false; one 60 minutes ahead, or already past, returns
        // true.
        if (expiredUnixTimeStamp * 1000 - System.currentTimeMillis() > 1000 * 60 * 90) {
            return false;
        } else
            return true;
    }

    public static byte[] hMacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        byte[] data = encryptKey.getBytes(ENCODING);
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        // If the runtime lacks HmacSHA1, this throws, and the error surfaces through the declared
        // Exception, as charset failures do.
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKey);
        byte[] text = encryptText.getBytes(ENCODING);
        // Returns the raw 20-byte digest, not text, so callers must encode it themselves.
        return mac.doFinal(text);
    }

}
