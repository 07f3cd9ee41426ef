/*
 * Drives a merchant's detail screen end to end under Robolectric against the test backend. A
 * logged-in user in a preset city opens the combo menu and taps the first merchant row. From the
 * merchant screen the test then opens its photos and its web pages with the doctors tab, follows
 * it, reviews it and goes back to the list. Each step clicks a view, builds the started activity
 * from its intent, and polls with waitFor until the asynchronous server answer reaches the views
 * or adapters. The steps share one merchant screen and must run in order, since the list shows the
 * follow only after the follow request has been answered.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.ComboHospital;
import com.velsaria.syouhui.a_mvp.bean.MerchantClass;
import com.velsaria.syouhui.a_mvp.bean.MerchantDoctor;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class MerchantInfoTest extends ShopScreens {

    @Test
    public void merchantPageShowsPhotosPagesDoctorsTakesFollowAndReview() throws Exception {
        Accounts.Account me = login("13800001201");
        // The city is written to preferences before the menu screen is created, so it is already
        // stored when that screen starts.
        new AppSharePreference(RuntimeEnvironment.getApplication()).putCity("北京市").apply();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ComboMenuActivity.class).putExtra("toolbar_name", "营养套餐");
        ComboMenuActivity menu = open(ComboMenuActivity.class, open);
        // the list joins the drop-down menu only when the server's answer arrived
        waitFor(() -> menu.mAdapter.getData().size() == 1 && firstRow(menu) != null);
        firstRow(menu).performClick();
        // Robolectric does not launch a started activity by itself, so the intent the row click
        // started is taken and the merchant screen is built from it.
        MerchantInfoActivity shop = open(MerchantInfoActivity.class, started(menu, MerchantInfoActivity.class));
        waitFor(() -> "北京协和医院血液净化中心".equals(text(shop, R.id.item_name)));
        assertEquals("月消费量247", text(shop, R.id.sales_count));
        assertEquals("3张", text(shop, R.id.picture_count));
        // Gathers every text under the window; on failure the assertion message lists them all.
        List<String> shown = texts(shop.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("血液透析单次套餐", "查看其他1个套餐",
                "用户评论(2)", "好评率50%")));

        // photos
        shop.findViewById(R.id.picture_count).performClick();
        MerchantImageActivity photos = open(MerchantImageActivity.class, started(shop, MerchantImageActivity.class));
        ViewPager pages = (ViewPager) photos.findViewById(R.id.view_pager);
        waitFor(() -> pages.getAdapter() != null);
        // Moving to page index 2 and idling the main looper lets the pager attach that page's
        // fragment, so getView() below is not null; that page is expected to list 3 photos,
        // matching the "3张" count.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        NineImageFragment all = (NineImageFragment) ((MerchantImageActivity.TabViewAdapter) pages.getAdapter()).getItem(2);
        assertEquals(3, ((RecyclerView) all.getView().findViewById(R.id.list_view)).getAdapter().getItemCount());

        // its pages: introduction and the centre's doctors
        shop.findViewById(R.id.item_merchant_info).performClick();
        MerchantWebActivity pagesOf = open(MerchantWebActivity.class, started(shop, MerchantWebActivity.class));
        String url = shadowOf((WebView) pagesOf.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Only the prefix is checked, because query parameters follow the "?".
        assertTrue(url, url.startsWith(server.baseUrl() + "/page/shop_section_1?"));
        ViewPager tabs = (ViewPager) pagesOf.findViewById(R.id.view_pager);
        // Item 1 is the second tab; its adapter may still be null or empty, which doctorNames
        // turns into an empty list until the doctors arrive.
        MerchantDoctorFragment doctors = (MerchantDoctorFragment) ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(1);
        waitFor(() -> doctorNames(doctors).equals(Arrays.asList("王小雨", "陈立")));

        // follow
        shop.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "取消关注".equals(text(shop, R.id.tv_follow)));
        // Exactly one follow row must exist for this user with actor type 2 and actor id 1, so a
        // repeated follow request would fail here.
        assertEquals(1, server.store().table("actor_follows").count(Store.and(Store.eq("user_id", me.id),
                Store.eq("actor_type", 2), Store.eq("actor_id", 1))));

        // review
        shop.findViewById(R.id.rl_comment_layout).performClick();
        // Waits until the comment screen has been started before the review helper fills in 4
        // stars and the text and expects the success toast.
        waitFor(() -> peekStarted(shop) != null);
        review(shop, 4, "透析机很新", "评论成功");
        waitFor(() -> comments(shop).contains("透析机很新"));

        // back on the list the merchant shows as followed
        shop.onBackPressed();
        // Idling delivers the back navigation, after which the menu's first row must carry follows
        // == 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ComboHospital) menu.mAdapter.getData().get(0).object).follows);
    }

    /**
     * Returns null while the merchants' RecyclerView is not yet inside the drop-down menu, so
     * waitFor can keep polling instead of failing.
     */
    private static View firstRow(ComboMenuActivity menu) {
        RecyclerView merchants = recycler(menu.findViewById(R.id.top_menu));
        return merchants == null ? null : row(merchants, 0);
    }

    private static List<String> comments(MerchantInfoActivity shop) {
        List<String> out = new ArrayList<>();
        // Reads the rows of the first fragment's adapter and keeps only comment items, skipping
        // other row kinds in the same list.
        for (MerchantClass row : shop.fragment.get(0).adapter.getData()) {
            if (row.item instanceof ComboComment.CommentItem) {
                out.add(((ComboComment.CommentItem) row.item).content);
            }
        }
        return out;
    }

    private static List<String> doctorNames(MerchantDoctorFragment f) {
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list, which compares unequal to the expected names until
        // the doctors are loaded.
        if (f.adapter != null) {
            for (MerchantDoctor d : f.adapter.getData()) {
                out.add(d.doctorName);
            }
        }
        return out;
    }
}
