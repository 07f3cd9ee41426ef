/*
 * Walks the packages menu from its home icon through a change of city, the switch from merchants
 * to packages, a type filter, and then one package's detail screen. From the detail it opens the
 * full comment list and the picture-and-text page. names reads the menu adapter's entries as
 * package names or hospital names. Each step waits on list contents or label text before it acts
 * on the screen.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.ComboHospital;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.a_mvp.ui.common.ProvinceCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class ComboMenuTest extends ShopScreens {

    private static List<String> names(ComboMenuActivity menu) {
        List<String> out = new ArrayList<>();
        for (ComboBase b : menu.mAdapter.getData()) {
            // An entry that is not a ComboItem is cast to ComboHospital, so the list may mix both
            // kinds but no third.
            out.add(b.object instanceof ComboItem ? ((ComboItem) b.object).name : ((ComboHospital) b.object).hospitalName);
        }
        return out;
    }

    @Test
    public void packagesOfACityFilteredByTypeOpenTheirDetail() throws Exception {
        // The icon is found by its label. The returned intent is checked to target the menu before
        // the menu is opened from it.
        Intent open = openHomeIcon("营养套餐");
        assertEquals(ComboMenuActivity.class.getName(), open.getComponent().getClassName());
        ComboMenuActivity menu = open(ComboMenuActivity.class, open);
        // Readiness here is the empty layout being shown with its empty-state text, because the
        // first load yields no entries.
        waitFor(() -> menu.findViewById(R.id.empty_layout).isShown()
                && "暂无套餐".equals(text(menu, R.id.empty_text)));
        assertEquals("深圳市", text(menu, R.id.navigation_city));

        // another city
        menu.findViewById(R.id.navigation_city).performClick();
        ProvinceCityActivity cities = open(ProvinceCityActivity.class, started(menu, ProvinceCityActivity.class));
        RecyclerView provinces = (RecyclerView) cities.findViewById(R.id.province_list);
        // Also waits until row 2 has a view, since the click below needs one. That is the third
        // province.
        waitFor(() -> provinces.getAdapter().getItemCount() == 3 && row(provinces, 2) != null);
        row(provinces, 2).performClick();
        cities.findViewById(R.id.navigation_btn).performClick();
        // After the confirm, the list reloads for the chosen place and holds one merchant.
        waitFor(() -> names(menu).equals(Arrays.asList("中山一院血液透析室")));
        assertEquals("广州市", text(menu, R.id.navigation_city));

        // packages instead of merchants, then only one type
        menu.findViewById(R.id.radio_combo).performClick();
        waitFor(() -> names(menu).size() == 3);
        ((android.view.View) withText(menu.findViewById(R.id.top_menu), "全部分类").getParent()).performClick();
        ListView types = lists(menu.findViewById(R.id.top_menu)).get(0);
        // Position 2 in the first drop-down list narrows the menu to one package, and the bar then
        // shows the chosen type.
        types.performItemClick(null, 2, 2);
        waitFor(() -> names(menu).equals(Arrays.asList("腹膜透析居家指导")));
        assertTrue(texts(menu.findViewById(R.id.top_menu)).toString(), texts(menu.findViewById(R.id.top_menu)).contains("腹膜透析"));

        // its detail: comments, all comments, pictures and text
        RecyclerView list = recycler(menu.findViewById(R.id.top_menu));
        // The first package row opens the detail for id 13, which is read from the started
        // intent's extras.
        row(list, 0).performClick();
        Intent detailIntent = started(menu, ComboDetailActivity.class);
        assertEquals(13, detailIntent.getExtras().getInt("id"));
        ComboDetailActivity detail = open(ComboDetailActivity.class, detailIntent);
        // A price of "150.0" marks the detail as loaded.
        waitFor(() -> "150.0".equals(text(detail, R.id.item_price)));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("中山一院血液透析室", "用户评价(2)",
                "陈阿姨", "上门准时。", "好评率100%")));
        // Tapping the comment-count label opens the full comment list, whose score label is
        // expected to read 4.5.
        withText(detail.getWindow().getDecorView(), "用户评价(2)").performClick();
        CCommentListActivity all = open(CCommentListActivity.class, started(detail, CCommentListActivity.class));
        waitFor(() -> "用户评价(2)".equals(text(all, R.id.user_count)));
        assertEquals("4.5", text(all, R.id.comment_score));

        detail.findViewById(R.id.check_image_text).performClick();
        ComboTextImageActivity page = open(ComboTextImageActivity.class, started(detail, ComboTextImageActivity.class));
        // The URL comes from the shadow WebView's last load. It must be the test server's
        // shop_package page with a query string.
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/page/shop_package?"));
    }
}
