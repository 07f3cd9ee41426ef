/*
 * Delivers push payloads to PushReceiver as broadcasts and checks what follows: the notifications,
 * the screens their intents open, and the messages saved in the local database. push() builds the
 * broadcast, checks that the manifest routes it to PushReceiver, and sends it. The main looper
 * must then run before any notification exists. A PushObserver registered for type 6 counts reply
 * pushes, and is unregistered even if the wait fails.
 */
package com.velsaria.syouhui.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.BackendTestBase;
import com.velsaria.syouhui.activity.home.notice.MyMessageActivity;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.bean.PushMessage;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.push.PushObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Pass-through messages as the push SDK hands them to PushReceiver (a broadcast limited to the
 * app, action "com.igexin.sdk.action.<appid>", extras action=10001 and the payload bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends BackendTestBase {

    /**
     * The application sends the broadcasts, owns the notification manager and records the
     * activities that get started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anArticlePushOpensTheArticle() throws Exception {
        JsonObject article = server.seed().rows("articles").get(0);
        // type_id 3 with article_type 1 carries an article id from the seeded rows; the title
        // becomes the notification's title.
        push(Json.obj("type_id", 3, "title", "今日推荐", "content", article.get("article_title").getAsString(),
                "article_type", 1, "article_id", article.get("article_id").getAsInt()));
        // Running the main looper delivers the broadcast and lets the notification be posted.
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = onlyNotification();
        assertEquals("今日推荐", shown.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent records the activity it starts on the application's shadow.
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(KLArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The article id travels as the "id" extra; the default of 0 makes a missing extra fail.
        assertEquals(article.get("article_id").getAsInt(), opened.getIntExtra("id", 0));
    }

    @Test
    public void replyPushesOpenTheMessageCentreAndKeepTheNewMessagesOnce() throws Exception {
        Accounts.Account user = login("13800000021");
        // One new status message for the user, keyed by list_id, for the reply pushes to fetch.
        JsonObject reply = server.store().table("messages", "list_id").insert(Json.obj("user_id", user.id,
                "kind", "status", "time", System.currentTimeMillis() / 1000, "content", "回复了你的帖子"));
        // A one-element array, so that the anonymous listener can increment the count.
        final int[] fetched = new int[1];
        PushObserver replies = new PushObserver() {
            @Override
            public int getType() {
                return 6;
            }
        };
        // The observer hears only pushes whose type matches its getType, here 6.
        replies.register(app, new PushObserver.OnReceiveListener() {
            @Override
            public void onReceive(PushMessage message) {
                fetched[0]++;
            }
        });
        try {
            // two replies arrive together: both fetch the new messages from the same point
            push(Json.obj("type_id", 6, "title", "新回复", "content", "回复了你的帖子"));
            push(Json.obj("type_id", 6, "title", "新回复", "content", "回复了你的帖子"));
            waitFor(() -> fetched[0] == 2);
        } finally {
            // Unregistering in finally keeps the observer from outliving the test, even when the
            // wait times out.
            replies.unregister();
        }
        List<TypeMessage> kept = DataSupport.where("userId = ? and typeId = ? and kindId = ?", String.valueOf(user.id),
                String.valueOf(TypeMessage.STATUS), reply.get("list_id").getAsString()).find(TypeMessage.class);
        // Two fetches of the same message must leave exactly one stored row for it.
        assertEquals(1, kept.size());
        // Every seeded system notice is stored for the user as well.
        assertEquals(server.seed().list("system_notices").size(), DataSupport.where("userId = ? and typeId = ?", String.valueOf(user.id),
                String.valueOf(TypeMessage.SYSTEM)).count(TypeMessage.class));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The first reply notification opens the message centre.
        shown.get(0).contentIntent.send();
        assertEquals(MyMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyPushIsNotShownToAGuest() throws Exception {
        push(Json.obj("type_id", 6, "title", "新回复", "content", "回复了你的帖子"));
        // With no user logged in, the reply push posts nothing, even once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }

    private void push(JsonObject message) {
        Intent intent = new Intent("com.igexin.sdk.action." + app.getPackageName());
        // setPackage limits the broadcast to receivers inside the app.
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", 10001);
        // The payload is the JSON text encoded as UTF-8 bytes, sent under action 10001.
        intent.putExtra("payload", message.toString().getBytes(StandardCharsets.UTF_8));
        // the manifest routes the SDK's broadcast to PushReceiver
        assertEquals(PushReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        // The broadcast is only queued here; callers run the main looper, or wait, before it is
        // handled.
        app.sendBroadcast(intent);
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification is expected; none or several fails the test.
        assertEquals(1, all.size());
        return all.get(0);
    }
}
