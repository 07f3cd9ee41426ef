/*
 * Covers the short-video detail screen against a new backend in each test. The tests cover liking,
 * collecting, commenting, following, sharing and reporting as a verified viewer; an author
 * deleting their own post; a viewer under review who cannot follow or report; a post id the
 * backend lacks; and comment paging. The local open(int) starts the screen the way a feed item
 * does and returns only once VideoDetailFragment has a view, and count reads one user's rows for
 * one post in a backend table. Each action is a click followed by a wait for a toast, a view's
 * text or a backend row, because requests are answered asynchronously.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.record.PersonReportActivity;
import com.velsaria.syouhui.a_mvp.ui.find.record.VideoDetailFragment;
import com.velsaria.syouhui.bean.VideoComment;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoDetailActivityTest extends VideoTestBase {

    /** What a feed item (VideoWorksAdapter) starts. */
    private static ShortVideoDetailActivity open(int shipinId) throws Exception {
        // Overloads the base open(Class, Intent) with a single int argument; it waits for the
        // detail fragment's view, so callers can look up views right away.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShortVideoDetailActivity.class);
        start.putExtra("id", shipinId);
        final ShortVideoDetailActivity detail = open(ShortVideoDetailActivity.class, start);
        waitFor(() -> fragment(detail, VideoDetailFragment.class) != null
                && fragment(detail, VideoDetailFragment.class).getView() != null);
        return detail;
    }

    /**
     * Counts rows that match both the post and the user, so another user's likes or collects are
     * not counted.
     */
    private static int count(String table, int shipinId, int userId) {
        return server.store().table(table).count(Store.and(Store.eq("shipin_id", shipinId), Store.eq("user_id", userId)));
    }

    @Test
    public void verifiedUserLikesCollectsCommentsFollowsSharesAndReports() throws Exception {
        // The author is created without logging in; logging in the viewer afterwards makes the
        // viewer the session user.
        Accounts.Account author = server.accounts().create("13800000201", "123456");
        int id = video(author, "第一次自己做饭");
        // Status 1 means the identity check passed.
        Accounts.Account me = checked(login("13800000202"), 1);
        MyApplication.getInstance().setIsAuth(1);  // as the feed the user came from stored it

        ShortVideoDetailActivity detail = open(id);
        // Confirming the dialog the screen shows on opening makes the video player visible, which
        // the next line checks.
        AlertDialog noWifi = ShadowAlertDialog.getLatestAlertDialog();
        noWifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_player).getVisibility());

        detail.findViewById(R.id.tv_like).performClick();
        detail.findViewById(R.id.item_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        waitForAnswers(); // the like shows no toast of its own and may be answered after the collect
        assertEquals(1, count("shipin_stars", id, me.id));
        assertEquals(1, count("shipin_collects", id, me.id));

        detail.findViewById(R.id.comment_edit).performClick();
        ((EditText) detail.findViewById(R.id.comment_edit_text)).setText("加油，看着很香");
        detail.findViewById(R.id.send_comment_button).performClick();
        final TextView comments = (TextView) detail.findViewById(R.id.comment_count);
        // The comment count text becomes "1" only after the backend has saved the comment.
        waitFor(() -> "1".equals(comments.getText().toString()));
        // The comments table is keyed by comment_id; the first comment on this post must hold the
        // typed text.
        assertEquals("加油，看着很香", server.store().table("shipin_comments", "comment_id")
                .first(Store.eq("shipin_id", id)).get("comment_content").getAsString());

        detail.findViewById(R.id.item_concern_btn).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())); // the app's answer, before the shares' toasts
        assertEquals(1, server.store().table("follows").count(Store.and(Store.eq("user_id", me.id),
                Store.eq("follow_user_id", author.id))));

        detail.findViewById(R.id.iv_wechat_friend).performClick();
        // This share target shows its toast at once, because no client for it is installed under
        // test.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.iv_qq).performClick();
        // The second share target reports a cancel under test; the screen has already stored
        // "video_share" in preferences.
        waitFor(() -> "onCancel".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("video_share", new AppSharePreference(detail).getModify());

        detail.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_report).performClick();
        Intent report = lastStarted(detail);
        assertEquals(PersonReportActivity.class.getName(), report.getComponent().getClassName());
        final PersonReportActivity reporting = open(PersonReportActivity.class, report);
        final android.widget.GridView reasons = (android.widget.GridView) reporting.findViewById(R.id.report_select);
        waitFor(() -> reasons.getAdapter().getCount() > 0);
        // Position 1 picks the second reason, which is saved as the report's content "广告骚扰"; the
        // report row keeps the post id in type_id.
        reasons.performItemClick(null, 1, 1);
        reporting.findViewById(R.id.tv_report).performClick();
        // The report screen finishes itself once the backend accepts the report.
        waitFor(reporting::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("广告骚扰", server.store().table("reports").first(Store.eq("type_id", id)).get("content").getAsString());
    }

    @Test
    public void authorDeletesTheirOwnPost() throws Exception {
        Accounts.Account me = checked(login("13800000211"), 1);
        MyApplication.getInstance().setIsAuth(1);
        // Posted by the logged-in user, so the screen treats the viewer as the author.
        int id = post(me, "我的第一张照片", 0);

        ShortVideoDetailActivity detail = open(id);
        detail.findViewById(R.id.iv_more).performClick();
        View more = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Report is hidden for one's own post, while delete is offered and needs the confirm
        // dialog.
        assertEquals(View.GONE, more.findViewById(R.id.more_report).getVisibility());
        more.findViewById(R.id.more_del_work).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The post's row is gone from the videos table after deletion.
        assertNull(server.store().table("videos", "shipin_id").byId(id));
    }

    @Test
    public void viewerUnderReviewLikesOnceAndCannotFollowOrReport() throws Exception {
        Accounts.Account author = server.accounts().create("13800000221", "123456");
        int id = post(author, "复查结果不错", 0);
        // Status 0 means under review, which hides the follow button.
        Accounts.Account me = checked(login("13800000222"), 0);
        MyApplication.getInstance().setIsAuth(0);

        ShortVideoDetailActivity detail = open(id);
        assertEquals(View.GONE, detail.findViewById(R.id.item_concern_btn).getVisibility());
        detail.findViewById(R.id.tv_like).performClick();
        // The second tap is answered locally with the toast, and the wait below shows that only
        // one like row was written.
        detail.findViewById(R.id.tv_like).performClick();
        assertEquals("你已经点过赞", ShadowToast.getTextOfLatestToast());
        waitFor(() -> count("shipin_stars", id, me.id) == 1);

        detail.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_report).performClick();
        assertEquals("未通过友伴信息认证无法使用举报功能", ShadowToast.getTextOfLatestToast());
        // Report is refused with a toast, and no report screen is started.
        assertNull(lastStarted(detail));
    }

    @Test
    public void removedPostShowsTheLostView() throws Exception {
        login("13800000231");
        // Uses the base open directly; no post is created here, so id 404 has no row and the
        // screen shows its empty view.
        ShortVideoDetailActivity detail = open(ShortVideoDetailActivity.class, new Intent().putExtra("id", 404));
        final TextView empty = (TextView) detail.findViewById(R.id.empty_text);
        waitFor(() -> "抱歉,当前作品已被管理员移除".equals(empty.getText().toString()));
        assertEquals("该作品已被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void commentsPastTheFirstPageAreLoadedOnceEach() throws Exception {
        Accounts.Account author = server.accounts().create("13800000241", "123456");
        int id = post(author, "十二条评论", 0);
        // Inserts 12 top-level comments with increasing times, more than the first page holds, so
        // paging is needed.
        for (int i = 1; i <= 12; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("shipin_id", id);
            comment.addProperty("parent_id", 0);
            comment.addProperty("comment_user_id", author.id);
            comment.addProperty("comment_content", "评论" + i);
            comment.addProperty("comment_time", 1500000000L + i);
            server.store().table("shipin_comments", "comment_id").insert(comment);
        }
        login("13800000242");

        ShortVideoDetailActivity detail = open(id);
        final VideoDetailFragment comments = fragment(detail, VideoDetailFragment.class);
        final BaseQuickAdapter<?> list = (BaseQuickAdapter<?>) ((RecyclerView) comments.getView().findViewById(R.id.recycler_view)).getAdapter();
        // Requests the next page directly; waiting for at least 12 lets a duplicated page also end
        // the wait, and the exact-size and distinct-text checks then catch it.
        comments.onLoadMoreRequested();
        waitFor(() -> list.getData().size() >= 12);
        Set<String> texts = new HashSet<>();
        for (Object c : list.getData()) {
            texts.add(((VideoComment) c).comment_content);
        }
        assertEquals(12, list.getData().size());
        assertEquals(12, texts.size());
    }
}
