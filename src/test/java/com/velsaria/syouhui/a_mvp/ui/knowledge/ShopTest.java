/*
 * Checks that the Home tab's shop icon opens YouZanMallActivity on the shop's homepage and that
 * the user is signed in there: the app stores a token row for the user, sets the shop host's
 * cookie from it, and copies its access token into MyApplication.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.Icons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends KnowledgeTestBase {

    /** The operator puts the shop among the Home tab's icons (in place of the last one). */
    static void shopIcon() {
        // Replaces the last of the seeded "tubiao" icons; isYouzan 1 is what marks it as the shop
        // entry.
        JsonArray icons = server.seed().obj("home").getAsJsonArray("tubiao");
        icons.set(icons.size() - 1, Json.obj("tubiao_id", 10, "name", "阳光商城", "img_url", "{base}/static/icon_mall.png",
                "umeng_active_id", 0, "url", "", "isYouzan", 1));
    }

    @Test
    public void shopOpensSignedInAsTheUser() throws Exception {
        Accounts.Account me = login("13800001341");
        shopIcon();
        HomeFragment home = openHomeTab();
        final AdapterView<?> grid = (AdapterView<?>) home.getView().findViewById(R.id.home_icon_grid);
        // Eight icons with the shop last, so its index is 7.
        waitFor(() -> items(grid).size() == 8);
        int shop = 7;
        assertEquals("阳光商城", ((Icons) items(grid).get(shop)).name);
        grid.performItemClick(null, shop, shop);

        final YouZanMallActivity mall = open(YouZanMallActivity.class, started(home.getActivity(), YouZanMallActivity.class));
        WebView page = (WebView) mall.findViewById(R.id.view);
        assertEquals("https://h5.youzan.com/v2/showcase/homepage?alias=16kz3mcu8", shadowOf(page).getLastLoadedUrl());
        // the page asks who is there; the app fetches the user's shop sign-in and syncs it
        waitFor(() -> server.store().table("youzan_tokens").count(Store.eq("user_id", me.id)) == 1
                && CookieManager.getInstance().getCookie("https://h5.youzan.com") != null);
        JsonObject token = server.store().table("youzan_tokens").first(Store.eq("user_id", me.id));
        assertEquals(Json.str(token, "cookie_key") + "=" + Json.str(token, "cookie_value"),
                CookieManager.getInstance().getCookie("https://h5.youzan.com"));
        assertEquals(Json.str(token, "access_token"), MyApplication.getInstance().getJsonObject().optString("access_token"));
        // The stored value is 7200 multiplied by 1000, that is 7,200,000.
        assertEquals(7200 * 1000L, MyApplication.getInstance().getLoginEfficeTime());
    }
}
