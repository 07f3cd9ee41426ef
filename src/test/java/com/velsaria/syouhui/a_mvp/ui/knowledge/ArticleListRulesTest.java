/*
 * Checks how the first knowledge class's list behaves with the backend unreachable: a sub-menu
 * shown earlier is redrawn from CacheUtil, while one never loaded fails and leaves the rows
 * already shown in place.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.cache.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticleListRulesTest extends KnowledgeTestBase {

    @Test
    public void aListShownInTheLastFiveMinutesComesFromTheCacheAndAnotherFailsOffline() throws Exception {
        HomeFragment home = openHomeTab();
        final KnowledgeFragment diet = ArticleListTest.page(home, 0);
        waitFor(() -> ArticleListTest.titles(diet).size() == 2);
        // Going offline is safe only once the first list has been written to the cache under this
        // key.
        waitFor(() -> !CacheUtil.getInstance().getJsonString("KnowledgeFragment", "1-99").isEmpty());
        AdapterView<?> menus = (AdapterView<?>) home.getView().findViewById(R.id.sub_menu_horizontal_list);
        menus.performItemClick(null, 2, 2); // 控水
        waitFor(() -> ArticleListTest.titles(diet).equals(Arrays.asList("如何控制每日饮水量")));

        // Port 1 on loopback refuses connections; the finally block restores server.baseUrl so
        // later tests reach the backend.
        System.setProperty("syouhui.backend", "http://127.0.0.1:1"); // the backend is out of reach
        try {
            menus.performItemClick(null, 0, 0); // 全部, cached
            waitFor(() -> ArticleListTest.titles(diet).size() == 2);

            menus.performItemClick(null, 1, 1); // 食谱, never loaded: the request fails
            // Lets the failed request finish before the rows are counted.
            waitForAnswers();
            assertEquals(2, ArticleListTest.titles(diet).size()); // what was shown stays
        } finally {
            System.setProperty("syouhui.backend", server.baseUrl());
        }
    }
}
