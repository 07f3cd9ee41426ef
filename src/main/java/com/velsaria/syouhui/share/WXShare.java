/*
 * Shares a web page to WeChat through its open SDK. share calls init itself when the API object is
 * missing, and shows a toast instead of sending when the WeChat app is not installed. Otherwise it
 * builds a webpage message, adds a JPEG thumbnail when one is given, and sends it to a chat or to
 * the timeline.
 */
package com.velsaria.syouhui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享的类: 以网页的形式分享到微信好友或朋友圈, 分享结果回到WXEntryActivity
 */
public class WXShare {

    /** 缩略图边长(px) */
    private static final int THUMB_SIZE = 150;

    /**
     * Used to create the API object in init and to show the toast.
     */
    private Context context;
    /**
     * Null until init runs.
     */
    private IWXAPI api;

    public WXShare(Context context) {
        this.context = context;
    }

    public void init() {
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
    }

    /**
     * @param description 分享内容
     * @param flag        0为微信好友, 1为朋友圈
     * @param url         分享的网页
     * @param thumb       缩略图, 可以为null
     * @param title       分享的标题
     */
    public void share(String description, int flag, String url, Bitmap thumb, String title) {
        if (api == null) {
            init();
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A null thumb leaves thumbData unset, so the message goes out without a thumbnail.
        if (thumb != null) {
            msg.thumbData = toThumbData(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the send time in milliseconds, e.g. "webpage1500000000000".
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 0 picks a chat; any other value, not just 1, goes to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 缩成THUMB_SIZE见方的JPEG, 大小不超过微信的缩略图上限
     */
    private static byte[] toThumbData(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        byte[] data;
        int quality = 90;
        // Quality steps through 90, 70, 50, 30 and 10. The loop stops at the first result within
        // the SDK limit, or after quality 10, whose bytes are returned even if they are still over
        // the limit.
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 20;
        } while (data.length > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 0);
        // createScaledBitmap can return the input itself when no scaling is needed, so only a new
        // bitmap is recycled.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return data;
    }
}
