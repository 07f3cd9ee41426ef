/*
 * Follows comment threads from a detail page to their reply page, for articles and for short
 * videos. The said helper seeds comments straight into a store table. Each test then opens the
 * detail page, taps a thread to open its reply list, likes the thread and replies. It checks the
 * screen, then the stored parent_id and pid links, the stored like, and for articles a message row
 * addressed to the author of the answered reply. The video test first marks the user as
 * authenticated and accepts any alert dialog that is showing.
 */
package com.velsaria.syouhui.activity.knowledge;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Call;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ShortVideoDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;
import com.velsaria.syouhui.bean.KnowledgeComment;
import com.velsaria.syouhui.bean.TotalLike;
import com.velsaria.syouhui.bean.VideoComments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentThreadTest extends KnowledgeTestBase {

    /** A comment by who (parent 0) or a reply in thread parent, as the stand-in stores them. */
    static int said(String table, String key, int on, Accounts.Account who, int parent, String text) {
        JsonObject row = Json.obj(key, on, "parent_id", parent, "pid", 0, "comment_user_id", who.id,
                "comment_content", text, "comment_time", Call.now());
        return server.store().table(table, "comment_id").insert(row).get("comment_id").getAsInt();
    }

    @Test
    public void articleCommentThreadReplyToAReplyLikeAndLikers() throws Exception {
        Accounts.Account li = other("13800001311", "老李");
        Accounts.Account me = login("13800001312");
        // The Home list has to load before the seeded comments are inserted.
        HomeFragment home = openHomeTab(); // as from the app's start: the Home list loads first
        final RecyclerView articles = (RecyclerView) fragment(home.getActivity(), KnowledgeFragment.class)
                .getView().findViewById(R.id.recycler_view);
        waitFor(() -> !((com.chad.library.adapter.base.BaseQuickAdapter<?>) articles.getAdapter()).getData().isEmpty());
        // The comments are inserted after the list loads and before the article opens, so the
        // detail page fetches them.
        int thread = said("article_comments", "article_id", 1, li, 0, "透析前不要吃太饱");
        int first = said("article_comments", "article_id", 1, li, thread, "补充：少喝汤");

        row(articles, 0).findViewById(R.id.root).performClick();
        final KLArticleDetailActivity article = open(KLArticleDetailActivity.class,
                started(home.getActivity(), KLArticleDetailActivity.class));
        final ListView comments = (ListView) article.findViewById(R.id.list_view);
        // Only the top-level comment is a row here; its reply is not listed on the article page.
        waitFor(() -> items(comments).size() == 1);
        // With one item in the list, position 1 means a header sits at 0, so this taps that
        // comment.
        comments.performItemClick(null, 1, 1);
        Intent open = started(article, CommentListActivity.class);
        assertEquals(thread, open.getIntExtra("comment_id", 0));

        final CommentListActivity list = open(CommentListActivity.class, open);
        final ListView replies = (ListView) list.findViewById(R.id.list_view);
        // The thread author's name and the one seeded reply load separately.
        waitFor(() -> "老李".equals(text(list, R.id.tv_name)) && items(replies).size() == 1);
        assertEquals("透析前不要吃太饱", text(list, R.id.tv_comment_content));
        // The comment number counts the reply seeded earlier.
        assertEquals("1", text(list, R.id.tv_comment_num));

        // like the comment: I show among its likers
        list.findViewById(R.id.layout_like).performClick();
        // The like count rises at once, while the likers grid fills only after the answer.
        assertEquals("1", text(list, R.id.tv_like));
        final GridView likers = (GridView) list.findViewById(R.id.gv_total_like);
        waitFor(() -> items(likers).size() == 1);
        // The liker shown is the current account's profile username.
        assertEquals(me.profile.get("username").getAsString(), ((TotalLike) items(likers).get(0)).getStar_user());

        // answer 老李's reply
        replies.performItemClick(null, 1, 1);
        EditText box = (EditText) list.findViewById(R.id.comment_edit_text);
        assertEquals("回复老李:", box.getHint().toString());
        box.setText("谢谢提醒");
        list.findViewById(R.id.send_comment_button).performClick();
        // The new reply is listed first, and the count rises from 1 to 2.
        waitFor(() -> items(replies).size() == 2 && "2".equals(text(list, R.id.tv_comment_num)));
        KnowledgeComment mine = (KnowledgeComment) items(replies).get(0);
        assertEquals("谢谢提醒", mine.getComment_content());
        assertEquals("老李", mine.getParentComment().getComment_user());
        JsonObject stored = server.store().table("article_comments", "comment_id").first(Store.eq("comment_user_id", me.id));
        // The stored reply links to the thread through parent_id and to the answered reply through
        // pid.
        assertEquals(thread, Json.integer(stored, "parent_id", 0));
        assertEquals(first, Json.integer(stored, "pid", 0));
        // Answering the other user's reply stores exactly one article message for that user.
        assertEquals(1, server.store().table("messages", "list_id").count(Store.and(Store.eq("kind", "article"),
                Store.eq("receiver_id", li.id))));
    }

    @Test
    public void videoCommentThreadReplyAndLike() throws Exception {
        Accounts.Account author = other("13800001321", "小周");
        JsonObject video = server.store().table("videos", "shipin_id").insert(Json.obj("shipin_type", 2,
                "title", "今天的晚饭", "front_conver", "{base}/static/cover.png", "video_url", "{base}/static/photo.png",
                "attribute", "800x600", "shipin_time", Call.now(), "user_id", author.id));
        // The generated shipin_id keys the video's comments below.
        int shipin = video.get("shipin_id").getAsInt();
        int thread = said("shipin_comments", "shipin_id", shipin, author, 0, "自己做的低盐餐");
        Accounts.Account me = login("13800001322");
        // Authentication is set both on the account and on the application object before the page
        // opens.
        me.authStatus = 1;
        MyApplication.getInstance().setIsAuth(1);

        final ShortVideoDetailActivity detail = open(ShortVideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortVideoDetailActivity.class).putExtra("id", shipin));
        AlertDialog noWifi = ShadowAlertDialog.getLatestAlertDialog();
        // If an alert dialog is showing after the page opens, its positive button is pressed so
        // the page continues.
        if (noWifi != null && noWifi.isShowing()) {
            noWifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // A one-element array lets the lambda hand the found view out, since captured locals must
        // be effectively final.
        final RecyclerView[] videoComments = new RecyclerView[1]; // in the detail page, made once the video is in
        // The recycler view, its adapter and row 1 appear in turn, so all three are checked in
        // each poll; row 1 is the thread comment.
        waitFor(() -> (videoComments[0] = (RecyclerView) detail.findViewById(R.id.recycler_view)) != null
                && videoComments[0].getAdapter() != null && row(videoComments[0], 1) != null);
        row(videoComments[0], 1).performClick();
        Intent open = started(detail, VideoCommentListActivity.class);
        assertEquals(thread, open.getIntExtra("comment_id", 0));

        final VideoCommentListActivity list = open(VideoCommentListActivity.class, open);
        final ListView replies = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> "小周".equals(text(list, R.id.tv_name)));
        list.findViewById(R.id.layout_like).performClick();
        final GridView likers = (GridView) list.findViewById(R.id.gv_total_like);
        waitFor(() -> items(likers).size() == 1);
        // This reply answers the thread itself, so its stored parent_id is the thread.
        list.findViewById(R.id.tv_commented).performClick();
        ((EditText) list.findViewById(R.id.comment_edit_text)).setText("看着很香");
        list.findViewById(R.id.send_comment_button).performClick();
        waitFor(() -> items(replies).size() == 1);
        assertEquals("看着很香", ((VideoComments) items(replies).get(0)).getComment_content());
        assertEquals(thread, Json.integer(server.store().table("shipin_comments", "comment_id")
                .first(Store.eq("comment_user_id", me.id)), "parent_id", 0));
        // The like on the thread is stored once for this user.
        assertEquals(1, server.store().table("shipin_comment_stars").count(Store.and(Store.eq("comment_id", thread),
                Store.eq("user_id", me.id))));
    }
}
