/*
 * Opens a comment's reply page directly, for a thread seeded on article 2 by another user with the
 * logged-in user's own reply under it. It checks that taking back a like updates the count at once
 * and hides the likers row, that the store drops the like after the answer, and that the user can
 * delete the reply after confirming. The rows are written straight into the store through
 * CommentThreadTest.said before the screen opens.
 */
package com.velsaria.syouhui.activity.knowledge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest extends KnowledgeTestBase {

    @Test
    public void aLikeIsTakenBackAndMyOwnReplyDeleted() throws Exception {
        Accounts.Account li = other("13800001371", "老李");
        // Parent 0 makes this a top-level comment, and its id serves as the thread.
        int thread = CommentThreadTest.said("article_comments", "article_id", 2, li, 0, "每天称体重");
        Accounts.Account me = login("13800001372");
        // The reply is inserted after login, so it belongs to the current user.
        int mine = CommentThreadTest.said("article_comments", "article_id", 2, me, thread, "早晚各一次");

        // The extras name the calling page by its TAG, the thread, the article and the position.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("tag", KLArticleDetailActivity.TAG).putExtra("comment_id", thread)
                .putExtra("article_id", 2).putExtra("position", 0);
        final CommentListActivity list = open(CommentListActivity.class, open);
        final ListView replies = (ListView) list.findViewById(R.id.list_view);
        waitFor(() -> items(replies).size() == 1);
        waitForAnswers(); // the comment's own header and likers are in before the user taps

        list.findViewById(R.id.layout_like).performClick();
        waitFor(() -> list.findViewById(R.id.ll_head_pic).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.layout_like).performClick();
        // The second tap drops the count to 0 immediately.
        assertEquals("0", text(list, R.id.tv_like));
        waitFor(() -> list.findViewById(R.id.ll_head_pic).getVisibility() == View.GONE // shown at once,
                && server.store().table("article_comment_stars").count(Store.eq("comment_id", thread)) == 0); // stored on answer

        // The list carries header views, so the row adapter is unwrapped from the
        // HeaderViewListAdapter to build the reply's row at position 0.
        ListAdapter rows = ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter();
        View myRow = rows.getView(0, null, replies);
        // The delete icon is visible on the user's own reply.
        assertEquals(View.VISIBLE, myRow.findViewById(R.id.iv_del).getVisibility());
        myRow.findViewById(R.id.iv_del).performClick();
        // Deletion goes through a confirmation dialog, which confirm() accepts.
        confirm();
        waitFor(() -> items(replies).isEmpty());
        // byId returns null once the row is gone.
        assertEquals(null, server.store().table("article_comments", "comment_id").byId(mine));
    }
}
