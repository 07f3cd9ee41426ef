/*
 * Drives the article detail page end to end under Robolectric. The first test logs in, opens an
 * article from the Home tab's visible list, then stars it, collects it and follows its author. It
 * tries both share targets, posts a comment that includes a face from the emotion pad, and moves
 * on to a related article. The second test opens a video article from the fourth pager tab. Each
 * step is checked on screen and then against rows in the backend store, which is read only after
 * waitForAnswers so the requests sent by the taps have been answered.
 */
package com.velsaria.syouhui.activity.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;
import com.velsaria.syouhui.bean.KnowledgeArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest extends KnowledgeTestBase {

    @Test
    public void readingAnArticleLikeCollectShareFollowCommentAndGoOn() throws Exception {
        Accounts.Account me = login("13800001301");
        HomeFragment home = openHomeTab();
        // The Home tab holds several KnowledgeFragment pages, and the filter picks the one whose
        // user-visible hint is set; findFirst().get() throws if none is visible.
        final RecyclerView list = (RecyclerView) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KnowledgeFragment && f.getUserVisibleHint()).findFirst().get()
                .getView().findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the test waits until the adapter holds two rows before
        // tapping.
        waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getData().size() == 2);
        row(list, 0).findViewById(R.id.root).performClick();
        Intent open = started(home.getActivity(), KLArticleDetailActivity.class);
        // The first row opens article id 1, the same id the store checks below filter on.
        assertEquals(1, open.getExtras().getInt("id"));
        final KLArticleDetailActivity article = open(KLArticleDetailActivity.class, open);
        final ListView related = (ListView) article.findViewById(R.id.recommend_list);
        // The title and the single related item arrive separately, so both are waited on together.
        waitFor(() -> "透析患者的饮食原则".equals(text(article, R.id.item_title)) && items(related).size() == 1);
        assertEquals("营养师小王", text(article, R.id.item_name));

        article.findViewById(R.id.item_star).performClick();
        // The star count changes on the tap itself, before any server answer.
        assertEquals("1赞", text(article, R.id.item_star_count));
        article.findViewById(R.id.item_collect).performClick();
        article.findViewById(R.id.item_concern_btn).performClick();
        waitFor(() -> "取消关注".equals(text(article, R.id.item_concern_btn)));
        waitForAnswers();
        // Once the answers are in, each of the three taps must have stored exactly one row for
        // this user; the follow row uses actor_type 1 and actor_id 1.
        assertEquals(1, server.store().table("article_stars").count(Store.and(Store.eq("article_id", 1), Store.eq("user_id", me.id))));
        assertEquals(1, server.store().table("article_collects").count(Store.and(Store.eq("article_id", 1), Store.eq("user_id", me.id))));
        assertEquals(1, server.store().table("actor_follows").count(Store.and(Store.eq("user_id", me.id),
                Store.eq("actor_type", 1), Store.eq("actor_id", 1))));

        // share: no WeChat on this phone, and QQ's stand-in answers as a user who cancelled
        article.findViewById(R.id.item_share).performClick();
        // The share dialog is the latest one shown; the first target reports a missing client by
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_chat_friend).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        article.findViewById(R.id.item_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id._more_qq_space).performClick();
        // The cancel result is posted to the main looper, so the looper is idled before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onCancel", ShadowToast.getTextOfLatestToast());

        // a comment with a face from the emotion pad
        article.findViewById(R.id.comment_edit).performClick();
        // Tapping the comment field opens the bottom input bar.
        assertEquals(View.VISIBLE, article.findViewById(R.id.bottom_bar).getVisibility());
        article.findViewById(R.id.add_emotion).performClick();
        // The emotion pad needs 100 ms of main-looper time before its grid can be used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView faces = (GridView) article.findViewById(R.id.emotion_keypad_grid_view);
        // Picking the first face writes its bracketed code into the box, so the stored content is
        // that code followed by the typed text.
        faces.performItemClick(null, 0, 0);
        ((EditText) article.findViewById(R.id.comment_edit_text)).append("少盐少油");
        article.findViewById(R.id.send_comment_button).performClick();
        waitFor(() -> "1".equals(text(article, R.id.comment_count)));
        assertEquals("[微笑]少盐少油", Json.str(server.store().table("article_comments")
                .first(Store.eq("comment_user_id", me.id)), "comment_content"));
        // Sending the comment hides the bar again.
        assertEquals(View.GONE, article.findViewById(R.id.bottom_bar).getVisibility());

        // on to a related article
        assertEquals("如何控制每日饮水量", ((KnowledgeArticle) items(related).get(0)).getArticle_title());
        // A related row starts another detail page with that article's id, here 2.
        related.performItemClick(null, 0, 0);
        assertEquals(2, started(article, KLArticleDetailActivity.class).getExtras().getInt("id"));
    }

    @Test
    public void aVideoArticleShowsItsPlayer() throws Exception {
        HomeFragment home = openHomeTab();
        ((android.support.v4.view.ViewPager) home.getView().findViewById(R.id.pager_view)).setCurrentItem(3); // 运动
        final KnowledgeFragment sport = (KnowledgeFragment) ((android.support.v4.app.FragmentStatePagerAdapter)
                ((android.support.v4.view.ViewPager) home.getView().findViewById(R.id.pager_view)).getAdapter()).getItem(3);
        final RecyclerView list = (RecyclerView) sport.getView().findViewById(R.id.recycler_view);
        waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getData().size() == 2);
        row(list, 0).findViewById(R.id.root).performClick();
        final KLArticleDetailActivity video = open(KLArticleDetailActivity.class, started(home.getActivity(), KLArticleDetailActivity.class));
        waitFor(() -> "透析患者居家运动操".equals(text(video, R.id.item_title)));
        // For a video article the player view is visible.
        assertEquals(View.VISIBLE, video.findViewById(R.id.player_view).getVisibility());
    }
}
