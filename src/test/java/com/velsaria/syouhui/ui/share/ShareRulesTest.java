/*
 * Drives the share compose and post detail screens under Robolectric against the backend from
 * CommunityTestBase. Results are judged by toasts, by whether an activity is finishing, and by
 * rows in the server's store. Checks that depend on a server reply come only after waitForAnswers.
 * The empty-content refusal is asserted at once, so it is decided before any request.
 */
package com.velsaria.syouhui.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.CommunityTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest extends CommunityTestBase {

    /** An empty post is not sent; a post to a circle not followed is refused with the stand-in's reason. */
    @Test
    public void emptyPostsAndCirclesNotFollowed() throws Exception {
        Accounts.Account me = user("13800000101", "小林");
        // Opens the compose screen aimed at circle 4, which this freshly made user has not
        // followed.
        ShareActivity share = open(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("group_id", 4).putExtra("group_name", "吐槽圈").putExtra("tag", "CircleDetailActivity"));
        share.findViewById(R.id.send_status).performClick();
        assertEquals("请填写内容后再提交", ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.compose_content)).setText("挂号太难了");
        share.findViewById(R.id.send_status).performClick();
        waitForAnswers();
        assertEquals("请先关注该圈子", ShadowToast.getTextOfLatestToast());
        // No group_posts row for this user confirms that the refused post was never stored.
        assertEquals(0, server.store().table("group_posts", "status_id").count(Store.eq("user_id", me.id)));
    }

    /** A deleted post says so and closes; commenting in a circle not followed offers to follow it. */
    @Test
    public void deletedPostsAndCommentsBeforeFollowing() throws Exception {
        Accounts.Account me = user("13800000102", "小林");
        int postId = post(other("13800000103", "老王"), 2, "复查结果不错");
        ShareDetailActivity gone = open(ShareDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareDetailActivity.class).putExtra("posts_id", postId + 100));
        waitForAnswers();
        assertTrue(ShadowToast.showedToast("该帖子已丢失"));
        assertTrue(gone.isFinishing());

        ShareDetailActivity detail = open(ShareDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareDetailActivity.class).putExtra("posts_id", postId));
        waitForAnswers();
        // Commenting in circle 2, which this user has not followed, brings up a prompt to follow
        // it, and confirm() accepts that prompt.
        detail.findViewById(R.id.comment_edit).performClick();
        confirm();
        waitForAnswers();
        // Exactly one membership row shows that accepting joined circle 2 once.
        assertEquals(1, server.store().table("group_members").count(Store.and(Store.eq("group_id", 2), Store.eq("user_id", me.id))));
    }
}
