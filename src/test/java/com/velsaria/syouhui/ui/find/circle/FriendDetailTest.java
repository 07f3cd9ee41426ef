package com.velsaria.syouhui.ui.find.circle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.bean.CircleItem;
import com.velsaria.syouhui.bean.FansItem;
import com.velsaria.syouhui.bean.FriendItem;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.ui.CommunityTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class FriendDetailTest extends CommunityTestBase {

    /** A suggested user from the hub: the profile's posts and circles, follow, the fans and follow lists, then "my follows". */
    @Test
    public void profileFollowAndTheFollowLists() throws Exception {
        Accounts.Account me = user("13800000041", "小林");
        Accounts.Account wang = other("13800000042", "老王");
        Accounts.Account li = other("13800000043", "小李");
        post(wang, 1, "今天的透析日记");
        // li's follow of wang is inserted straight into the store, so wang starts with one fan and
        // the fan list later reaches two.
        server.store().table("follows").insert(Json.obj("user_id", li.id, "follow_user_id", wang.id));
        CircleGroupsActivity hub = open(CircleGroupsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CircleGroupsActivity.class).putExtra("tag", "HomeFragment"));
        ListView friends = (ListView) hub.findViewById(R.id.interested_friend_list);
        // Two suggestions are expected; only wang's place at row 0 is checked.
        waitFor(() -> friends.getAdapter().getCount() == 2);
        assertEquals("老王", ((FriendItem) friends.getAdapter().getItem(0)).userName);

        clickRow(friends, 0);
        FriendDetailActivity profile = open(FriendDetailActivity.class, next(hub));
        waitFor(() -> "老王".equals(text(profile.getWindow().getDecorView(), R.id.top_nick)));
        BaseQuickAdapter<ShareItem> posts = page(profile, 1);
        BaseQuickAdapter<CircleItem> circles = page(profile, 2);
        // Pages 1 and 2 fill separately, so both sizes are awaited together before either is read.
        waitFor(() -> posts.getData().size() == 1 && circles.getData().size() == 1);
        assertEquals("今天的透析日记", posts.getData().get(0).postsContent);
        assertEquals("透析圈", circles.getData().get(0).groupName);

        Button follow = (Button) profile.findViewById(R.id.top_follow_btn);
        follow.performClick();
        // The label switching to 取消关注 shows the follow has gone through. Only then are the store
        // row and the hub's friend_count of 1 checked.
        waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals(1, server.store().table("follows").count(Store.and(Store.eq("user_id", me.id), Store.eq("follow_user_id", wang.id))));
        assertEquals("1", text(hub.getWindow().getDecorView(), R.id.friend_count));

        profile.findViewById(R.id.top_fans).performClick();
        FriendFansActivity fans = open(FriendFansActivity.class, next(profile));
        BaseQuickAdapter<FansItem> fanList = adapter(fans);
        waitFor(() -> fanList.getData().size() == 2);
        // Fans come back with me before li, even though li's follow row was inserted first.
        assertEquals("小林", fanList.getData().get(0).username);
        assertEquals("小李", fanList.getData().get(1).username);
        profile.findViewById(R.id.top_follow).performClick();
        FriendFollowActivity followed = open(FriendFollowActivity.class, next(profile));
        // With no data the data size stays zero, so the wait uses getItemCount(), which turns
        // positive once the adapter shows any row. The data size is then asserted to be zero.
        waitFor(() -> adapter(followed).getItemCount() > 0);
        assertEquals(0, adapter(followed).getData().size());

        hub.findViewById(R.id.follow_friend).performClick();
        MyFollowFriendActivity mine = open(MyFollowFriendActivity.class, next(hub));
        BaseQuickAdapter<FriendItem> myList = adapter(mine);
        waitFor(() -> myList.getData().size() == 1);
        // My follow list holds just wang, matched by userId.
        assertEquals(wang.id, myList.getData().get(0).userId);
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T> page(FriendDetailActivity profile, int page) throws Exception {
        ViewPager pager = (ViewPager) profile.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView() != null);
        RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list_view);
        return (BaseQuickAdapter<T>) list.getAdapter();
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T> adapter(android.app.Activity list) {
        return (BaseQuickAdapter<T>) ((RecyclerView) list.findViewById(R.id.list_view)).getAdapter();
    }
}
