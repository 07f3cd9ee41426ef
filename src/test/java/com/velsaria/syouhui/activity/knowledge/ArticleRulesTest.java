/*
 * Checks the article page's rules on article 3. Empty and emoji comments are refused by toast, and
 * the send button stays disabled until the answer arrives. A star is accepted only once, while a
 * second collect tap undoes the first. A guest is sent to login and nothing is stored. The read
 * helper opens the page by id and returns once the title and all pending answers are in; count
 * reports how many rows one user holds for one article in a table.
 */
package com.velsaria.syouhui.activity.knowledge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;
import com.velsaria.syouhui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest extends KnowledgeTestBase {

    /**
     * The page is opened straight from an intent, not from a list. A non-empty title shows the
     * article has loaded, and waiting for answers lets the page's other requests finish, so later
     * checks see settled counts.
     */
    static KLArticleDetailActivity read(int id) throws Exception {
        final KLArticleDetailActivity article = open(KLArticleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KLArticleDetailActivity.class).putExtra("id", id));
        waitFor(() -> text(article, R.id.item_title).length() > 0);
        waitForAnswers();
        return article;
    }

    /**
     * Counts the rows that match both the article id and the user's id; for example, one accepted
     * star gives 1 in article_stars.
     */
    static int count(String table, int articleId, Accounts.Account a) {
        return server.store().table(table).count(Store.and(Store.eq("article_id", articleId), Store.eq("user_id", a.id)));
    }

    @Test
    public void aCommentMustHaveTextWithoutEmojiAndItsButtonWaitsForTheAnswer() throws Exception {
        Accounts.Account me = login("13800001361");
        KLArticleDetailActivity article = read(3);
        article.findViewById(R.id.comment_edit).performClick();
        EditText box = (EditText) article.findViewById(R.id.comment_edit_text);

        // Text made only of spaces counts as empty.
        box.setText("   ");
        article.findViewById(R.id.send_comment_button).performClick();
        assertEquals("请填写内容后再提交", ShadowToast.getTextOfLatestToast());
        // The text ends with a character written as a surrogate pair, which the page refuses with
        // the emoji toast.
        box.setText("按时吃药\uD83D\uDC4D");
        article.findViewById(R.id.send_comment_button).performClick();
        assertEquals("暂不支持emoji表情", ShadowToast.getTextOfLatestToast());

        box.setText("早上吃还是晚上吃？");
        article.findViewById(R.id.send_comment_button).performClick();
        // While the request is outstanding the button stays disabled, so a second tap cannot send
        // a duplicate; it is enabled again only after the answer.
        assertEquals(false, article.findViewById(R.id.send_comment_button).isEnabled()); // no second tap while it is on its way
        waitFor(() -> "1".equals(text(article, R.id.comment_count)));
        waitForAnswers();
        // Exactly one stored comment for this user shows that the two refused attempts stored
        // nothing.
        assertEquals(1, server.store().table("article_comments", "comment_id").count(Store.eq("comment_user_id", me.id)));
        assertEquals(true, article.findViewById(R.id.send_comment_button).isEnabled());
    }

    @Test
    public void aStarIsGivenOnceAndACollectionIsTakenBack() throws Exception {
        Accounts.Account me = login("13800001362");
        KLArticleDetailActivity article = read(3);
        article.findViewById(R.id.item_star).performClick();
        // The second star tap is refused locally by toast, and the count stays at 1.
        article.findViewById(R.id.item_star).performClick();
        assertEquals("你已经点过赞", ShadowToast.getTextOfLatestToast());
        assertEquals("1赞", text(article, R.id.item_star_count));

        article.findViewById(R.id.item_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Collect toggles: the second tap removes the collection, leaving 0 rows, while the star
        // row stays at 1.
        article.findViewById(R.id.item_collect).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("article_stars", 3, me));
        assertEquals(0, count("article_collects", 3, me));

        // opened again, the page shows the star it keeps
        KLArticleDetailActivity again = read(3);
        assertEquals("1赞", text(again, R.id.item_star_count));
    }

    @Test
    public void aGuestIsSentToLogInAndNothingIsStored() throws Exception {
        // No login happens first, so the reader is a guest.
        KLArticleDetailActivity article = read(3);
        article.findViewById(R.id.item_star).performClick();
        // The star tap and the comment tap each start the login screen instead of acting.
        started(article, LoginActivity.class);
        article.findViewById(R.id.comment_edit).performClick();
        started(article, LoginActivity.class);
        waitForAnswers();
        assertEquals(0, server.store().table("article_stars").count(Store.eq("article_id", 3)));
        // No star is stored, and the count shown stays at 0.
        assertEquals("0赞", text(article, R.id.item_star_count));
    }
}
