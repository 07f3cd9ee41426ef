/*
 * Builds a mix of activity for one user: reactions seeded with marked, a post comment and a video
 * comment made as the other account, and a followed doctor. It then delivers a reply push and
 * follows its notification into the message centre. The centre's counters are checked first. Each
 * entry then opens its list screen, and the first rows and clicks are matched against ids and
 * texts created here or found in the backend seed. Every list is opened from the same centre
 * instance, one after another.
 */
package com.velsaria.syouhui.activity.home.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.home.community.MailDetailActivity;
import com.velsaria.syouhui.activity.home.community.ReplyMeActivity;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.bean.DoctorArticle;
import com.velsaria.syouhui.bean.MediaReply;
import com.velsaria.syouhui.bean.MyLike;
import com.velsaria.syouhui.bean.Notice;
import com.velsaria.syouhui.bean.Reply;
import com.velsaria.syouhui.bean.TypeMessage;
import com.velsaria.syouhui.receiver.PushReceiver;
import com.velsaria.syouhui.ui.CommunityTestBase;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;
import com.velsaria.syouhui.ui.share.message.MyHugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MyMessageTest extends CommunityTestBase {

    /** A reply push: the message centre it opens counts what came; its lists show likes, hugs, replies, notices, followed articles, video comments, chats. */
    @Test
    public void aReplyPushOpensTheMessageCentre() throws Exception {
        Accounts.Account me = user("13800000061", "小林");
        Accounts.Account wang = other("13800000062", "老王");
        // marked returns the post id, and later screens must carry that id in their intents.
        int recipe = marked(me, 3, "今天的低钾菜谱", wang, 1);
        int diary = marked(me, 1, "透析日记", wang, 3);
        // as calls a backend route as the given account with key/value pairs; here the other
        // account comments on the diary post.
        as(wang, "group/commentStatus", "status_id", diary, "comment_content", "加油");
        // The video row is inserted straight into the store under shipin_id and owned by this
        // user, so its comment counts as a video reply to the user.
        int video = server.store().table("videos", "shipin_id").insert(Json.obj("user_id", me.id, "shipin_type", 1,
                "title", "散步", "shipin_time", 0)).get("shipin_id").getAsInt();
        as(wang, "shipin/commentShipin", "shipin_id", video, "comment_content", "拍得真好");
        // Following actor 1 of type 1 brings two articles into the followed list and its counter.
        as(me, "user/setfollows", "actor_type", 1, "actor_id", 1, "type", "follow"); // a doctor with two articles

        Application app = RuntimeEnvironment.getApplication();
        // what the Getui service hands the app's receiver for a pushed message (action 10001, the payload bytes)
        new PushReceiver().onReceive(app, new Intent("com.igexin.sdk.action.com.velsaria.syouhui").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload",
                        "{\"type_id\":6,\"title\":\"新回复\",\"content\":\"老王评论了你的帖子\"}".getBytes(StandardCharsets.UTF_8)));
        // Eight stored TypeMessage rows for this user mark the end of the fetch the push started.
        waitFor(() -> DataSupport.where("userId = ?", String.valueOf(me.id)).count(TypeMessage.class) == 8);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's title comes from the payload, and its content intent is what opens
        // the centre.
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新回复", shadowOf(note).getContentTitle().toString());
        MyMessageActivity centre = open(MyMessageActivity.class, shadowOf(note.contentIntent).getSavedIntent());
        // The expected counters are one like, one hug, one reply, two system notices, one video
        // comment and two followed articles.
        assertEquals("1", text(centre.getWindow().getDecorView(), R.id.star_dot));
        assertEquals("1", text(centre.getWindow().getDecorView(), R.id.hug_dot));
        assertEquals("1", text(centre.getWindow().getDecorView(), R.id.status_dot));
        assertEquals("2", text(centre.getWindow().getDecorView(), R.id.system_dot));
        assertEquals("1", text(centre.getWindow().getDecorView(), R.id.media_dot));
        assertEquals("2", text(centre.getWindow().getDecorView(), R.id.follow_dot));

        // Each entry is clicked on the same centre, and next(centre) takes the screen that click
        // just started.
        centre.findViewById(R.id.star_layout).performClick();
        MyLikeActivity likes = open(MyLikeActivity.class, next(centre));
        ListView likeList = (ListView) likes.findViewById(R.id.like_list);
        assertEquals("老王", ((MyLike) likeList.getAdapter().getItem(0)).getUsername());
        clickRow(likeList, 0);
        // Clicking the like opens the liked post, with its id under posts_id.
        assertEquals(recipe, next(likes).getIntExtra("posts_id", 0));

        centre.findViewById(R.id.hug_layout).performClick();
        MyHugActivity hugs = open(MyHugActivity.class, next(centre));
        // The hug row points at the diary post through status_id.
        assertEquals(diary, ((com.velsaria.syouhui.bean.MyHug) ((ListView) hugs.findViewById(R.id.like_list))
                .getAdapter().getItem(0)).getStatus_id());

        centre.findViewById(R.id.status_layout).performClick();
        ReplyMeActivity replies = open(ReplyMeActivity.class, next(centre));
        ListView replyList = (ListView) replies.findViewById(R.id.reply_me_list);
        assertEquals("加油", ((Reply) replyList.getAdapter().getItem(0)).getCommentContent());
        // Clicking a reply opens ShareDetailActivity for the post that was commented on.
        clickRow(replyList, 0);
        Intent post = next(replies);
        assertEquals(ShareDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(diary, post.getIntExtra("posts_id", 0));

        centre.findViewById(R.id.system_layout).performClick();
        MyNoticeActivity notices = open(MyNoticeActivity.class, next(centre));
        ListView noticeList = (ListView) notices.findViewById(R.id.mail_list);
        // Notices come from the backend seed; index 1 is the second row.
        assertEquals("圣友活动上线", ((Notice) noticeList.getAdapter().getItem(1)).getNoticeTitle());
        // Each notice's page must show exactly the notice_content of the seed row with that notice
        // id.
        for (int i = 0; i < 2; i++) { // both seed notices open their content
            Notice notice = (Notice) noticeList.getAdapter().getItem(i);
            clickRow(noticeList, i);
            WebView page = (WebView) open(MailDetailActivity.class, next(notices)).findViewById(R.id.web_result);
            waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            assertEquals(Json.str(server.seed().find("system_notices", "notice_id", notice.getNoticeId()), "notice_content"),
                    shadowOf(page).getLastLoadDataWithBaseURL().data);
        }

        centre.findViewById(R.id.follow_layout).performClick();
        MyAttentionActivity follows = open(MyAttentionActivity.class, next(centre));
        ListView articles = (ListView) follows.findViewById(R.id.mail_list);
        // items gives the list's rows: the followed doctor's two articles.
        assertEquals(2, items(articles).size());
        DoctorArticle article = (DoctorArticle) articles.getAdapter().getItem(1);
        // The article title shown must match the seed row with the same article id.
        assertEquals(Json.str(server.seed().find("articles", "article_id", article.getArticleId()), "article_title"), article.getTitle());
        clickRow(articles, 1);
        // started finds the intent that started KLArticleDetailActivity, and its id extra must be
        // the clicked article's id.
        assertEquals(article.getArticleId(), started(follows, KLArticleDetailActivity.class).getIntExtra("id", 0));

        centre.findViewById(R.id.media_layout).performClick();
        MyMediaCommentActivity videoComments = open(MyMediaCommentActivity.class, next(centre));
        // The video comment made as the other account is the first row.
        assertEquals("拍得真好", ((MediaReply) ((ListView) videoComments.findViewById(R.id.reply_me_list))
                .getAdapter().getItem(0)).getComment_content());

        centre.findViewById(R.id.chat_layout).performClick();
        // The chat entry only has to open ConversationListActivity without failing.
        open(ConversationListActivity.class, next(centre));
    }
}
