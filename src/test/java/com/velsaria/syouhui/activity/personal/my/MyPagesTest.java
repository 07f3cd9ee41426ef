/*
 * Robolectric tests of the Me tab's own pages: devices, collections, events, posts, and sharing a
 * reading as a post. Each test logs in a new user and prepares data on the server or in the local
 * device table. It then opens the Me tab, taps rows of its two lists, and reads the opened
 * screens' lists and the server's tables. Lists filled from server answers are awaited with
 * waitFor before their items are read. The posts list has a header at adapter position 0, so the
 * first post is looked for at position 1.
 */
package com.velsaria.syouhui.activity.personal.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.a_mvp.ui.personal.PersonFragment;
import com.velsaria.syouhui.activity.home.bluetooth.DeviceConnectedActivity;
import com.velsaria.syouhui.activity.home.bluetooth.DeviceFactorySelectActivity;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.bean.Devices;
import com.velsaria.syouhui.bean.HotActions;
import com.velsaria.syouhui.bean.MyCollection;
import com.velsaria.syouhui.ui.record.PhysiologicalActivity;
import com.velsaria.syouhui.ui.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class MyPagesTest extends MeTestBase {

    @Test
    public void myCollectionsPostsAndActivitiesAreListed() throws Exception {
        loginNewUser();
        // done before on other screens: an article kept, a post on my page, an event signed up for, a meter connected
        as(me, "repository/setArticleCollect", "article_id", "1", "type", "1");
        as(me, "group/postStatus", "type", "1", "status_content", "今天透析很顺利");
        // Signing up for the event needs an SMS code. The code is requested first, then read back
        // from the server along with the session_id the request returned.
        JsonObject sms = as(me, "user/sendUserMobileCode", "mobile", me.mobile);
        as(me, "activity/applyActivity", "activity_id", "1", "mobile", me.mobile,
                "mobile_code", server.lastSmsCode(me.mobile), "mobile_code_sess", Json.str(sms, "session_id"));
        // The meter is written straight to the local Devices table, and the devices screen is
        // expected to list it as its one row.
        new Devices(R.drawable.icon_device, "YE680A", "0", me.id, "00:11:22:33:44:55", "鱼跃血压计YE680A", 2).save();

        PersonFragment meTab = openMeTab();
        ListView compose = (ListView) meTab.getView().findViewById(R.id.lv_compose);
        compose.performItemClick(null, 0, 0); // 我的设备
        DeviceConnectedActivity meters = next(meTab.getActivity(), DeviceConnectedActivity.class);
        assertEquals(1, items((ListView) meters.findViewById(R.id.lv_device)).size());

        compose.performItemClick(null, 2, 2); // 我的收藏
        MyCollectionActivity collections = next(meTab.getActivity(), MyCollectionActivity.class);
        final ListView kept = (ListView) collections.findViewById(R.id.my_collection_list);
        waitFor(() -> items(kept).size() == 1);
        assertEquals("透析患者的饮食原则", ((MyCollection) kept.getAdapter().getItem(0)).getTitle());

        compose.performItemClick(null, 1, 1); // 我的活动
        MyActionActivity events = next(meTab.getActivity(), MyActionActivity.class);
        final ListView joined = (ListView) events.findViewById(R.id.lv_hot_action);
        waitFor(() -> items(joined).size() == 1);
        assertEquals("肾友健康讲座：透析期的饮食", ((HotActions) joined.getAdapter().getItem(0)).activity_name);

        ((ListView) meTab.getView().findViewById(R.id.lv_service)).performItemClick(null, 2, 2); // 我的帖子
        final MyStatusActivity posts = next(meTab.getActivity(), MyStatusActivity.class);
        final RecyclerView list = (RecyclerView) posts.findViewById(R.id.list_view);
        // Three conditions are awaited together: one post in the adapter, its row bound at
        // position 1 under the header, and the header's nickname equal to the profile's username.
        // The last shows that the header's own data has arrived too.
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter<?>) list.getAdapter()).getData().size() == 1
                && list.findViewHolderForAdapterPosition(1) != null // below the header
                && text(posts, R.id.top_nick).equals(Json.str(me.profile, "username")));
        assertEquals("今天透析很顺利", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.item_content));
    }

    /** 我的收藏: an article without pictures is listed, and tapping the "已经到底部了" row below it opens nothing. */
    @Test
    public void bottomRowOfMyCollectionsOpensNothing() throws Exception {
        loginNewUser();
        as(me, "repository/setArticleCollect", "article_id", "3", "type", "1");
        PersonFragment meTab = openMeTab();
        ((ListView) meTab.getView().findViewById(R.id.lv_compose)).performItemClick(null, 2, 2); // 我的收藏
        MyCollectionActivity collections = next(meTab.getActivity(), MyCollectionActivity.class);
        final ListView kept = (ListView) collections.findViewById(R.id.my_collection_list);
        waitFor(() -> items(kept).size() == 1);
        // With one article, position 1 is the bottom row below it, and no started activity
        // afterwards shows the tap was ignored.
        kept.performItemClick(null, 1, 1);
        assertNull(shadowOf(collections).getNextStartedActivity());
    }

    /** 我的帖子: the user's only post, below the list's header, is deleted and leaves the list. */
    @Test
    public void onlyPostIsDeletedFromMyPosts() throws Exception {
        loginNewUser();
        as(me, "group/postStatus", "type", "1", "status_content", "今天透析很顺利");
        PersonFragment meTab = openMeTab();
        ((ListView) meTab.getView().findViewById(R.id.lv_service)).performItemClick(null, 2, 2); // 我的帖子
        final RecyclerView list = (RecyclerView) next(meTab.getActivity(), MyStatusActivity.class).findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter<?>) list.getAdapter()).getData().size() == 1
                && list.findViewHolderForAdapterPosition(1) != null);
        // The delete button sits in the post's row at position 1, below the header.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_delete).performClick();
        // confirm accepts the delete dialog, and waitForAnswers lets the server's reply reach the
        // list. Only then are the adapter and the group_posts table checked for zero posts.
        confirm();
        waitForAnswers();
        assertEquals(0, ((BaseQuickAdapter<?>) list.getAdapter()).getData().size());
        assertEquals(0, server.store().table("group_posts", "status_id").count(Store.eq("user_id", me.id)));
    }

    /** 我的设备 -> + : a meter connected on the add screens is listed when the user comes back. */
    @Test
    public void meterAddedFromMyDevicesIsListedOnReturn() throws Exception {
        loginNewUser();
        PersonFragment meTab = openMeTab();
        ((ListView) meTab.getView().findViewById(R.id.lv_compose)).performItemClick(null, 0, 0); // 我的设备
        // A controller is kept rather than just the activity, so the test can drive the pause,
        // stop, restart and resume that leaving for the add screens and coming back cause.
        ActivityController<DeviceConnectedActivity> meters = nextController(meTab.getActivity(), DeviceConnectedActivity.class);
        assertEquals(0, items((ListView) meters.get().findViewById(R.id.lv_device)).size());
        click(meters.get(), R.id.navigation_more);
        next(meters.get(), DeviceFactorySelectActivity.class);
        // The devices screen is stopped while the add screens are in front. The meter is saved
        // during that stop, so only the return can bring it into the list.
        meters.pause().stop();
        // the scan screen stores the meter it connected
        new Devices(R.drawable.icon_device, "YE680A", "0", me.id, "00:11:22:33:44:55", "鱼跃血压计YE680A", 2).save();
        // After restart and resume the list must be visible and hold the new meter as its one row.
        meters.restart().resume();
        ListView list = (ListView) meters.get().findViewById(R.id.lv_device);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, items(list).size());
    }

    /** 我的帖子 -> 分享血压 -> a reading, 保存并分享: the post screen shows the reading's picture, and the post holds it beside the text. */
    @Test
    public void sharedReadingIsPostedWithItsPicture() throws Exception {
        loginNewUser();
        PersonFragment meTab = openMeTab();
        ((ListView) meTab.getView().findViewById(R.id.lv_service)).performItemClick(null, 2, 2); // 我的帖子
        final MyStatusActivity posts = next(meTab.getActivity(), MyStatusActivity.class);
        // The share-reading button is awaited before tapping, as it can be absent right after the
        // screen opens.
        waitFor(() -> posts.findViewById(R.id.item_share_blood) != null);
        click(posts, R.id.item_share_blood);
        PhysiologicalActivity entry = next(posts, PhysiologicalActivity.class);

        // Opened from the share button, the reading page's save button must read "保存并分享", and
        // tapping it leads to the post screen.
        Fragment page = enterReading(entry);
        assertEquals("保存并分享", text(page.getView(), R.id.btn_save));
        page.getView().findViewById(R.id.btn_save).performClick();

        ShareActivity share = next(entry, ShareActivity.class);
        LinearLayout pictures = (LinearLayout) share.findViewById(R.id.images_layout);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Exactly one picture, the reading's, is attached before any text is typed.
        assertEquals(1, pictures.getChildCount());
        ((EditText) share.findViewById(R.id.compose_content)).setText("今天的血压有点高");
        click(share, R.id.send_status);
        waitFor(share::isFinishing);

        // Read back from the server: one post holding the typed text and one image whose URL lies
        // under the server's /static/ path.
        List<JsonObject> sent = server.store().table("group_posts", "status_id").find(Store.eq("user_id", me.id));
        assertEquals(1, sent.size());
        assertEquals("今天的血压有点高", sent.get(0).get("status_content").getAsString());
        JsonArray imgs = sent.get(0).getAsJsonArray("status_imgs");
        assertEquals(1, imgs.size());
        String url = imgs.get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "/static/"));
    }
}
