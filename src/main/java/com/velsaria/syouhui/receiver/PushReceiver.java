/*
 * Receives push-service broadcasts whose integer "action" extra selects the work. 10001 carries a
 * JSON payload that becomes a PushMessage and a system notification. 10002 carries a client id,
 * stored as the push token when it differs from the saved one. A type 3 notice opens an article
 * detail screen when its article type is 1 or 2. A type 6 notice opens the message list: it first
 * fetches new messages from the server, stores unseen ones with LitePal, and after a successful
 * response posts the message to PushHandler observers. Type 6 notices appear only while logged in;
 * other types are never shown.
 */
package com.velsaria.syouhui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.notice.MyMessageActivity;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.bean.PushMessage;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.push.PushHandler;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.velsaria.syouhui.utils.common.PushSharePreference;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyErrorHelper;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 消息的广播接收
 */
public class PushReceiver extends BroadcastReceiver {

    public final static String TAG = "PushReceiver";
    private Context mContext;
    /**
     * Grows by 5 to 3004 on each notice, giving each notification and its pending intent a new id;
     * within one receiver instance the ids only increase.
     */
    private int mMessageId = 0;
    /**
     * Holds the last parsed payload; the response callback of httpGetMessage posts this field, so
     * it delivers whatever value the field has when the response arrives.
     */
    private PushMessage message;
    private PushSharePreference pushSp;
    private AppSharePreference appSp;
    private MyApplication application;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Helpers are created once per receiver instance and then reused.
        if (appSp == null) {
            appSp = new AppSharePreference(mContext);
        }
        if (pushSp == null) {
            pushSp = new PushSharePreference(mContext);
        }
        if (application == null) {
            application = MyApplication.getInstance();
        }
        Bundle bundle = intent.getExtras();
        // A missing action extra reads as 0 and falls to the default branch.
        LogUtils.d("Push Receiver", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset; malformed JSON is
                    // only logged, and no notification is shown.
                    String data = new String(payload);
                    try {
                        JSONObject object = new JSONObject(data);
                        message = PushMessage.getEntity(object);
                        notice(message, context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10002:
                String cid = bundle.getString("clientid");
                if (!TextUtils.isEmpty(cid)) {
                    String persistPushToken = appSp.getPushToken();
                    // An unchanged client id returns early, so neither the in-memory token nor the
                    // stored token is rewritten.
                    if (!TextUtils.isEmpty(persistPushToken) && cid.equals(persistPushToken)) {
                        return;
                    }
                    application.setPushToken(cid);
                    appSp.putPushToken(cid).apply();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void notice(PushMessage m, Context context) {
        Random rand = new Random();
        // For example, the first notice on a new receiver where nextInt returns 0 gets id 5.
        mMessageId += rand.nextInt(3000) + 5;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // For types other than 3 and 6 the builder stays empty, and the check at the end keeps it
        // from being posted.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        switch (m.getTypeId()) {
            case 3:
                builder.setContentTitle(m.getTitle());
                builder.setContentText(m.getContent());
                builder.setTicker("\u5723\u536b\u58eb");
                builder.setSmallIcon(R.drawable.icon);
                builder.setWhen(System.currentTimeMillis());
                // DEFAULT_ALL asks for the default sound, vibration and lights.
                builder.setDefaults(Notification.DEFAULT_ALL);
                break;
            case 6:// 回复通知
                builder.setContentTitle(m.getTitle());
                builder.setContentText(m.getContent());
                builder.setTicker("\u5723\u536b\u58eb");
                builder.setSmallIcon(R.drawable.icon);
                builder.setWhen(System.currentTimeMillis());
                builder.setDefaults(Notification.DEFAULT_ALL);
                // The fetch runs asynchronously; the notification below is posted without waiting
                // for it.
                httpGetMessage();
                break;
            default:
                break;
        }
        switch (m.getTypeId()) {
            case 3:
                // Any other article type gets no content intent, so a tap only dismisses the
                // notification.
                if (m.getArticle_type() == 1
                        || m.getArticle_type() == 2) {

                    Intent recommend_intent = new Intent(context, KLArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", m.getArticle_id());
                    recommend_intent.putExtras(bundle);
                    // CLEAR_TOP reuses an existing article screen in the task and closes the
                    // activities above it.
                    recommend_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_CANCEL_CURRENT together with the per-notice request code replaces any
                    // older pending intent under that code, so each notification carries its own
                    // article id.
                    PendingIntent pi4 = PendingIntent.getActivity(context, mMessageId,
                            recommend_intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    builder.setContentIntent(pi4);
                }
                break;

            case 6:// 回复通知
                LogUtils.d("PushReceiver", "接受到回复了");
                Intent in = new Intent(context, MyMessageActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pi = PendingIntent.getActivity(context, mMessageId, in,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pi);
                break;
            default:
                break;
        }
        // Type 3 is always shown; reply notices only while a user is logged in.
        if ((m.getTypeId() == 3) || (m.getTypeId() == 6 && MyApplication.getInstance().getIsLogin())) {
            nm.notify(mMessageId, builder.build());
        }
    }

    /**
     * 获取消息
     */
    private void httpGetMessage() {
        long time;
        String upDataTime = "";
        // The latest upDataTime stored across TypeMessage rows; a result of 0 leaves the
        // timestamps parameter as an empty string.
        time = DataSupport.max(TypeMessage.class, "upDataTime", Long.class);
        LogUtils.e("tag", time + "");
        Log.d("tag", time + "");
        if (time != 0) {
            upDataTime = String.valueOf(time);
        }
        String url = "https://203.0.113.10:8693/v9/notice/myNewNews";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        // Session values come from the application singleton, so the request carries whichever
        // user is current when it is built.
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("timestamps", upDataTime);
        LogUtils.d(TAG, "timestamps=" + upDataTime);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject data = responseResult.getData();
                            // The server's now_time stamps every parsed message; through the max
                            // query above, it becomes the next request's timestamps value.
                            long upDataTime = data.optLong("now_time");
                            JSONArray system = data.optJSONArray("system");//系统消息
                            JSONArray star = data.optJSONArray("star");//星医排行
                            JSONArray follow = data.optJSONArray("follow");//新增粉丝
                            JSONArray article = data.optJSONArray("article");//热点文章
                            JSONArray status = data.optJSONArray("status");//状态审核
                            JSONArray activities = data.optJSONArray("activities");//官方活动
                            JSONArray hug = data.optJSONArray("hug");//点赞文章
                            JSONArray despise = data.optJSONArray("despise");//吐槽文章
                            JSONArray shipin = data.optJSONArray("shipin");//发布视频
                            ArrayList<TypeMessage> list = new ArrayList<>();
                            // Each array goes to getList with its own category number, e.g. follow
                            // with 2 and star with 3, and all results are merged into one list.
                            list.addAll(TypeMessage.getList(system, 1, upDataTime));
                            list.addAll(TypeMessage.getList(star, 3, upDataTime));
                            list.addAll(TypeMessage.getList(follow, 2, upDataTime));
                            list.addAll(TypeMessage.getList(article, 4, upDataTime));
                            list.addAll(TypeMessage.getList(status, 5, upDataTime));
                            list.addAll(TypeMessage.getList(activities, 6, upDataTime));
                            list.addAll(TypeMessage.getList(hug, 7, upDataTime));
                            list.addAll(TypeMessage.getList(despise, 8, upDataTime));
                            list.addAll(TypeMessage.getList(shipin, 10, upDataTime));
                            for (int i = 0; i < list.size(); i++) {
                                // A message is saved only when no row exists for this user with
                                // the same kindId and typeId, so fetching again adds no duplicate
                                // rows.
                                int count = DataSupport.where(
                                        "userId =? and kindId = ? and typeId =?"
                                        , String.valueOf(MyApplication.getInstance().getUserId())
                                        , String.valueOf(list.get(i).getKindId())
                                        , String.valueOf(list.get(i).getTypeId())).count(TypeMessage.class);
                                if (count == 0) {
                                    list.get(i).save();
                                }
                            }
                            // Observers hear of the message only after a successful response, and
                            // only those whose type equals its type id, such as a NoticeObserve
                            // for type 6.
                            PushHandler.getInstance().post(message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; nothing is saved and no observer is notified.
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        // The request runs on the shared Volley queue tied to this receiver's context.
        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
