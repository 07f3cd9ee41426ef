/*
 * Checks that tapping the author's name on a post's detail screen opens that author's profile, and
 * that the profile shows the fields stored on the author's account. The author is made with
 * other() and given an intro, illness, sex and address before posting. The viewer then logs in,
 * and the test follows the intent started from the detail screen into the profile screen.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.record.VideoDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAuthorDetailActivityTest extends VideoTestBase {

    @Test
    public void authorsNameOnAPostOpensTheirProfile() throws Exception {
        Accounts.Account author = other("13800000301", "张阿姨");
        author.profile.addProperty("user_intro", "透析十年，乐观生活");
        // illness_id 1 and user_gender 2 are expected below to show as "慢性肾炎" and "女".
        author.profile.addProperty("illness_id", 1);
        author.profile.addProperty("user_gender", 2);
        author.profile.addProperty("address", "广东 深圳");
        int id = post(author, "周末去爬山", 0);
        login("13800000302");

        final ShortVideoDetailActivity detail = open(ShortVideoDetailActivity.class, new Intent().putExtra("id", id));
        // withText lays the window out before searching, so the name is found once the fragment
        // has loaded the post.
        waitFor(() -> fragment(detail, VideoDetailFragment.class) != null
                && withText(fragment(detail, VideoDetailFragment.class).getView(), "张阿姨") != null);
        withText(fragment(detail, VideoDetailFragment.class).getView(), "张阿姨").performClick();
        Intent profile = lastStarted(detail);
        assertEquals(VideoAuthorDetailActivity.class.getName(), profile.getComponent().getClassName());

        final VideoAuthorDetailActivity profileScreen = open(VideoAuthorDetailActivity.class, profile);
        final View root = profileScreen.findViewById(android.R.id.content);
        // The profile loads asynchronously; the name appearing marks that the other fields can be
        // checked.
        waitFor(() -> withText(root, "张阿姨") != null);
        assertNotNull(withText(root, "透析十年，乐观生活"));
        assertNotNull(withText(root, "慢性肾炎"));
        assertNotNull(withText(root, "女"));
        assertNotNull(withText(root, "广东 深圳"));
        assertEquals("个人资料", ((android.widget.TextView) profileScreen.findViewById(R.id.navigation_title)).getText().toString());
    }
}
