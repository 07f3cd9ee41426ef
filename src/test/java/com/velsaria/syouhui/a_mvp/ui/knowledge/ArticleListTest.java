/*
 * Checks that each knowledge class loads its articles only once its pager tab is shown, and that a
 * sub-menu click reloads a class's list. The helpers titles and page are shared with
 * ArticleListRulesTest.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.KnowledgeArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest extends KnowledgeTestBase {

    /**
     * Reads the adapter's data rather than laid-out views, so it counts rows even before any
     * layout pass; each item is cast to KnowledgeArticle.
     */
    static List<String> titles(KnowledgeFragment page) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (Object a : ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getData()) {
            out.add(((KnowledgeArticle) a).getArticle_title());
        }
        return out;
    }

    /**
     * Takes the fragment for a pager position from the FragmentStatePagerAdapter; the tests then
     * wait on that instance's list.
     */
    static KnowledgeFragment page(HomeFragment home, int position) {
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager_view);
        return (KnowledgeFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void eachClassListsItsArticlesWhenShownAndBySubMenu() throws Exception {
        HomeFragment home = openHomeTab();
        final KnowledgeFragment diet = page(home, 0);
        waitFor(() -> titles(diet).size() == 2);
        assertEquals(Arrays.asList("透析患者的饮食原则", "如何控制每日饮水量"), titles(diet));

        // the other classes load only once their tab is shown
        final KnowledgeFragment medicine = page(home, 1);
        // Lets pending answers arrive so that an empty medicine list means nothing was requested,
        // not that a reply is still in flight.
        waitForAnswers();
        assertEquals(0, titles(medicine).size());
        ((ViewPager) home.getView().findViewById(R.id.pager_view)).setCurrentItem(1);
        waitFor(() -> titles(medicine).size() == 2);
        assertEquals(Arrays.asList("新型磷结合剂的使用说明", "降压药应该什么时候吃"), titles(medicine));

        // back on 饮食, its sub-menu 控水
        ((ViewPager) home.getView().findViewById(R.id.pager_view)).setCurrentItem(0);
        AdapterView<?> menus = (AdapterView<?>) home.getView().findViewById(R.id.sub_menu_horizontal_list);
        // Sub-menu position 2 narrows the diet list from two articles to the single one checked
        // below.
        menus.performItemClick(null, 2, 2);
        waitFor(() -> titles(diet).equals(Arrays.asList("如何控制每日饮水量")));
    }
}
