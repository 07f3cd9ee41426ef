/*
 * Exercises the replies-to-me screen end to end. Comments are posted straight to the backend for
 * two accounts, then the app is followed from the home tab's message entry into the reply list and
 * on into the thread. The comment helper sends the same thread value as both comment_id and pid,
 * so 0 starts a top-level comment on article 1 and a stored comment_id makes a reply under that
 * comment. Each test reads the id of the logged-in user's own comment from article_comments,
 * because the reply has to point at it.
 */
package com.velsaria.syouhui.activity.knowledge.old;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;
import com.velsaria.syouhui.activity.home.notice.MyMessageActivity;
import com.velsaria.syouhui.activity.knowledge.CommentListActivity;
import com.velsaria.syouhui.bean.ArtivleReply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleReplyMeTest extends KnowledgeTestBase {

    /** Another user's app posting a comment on article 1 (a reply when thread is given). */
    static void comment(Accounts.Account who, int thread, String text) throws Exception {
        as(who, "repository/commentArticle", "article_id", 1, "comment_id", thread, "pid", thread, "comment_content", text);
    }

    @Test
    public void aReplyToMyCommentReachesMyMessagesAndOpensItsThread() throws Exception {
        Accounts.Account li = other("13800001351", "老李");
        Accounts.Account me = login("13800001352");
        comment(me, 0, "每天喝多少水合适？");
        // The user has posted only this one comment so far, so the first row matching
        // comment_user_id is the root that li replies to.
        int mine = server.store().table("article_comments", "comment_id").first(
                com.velsaria.backend.Store.eq("comment_user_id", me.id)).get("comment_id").getAsInt();
        comment(li, mine, "前一天尿量加五百毫升");

        HomeFragment home = openHomeTab();
        // Backend answers still pending from opening the tab are let in before the message entry
        // is clicked.
        waitForAnswers();
        home.getView().findViewById(R.id.top_message).performClick();
        MyMessageActivity messages = open(MyMessageActivity.class, started(home.getActivity(), MyMessageActivity.class));
        messages.findViewById(R.id.article_layout).performClick();
        ArticleReplyMeActivity replies = open(ArticleReplyMeActivity.class, started(messages, ArticleReplyMeActivity.class));
        ListView list = (ListView) replies.findViewById(R.id.reply_me_list);
        // Exactly one row is expected: li's reply is listed, and the user's own top-level comment
        // is not.
        assertEquals(1, items(list).size());
        ArtivleReply reply = (ArtivleReply) items(list).get(0);
        assertEquals("老李", reply.getPost_name());
        assertEquals("前一天尿量加五百毫升", reply.getComment_content());
        assertEquals("每天喝多少水合适？", reply.getParent_content());

        // Clicking the row must start CommentListActivity with the id of the thread's root, mine,
        // rather than the reply's own id.
        list.performItemClick(null, 0, 0);
        Intent thread = started(replies, CommentListActivity.class);
        assertEquals(mine, thread.getIntExtra("comment_id", 0));
        final CommentListActivity opened = open(CommentListActivity.class, thread);
        // The thread screen loads asynchronously, so the test polls until the root's text is shown
        // and its list holds the single reply.
        waitFor(() -> "每天喝多少水合适？".equals(text(opened, R.id.tv_comment_content))
                && items((ListView) opened.findViewById(R.id.list_view)).size() == 1);
    }

    @Test
    public void aDeletedReplyStaysHidden() throws Exception {
        // li is made directly in the accounts with a password and no display name, since only the
        // reply row matters here.
        Accounts.Account li = server.accounts().create("13800001353", "123456");
        Accounts.Account me = login("13800001354");
        comment(me, 0, "运动后要补水吗？");
        int mine = server.store().table("article_comments", "comment_id").first(
                com.velsaria.backend.Store.eq("comment_user_id", me.id)).get("comment_id").getAsInt();
        comment(li, mine, "少量多次");
        openHomeTab(); // fetches the new messages
        waitForAnswers();

        // The reply screen is opened straight from an intent, skipping the message screens, once
        // the home tab has fetched the messages.
        ArticleReplyMeActivity replies = open(ArticleReplyMeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ArticleReplyMeActivity.class));
        final ListView list = (ListView) replies.findViewById(R.id.reply_me_list);
        assertEquals(1, items(list).size());
        // The long-press listener is called directly on row 0, and confirm accepts the delete
        // dialog it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        waitFor(() -> items(list).isEmpty());
        assertEquals(android.view.View.VISIBLE, replies.findViewById(R.id.empty_view).getVisibility());

        // A fresh screen reloads from the backend, so an empty list here shows the deletion was
        // kept on the backend and not just dropped from the first screen's adapter.
        ArticleReplyMeActivity again = open(ArticleReplyMeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ArticleReplyMeActivity.class));
        assertEquals(0, items((ListView) again.findViewById(R.id.reply_me_list)).size());
    }
}
