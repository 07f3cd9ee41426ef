/*
 * Follows a user from the home screen's "圈子" icon into the circles hub. There the user follows the
 * first suggested circle, opens its page, hugs another user's post and reads the circle's rules,
 * then leaves the circle from its about screen. Each step is checked on the screen and in the
 * server's tables, group_members and group_post_marks.
 */
package com.velsaria.syouhui.ui.find.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.CommunityTestBase;
import com.velsaria.syouhui.ui.share.GroupRuleWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleGroupsTest extends CommunityTestBase {

    /** Home's "圈子" icon -> hub: follow a suggested circle -> its page: hug a post -> about: rules, leave. */
    @Test
    public void followACircleHugAPostReadTheRulesAndLeave() throws Exception {
        Accounts.Account me = user("13800000001", "小林");
        Accounts.Account wang = other("13800000002", "老王");
        // post returns the new post's id in group 1, which is then used to find the hug mark.
        int postId = post(wang, 1, "今天透析很顺利");

        CircleGroupsActivity hub = open(CircleGroupsActivity.class, openHomeIcon("圈子"));
        ListView suggested = (ListView) hub.findViewById(R.id.interested_circle_list);
        ListView friends = (ListView) hub.findViewById(R.id.interested_friend_list);
        // Three suggested circles and one friend come from the seed.
        waitFor(() -> suggested.getAdapter().getCount() == 3 && friends.getAdapter().getCount() == 1);
        assertEquals("透析圈", text(row(suggested, 0), R.id.item_name));
        row(suggested, 0).findViewById(R.id.follow_btn).performClick();
        ListView mine = (ListView) hub.findViewById(R.id.mine_circle);
        waitFor(() -> mine.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.mine_empty).getVisibility());
        assertEquals("1", text(hub, R.id.circle_count));
        // Following stores one membership row for group 1.
        assertEquals(1, server.store().table("group_members").count(Store.and(Store.eq("group_id", 1), Store.eq("user_id", me.id))));

        clickRow(mine, 0);
        CircleDetailActivity circle = open(CircleDetailActivity.class, next(hub));
        RecyclerView posts = (RecyclerView) circle.findViewById(R.id.list_view);
        // Row 1 holds the first post, as its content check shows, so the wait needs the adapter to
        // have more than one row.
        waitFor(() -> posts.getAdapter().getItemCount() > 1 && posts.findViewHolderForAdapterPosition(1) != null);
        View first = posts.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("今天透析很顺利", text(first, R.id.item_content));
        // The follow button is hidden because the user is already a member.
        assertEquals(View.GONE, circle.findViewById(R.id.follow_btn).getVisibility());
        first.findViewById(R.id.bottom_three).performClick();
        // A hug is stored as a mark of type 3 on this post.
        waitFor(() -> server.store().table("group_post_marks").count(Store.and(Store.eq("status_id", postId),
                Store.eq("user_id", me.id), Store.eq("type", 3))) == 1);

        circle.findViewById(R.id.top_view).performClick();
        CircleAboutActivity about = open(CircleAboutActivity.class, next(circle));
        assertEquals("透析圈", text(about.getWindow().getDecorView(), R.id.item_nick));
        about.findViewById(R.id.circle_rule).performClick();
        GroupRuleWebActivity rules = open(GroupRuleWebActivity.class, next(about));
        String url = shadowOf((WebView) rules.findViewById(R.id.agreement_web)).getLastLoadedUrl();
        // Only the prefix is checked, because the rules URL carries a query.
        assertTrue(url, url.startsWith(server.baseUrl() + "/page/circle_rules?"));

        about.findViewById(R.id.follow_btn).performClick();
        confirm();
        // The hub is still alive behind the about screen, so leaving must empty its list of the
        // user's circles.
        waitFor(() -> mine.getAdapter().getCount() == 0);
        assertEquals(0, server.store().table("group_members").count(Store.eq("user_id", me.id)));
    }
}
