/*
 * Covers the circle rules that CircleDetailActivity, the hub and the search screen apply: a guest
 * is sent to login, writing needs membership, a like excludes a despise, and leaving is shown in
 * the search results. It also checks that a like made on a post's own page shows in the list, and
 * that a refresh drops a post no longer pinned. Posts are created with post, memberships with
 * join, and server state is read from the store's tables or with as, which asks the server as a
 * given user.
 */
package com.velsaria.syouhui.ui.find.circle;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.LoginActivity;
import com.velsaria.syouhui.bean.CircleItem;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.ui.CommunityTestBase;
import com.velsaria.syouhui.ui.share.ShareActivity;
import com.velsaria.syouhui.ui.share.ShareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest extends CommunityTestBase {

    /** A guest sees suggestions and a login prompt; following asks to log in. */
    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        CircleGroupsActivity hub = open(CircleGroupsActivity.class, page(CircleGroupsActivity.class));
        ListView suggested = (ListView) hub.findViewById(R.id.interested_circle_list);
        waitFor(() -> suggested.getAdapter().getCount() == 3);
        // With no login, the slot for the user's circles shows a login prompt.
        assertEquals("点击登录圣卫士", text(hub.getWindow().getDecorView(), R.id.mine_empty));
        row(suggested, 0).findViewById(R.id.follow_btn).performClick();
        // Following as a guest starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    /** Writing in a circle not followed asks to follow it first; after following, the write button opens the editor. */
    @Test
    public void writingNeedsTheCircleFollowed() throws Exception {
        Accounts.Account me = user("13800000091", "小林");
        CircleDetailActivity circle = open(CircleDetailActivity.class, page(CircleDetailActivity.class)
                .putExtra("group_id", 2).putExtra("title", "肾移植圈"));
        waitForAnswers(); // the circle's detail sets the follow button too: it must not answer after the join
        // The user is not a member of group 2, so the follow button shows.
        assertEquals(View.VISIBLE, circle.findViewById(R.id.follow_btn).getVisibility());
        // The write button first asks to join, through a dialog.
        circle.findViewById(R.id.fab).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        join.findViewById(R.id.confirm).performClick();
        waitFor(() -> circle.findViewById(R.id.follow_btn).getVisibility() == View.GONE);
        assertEquals(1, server.store().table("group_members").count(Store.eq("user_id", me.id)));
        circle.findViewById(R.id.fab).performClick();
        Intent editor = next(circle);
        assertEquals(ShareActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the group id, so the post goes into this circle.
        assertEquals(2, editor.getIntExtra("group_id", 0));
    }

    /** In a like/despise circle a post takes a like or a despise, not both. */
    @Test
    public void aLikeExcludesADespise() throws Exception {
        Accounts.Account me = user("13800000092", "小林");
        int postId = post(other("13800000093", "老王"), 3, "少盐也好吃");
        CircleDetailActivity circle = open(CircleDetailActivity.class, page(CircleDetailActivity.class)
                .putExtra("group_id", 3).putExtra("title", "肾友美食圈"));
        RecyclerView posts = (RecyclerView) circle.findViewById(R.id.list_view);
        settle(() -> posts.findViewHolderForAdapterPosition(1) != null);
        // bottom_four is the like; the wait below expects its count to become 1.
        posts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bottom_four).performClick();
        settle(() -> posts.findViewHolderForAdapterPosition(1) != null
                && "1".equals(text(posts.findViewHolderForAdapterPosition(1).itemView, R.id.bottom_text_four)));
        posts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bottom_five).performClick();
        waitForAnswers();
        // The despise count stays 0 after the like.
        assertEquals("0", text(posts.findViewHolderForAdapterPosition(1).itemView, R.id.bottom_text_five));
        // Only one mark is stored for the user on this post, the like.
        assertEquals(1, server.store().table("group_post_marks").count(Store.and(Store.eq("status_id", postId),
                Store.eq("user_id", me.id))));
        // The server's star count for the post is 1, so the like was kept.
        assertEquals(1, as(me, "group/getStatusInfo", "status_id", postId).get("status_star_num").getAsInt());
    }

    /** Leaving a circle from its page shows the follow button again in the search results. */
    @Test
    public void leavingACircleShowsInTheSearchResults() throws Exception {
        Accounts.Account me = user("13800000094", "小林");
        join(me, 1);
        CircleSearchActivity search = open(CircleSearchActivity.class, page(CircleSearchActivity.class));
        EditText box = (EditText) search.findViewById(R.id.search_content);
        box.setText("透析");
        // The search runs on the keyboard's search action, not on each change of the text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager pager = (ViewPager) search.findViewById(R.id.view_pager);
        // The results list is in the view of the pager's first fragment.
        RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.list_view);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<CircleItem> results = (BaseQuickAdapter<CircleItem>) list.getAdapter();
        waitFor(() -> results.getData().size() == 1);
        // The user joined circle 1 above, so the single result shows as followed.
        assertEquals(1, results.getData().get(0).isFollow);

        CircleDetailActivity circle = open(CircleDetailActivity.class, page(CircleDetailActivity.class)
                .putExtra("group_id", 1).putExtra("title", "透析圈"));
        waitFor(() -> "透析圈".equals(text(circle.getWindow().getDecorView(), R.id.item_nick)));
        circle.findViewById(R.id.top_view).performClick();
        CircleAboutActivity about = open(CircleAboutActivity.class, next(circle));
        about.findViewById(R.id.follow_btn).performClick();
        confirm();
        // The search screen is still alive, and the same result row must change to not followed.
        waitFor(() -> results.getData().get(0).isFollow == 0);
        assertEquals(0, server.store().table("group_members").count(Store.eq("user_id", me.id)));
    }

    /** A post liked on its page and left shows the like in the circle's list, the last post too. */
    @Test
    public void aLikeOnThePostPageShowsInTheList() throws Exception {
        user("13800000097", "小林");
        post(other("13800000098", "老王"), 4, "今天又排队两小时");
        CircleDetailActivity circle = open(CircleDetailActivity.class, page(CircleDetailActivity.class)
                .putExtra("group_id", 4).putExtra("title", "吐槽圈"));
        RecyclerView posts = (RecyclerView) circle.findViewById(R.id.list_view);
        settle(() -> posts.findViewHolderForAdapterPosition(1) != null);
        // Clicking row 1 opens the post's own page.
        posts.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShareDetailActivity detail = open(ShareDetailActivity.class, next(circle));
        waitForAnswers();
        detail.findViewById(R.id.item_star_text).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.item_star_text)));
        detail.onBackPressed();
        // Data item 0 is the post shown at adapter position 1, and the like made on its page must
        // be in the list after going back.
        assertEquals(1, ((ShareItem) ((BaseQuickAdapter<?>) posts.getAdapter()).getData().get(0)).starCount);
    }

    /** A post no longer pinned leaves the circle's pinned list when the page is pulled to refresh. */
    @Test
    public void anUnpinnedPostLeavesThePinnedListOnRefresh() throws Exception {
        user("13800000099", "小林");
        int postId = post(other("13800000100", "老王"), 1, "圈子须知");
        // The table is opened keyed by status_id, so the updates below change the existing post
        // row.
        Store.Table posts = server.store().table("group_posts", "status_id");
        // status_top 1 pins the post.
        posts.update(Store.eq("status_id", postId), Json.obj("status_top", 1));
        CircleDetailActivity circle = open(CircleDetailActivity.class, page(CircleDetailActivity.class)
                .putExtra("group_id", 1).putExtra("title", "透析圈"));
        ListView pinned = (ListView) circle.findViewById(R.id.top_list_view);
        waitFor(() -> pinned.getAdapter().getCount() == 1);
        posts.update(Store.eq("status_id", postId), Json.obj("status_top", 0));
        // Only the refresh reloads the pinned list; before it, the list still shows the post that
        // was unpinned.
        circle.onRefresh();
        waitFor(() -> pinned.getAdapter().getCount() == 0);
    }

    /**
     * Builds a plain intent for a screen in the test application.
     */
    private static Intent page(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
