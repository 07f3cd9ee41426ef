/*
 * Tests the Friends tab of the main screen and its three feed pages, each wrapped in FeedPage to
 * reach its list adapter. Each test seeds accounts, posts and follows on the server, builds
 * MainActivity, clicks the tab and waits on page contents. A user with check state 1 sees the hot,
 * follow and city feeds, with the navigation bar gone and the record button shown. A guest sees
 * only the post made with flag 1, under a header holding the log-in prompt. A logged-in user whose
 * check is missing or refused is sent to PerfectHealthFileActivity with the locally stored id.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.VideoWorks;
import com.velsaria.syouhui.ui.MainActivity;
import com.velsaria.syouhui.utils.common.ExchangeInfoSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendCompanyFragmentTest extends VideoTestBase {

    /** One of the Friends tab's feed pages (follow, hot, city) and its list. */
    private static class FeedPage {
        /**
         * Held as given. adapter() looks the list up on each call, so it always reads the
         * fragment's current view.
         */
        final Fragment fragment;

        FeedPage(Fragment fragment) {
            this.fragment = fragment;
        }

        BaseQuickAdapter<?> adapter() {
            // Each page's list is the RecyclerView with id list_view, and its adapter must be a
            // BaseQuickAdapter.
            return (BaseQuickAdapter<?>) ((RecyclerView) fragment.getView().findViewById(R.id.list_view)).getAdapter();
        }
    }

    private static List<String> titles(FeedPage page) {
        List<String> out = new ArrayList<>();
        for (Object o : page.adapter().getData()) {
            // Every item is cast to VideoWorks.
            out.add(((VideoWorks) o).title);
        }
        return out;
    }

    @Test
    public void verifiedUserBrowsesFollowHotAndCityFeeds() throws Exception {
        Accounts.Account followed = server.accounts().create("13800000001", "123456");
        Accounts.Account other = server.accounts().create("13800000002", "123456");
        post(followed, "透析第三年的日常", 0);
        post(other, "深圳湾散步", 0);
        // The viewer logs in with check state 1 and follows only the first author, through the row
        // inserted below.
        Accounts.Account me = checked(login("13800000003"), 1);
        JsonObject follow = new JsonObject();
        follow.addProperty("user_id", me.id);
        follow.addProperty("follow_user_id", followed.id);
        server.store().table("follows").insert(follow);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pages are looked up only after the tab click.
        main.findViewById(R.id.tab_sun_organize).performClick();
        final FeedPage hot = new FeedPage(fragment(main, HotFragment.class));
        final FeedPage follows = new FeedPage(fragment(main, FollowFragment.class));
        final FeedPage city = new FeedPage(fragment(main, CityFragment.class));
        final View lockedBar = fragment(main, FriendCompanyFragment.class).getView().findViewById(R.id.layout_navigation_bar);
        // All four conditions are awaited together because the pages load independently.
        waitFor(() -> hot.adapter().getData().size() == 2 && follows.adapter().getData().size() == 1
                && city.adapter().getData().size() == 2 && lockedBar.getVisibility() == View.GONE);

        // The hot feed lists both posts with the later one first. The follow feed holds only the
        // followed author's post.
        assertEquals("[深圳湾散步, 透析第三年的日常]", titles(hot).toString());
        assertEquals("[透析第三年的日常]", titles(follows).toString());
        assertEquals("395m", ((VideoWorks) city.adapter().getData().get(0)).juli);
        assertEquals(View.VISIBLE, fragment(main, FriendCompanyFragment.class).getView().findViewById(R.id.iv_record_video).getVisibility());
    }

    @Test
    public void guestSeesOnlyOfficialPicksUnderTheLogInPrompt() throws Exception {
        Accounts.Account author = server.accounts().create("13800000011", "123456");
        post(author, "官方推荐的作品", 1);
        post(author, "普通作品", 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_sun_organize).performClick();
        final FeedPage hot = new FeedPage(fragment(main, HotFragment.class));
        waitFor(() -> hot.adapter().getData().size() == 1);

        // After the click the pager is expected on index 1.
        assertEquals(1, ((com.studio.jframework.widget.pager.NoSlidingViewPager) main.findViewById(R.id.content_container)).getCurrentItem());
        assertEquals("[官方推荐的作品]", titles(hot).toString());
        // The single header view is the log-in prompt above the list.
        assertEquals(1, hot.adapter().getHeaderViewsCount());
        assertEquals(View.VISIBLE, withText(hot.fragment.getView(), "立即登陆").getVisibility());
    }

    @Test
    public void uncheckedUserIsSentToTheCheckAndARefusedOneToRedoIt() throws Exception {
        Accounts.Account author = server.accounts().create("13800000021", "123456");
        post(author, "官方推荐的作品", 1);
        Accounts.Account me = login("13800000022");
        // Stores 2 locally, and the check screen is expected to receive it as its "id" extra.
        new ExchangeInfoSharePreference(RuntimeEnvironment.getApplication()).putSickId(2).apply();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_sun_organize).performClick();
        final FeedPage hot = new FeedPage(fragment(main, HotFragment.class));
        final FriendCompanyFragment friends = fragment(main, FriendCompanyFragment.class);
        // The hidden record button and the one header mark the unchecked state.
        waitFor(() -> hot.adapter().getData().size() == 1 && hot.adapter().getHeaderViewsCount() == 1
                && friends.getView().findViewById(R.id.iv_record_video).getVisibility() == View.GONE);
        withText(hot.fragment.getView(), "去认证").performClick();
        Intent check = lastStarted(main);
        assertEquals(PerfectHealthFileActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(2, check.getIntExtra("id", -1));

        waitForAnswers(); // the start's answers are in before the check is refused
        // Sets the account's check state to 2 on the server. onNotify then reloads the tab so the
        // hot page picks up the refusal.
        checked(me, 2);
        friends.onNotify();
        final TextView empty = (TextView) hot.fragment.getView().findViewById(R.id.empty_layout).findViewById(R.id.empty_text);
        waitFor(() -> "抱歉，您的信息审核未通过，请修改后重新认证".equals(empty.getText().toString()));
        // In the refused state the refresh layout is gone, and the empty layout's button starts
        // the check screen again.
        assertEquals(View.GONE, hot.fragment.getView().findViewById(R.id.refresh_layout).getVisibility());
        hot.fragment.getView().findViewById(R.id.empty_layout).findViewById(R.id.empty_btn).performClick();
        assertEquals(PerfectHealthFileActivity.class.getName(), lastStarted(main).getComponent().getClassName());
    }
}
