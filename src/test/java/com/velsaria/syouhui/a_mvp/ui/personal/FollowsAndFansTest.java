/*
 * Checks the follow lists reached from the Me tab and from the circle hub against rows put
 * straight into the server store. The first test counts fans and follows on the Me tab grid and
 * follows a fan back from the fans page. It then finds the follows fragment and checks its three
 * tabs: users, dialysis centres and doctors. The second test unfollows two users from
 * MyFollowFriendActivity, confirming each, and expects both the list and the follows table to end
 * empty.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.bean.Department;
import com.velsaria.syouhui.bean.DoctorList;
import com.velsaria.syouhui.ui.find.circle.MyFollowFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FollowsAndFansTest extends MeTestBase {

    @Test
    public void fansAreListedFollowedBackAndEachFollowIsOnItsTab() throws Exception {
        loginNewUser();
        me.authStatus = 1; // identity verified: the fans list offers "+ 关注"
        Accounts.Account fan = other("13811112222", "小红");
        // the fan follows me, and I follow two users, a dialysis centre and a doctor (from their pages)
        server.store().table("follows").insert(Json.obj("user_id", fan.id, "follow_user_id", me.id));
        server.store().table("follows").insert(Json.obj("user_id", me.id, "follow_user_id", other("13811113333", "老王").id));
        server.store().table("follows").insert(Json.obj("user_id", me.id, "follow_user_id", other("13811114444", "小李").id));
        server.store().table("actor_follows").insert(Json.obj("user_id", me.id, "actor_type", 2, "actor_id", 1));
        server.store().table("actor_follows").insert(Json.obj("user_id", me.id, "actor_type", 1, "actor_id", 1));

        PersonFragment meTab = openMeTab();
        GridView counts = (GridView) meTab.getView().findViewById(R.id.person_list);
        // Grid position 2 counts the two followed users, and the two actor follows don't add to
        // it; position 3 counts the one fan.
        assertEquals("2", text(row(counts, 2), R.id.item_num)); // 关注
        assertEquals("1", text(row(counts, 3), R.id.item_num)); // 粉丝
        counts.performItemClick(null, 3, 3); // 粉丝
        final FollowsAndFansActivity page = next(meTab.getActivity(), FollowsAndFansActivity.class);

        final RecyclerView fans = (RecyclerView) page.findViewById(R.id.list_view);
        waitFor(() -> fans.getAdapter().getItemCount() >= 1 && fans.findViewHolderForAdapterPosition(0) != null);
        TextView nick = (TextView) fans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_nick);
        assertEquals("小红", nick.getText().toString());
        // Following the fan back must write exactly one follows row from me to the fan.
        fans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_btn).performClick();
        waitFor(() -> server.store().table("follows").count(Store.and(Store.eq("user_id", me.id),
                Store.eq("follow_user_id", fan.id))) == 1);

        page.findViewById(R.id.rb_follow).performClick();
        // The last MyAttentionFragment among the manager's fragments is used, and the assert fails
        // if the follow tab never added one.
        MyAttentionFragment follows = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyAttentionFragment) {
                follows = (MyAttentionFragment) f;
            }
        }
        assertNotNull(follows);
        ViewPager tabs = (ViewPager) follows.getView().findViewById(R.id.pager_view);
        final ListView friends = list(tabs, 0);
        final ListView centres = list(tabs, 1);
        final ListView doctors = list(tabs, 2);
        waitForAnswers(); // the tabs' first loads are in, so the refresh is not skipped as one still loading
        follows.onNotify(); // the friends tab refreshes (as after FriendDetailActivity's event 212)
        // There are three friends now: the two followed users plus the fan followed back above.
        waitFor(() -> items(friends).size() == 3 && items(centres).size() == 1 && items(doctors).size() == 1);
        assertEquals("透析中心", tabs.getAdapter().getPageTitle(1));
        assertEquals("北京协和医院血液净化中心", ((Department) centres.getAdapter().getItem(0)).getSection_name());
        assertEquals("医生专家", tabs.getAdapter().getPageTitle(2));
        assertEquals("王小雨", ((DoctorList) doctors.getAdapter().getItem(0)).getDoctor_name());
    }

    /** The circle hub's 关注的圣友: two followed users unfollowed one after the other both leave the list and the stand-in. */
    @Test
    @Config(qualifiers = ShopScreens.TALL)
    public void twoFollowsCancelledInTurnLeaveMyFollowedFriends() throws Exception {
        loginNewUser();
        server.store().table("follows").insert(Json.obj("user_id", me.id, "follow_user_id", other("13811115555", "老张").id));
        server.store().table("follows").insert(Json.obj("user_id", me.id, "follow_user_id", other("13811116666", "小赵").id));
        // The two follows rows give the hub two rows.
        final RecyclerView rows = (RecyclerView) start(MyFollowFriendActivity.class).findViewById(R.id.list_view);
        final BaseQuickAdapter<?> friends = (BaseQuickAdapter<?>) rows.getAdapter();
        waitFor(() -> friends.getData().size() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        // The second row's button is taken before the first is removed, because the removal shifts
        // that row to position 0.
        View second = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.follow_btn);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_btn).performClick();
        // Each unfollow asks for confirmation, and its answer must arrive before the next click.
        confirm();
        waitForAnswers();
        second.performClick();
        confirm();
        waitForAnswers();
        // Both the adapter's data and the server's follows rows for me must be gone.
        assertEquals(0, friends.getData().size());
        assertEquals(0, server.store().table("follows").count(Store.eq("user_id", me.id)));
    }

    /**
     * This relies on the adapter's getItem returning the fragment already on screen, since a newly
     * made one would have no view to search.
     */
    private static ListView list(ViewPager tabs, int position) {
        Fragment f = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(position);
        return (ListView) f.getView().findViewById(R.id.list_view);
    }
}
