/*
 * Drives the province/city picker from the packages menu, which is reached through the home tab's
 * first grid icon. comboMenu opens the home tab, waits for the icon grid, clicks position 0 and
 * opens the menu screen that click starts. rows renders each list row for comparison. The test
 * checks the initial selection, then switching to another province, then that confirming finishes
 * the picker and puts the chosen city on the menu.
 */
package com.velsaria.syouhui.a_mvp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.ComboMenuActivity;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.a_mvp.ui.knowledge.KnowledgeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvinceCityTest extends KnowledgeTestBase {

    /** "name count" of each row, "*" marking the checked one. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // row scrolls each position into view first, so rows below the visible area are read
            // too. The loop bound keeps p under the adapter count.
            View row = row(list, p);
            CheckBox name = (CheckBox) row.findViewById(R.id.item_name);
            // Both the name and the count are CheckBox views, and only the name's checked state is
            // shown. For example, a checked row named 北京市 with count 4 becomes "*北京市 4".
            out.add((name.isChecked() ? "*" : "") + name.getText() + " "
                    + ((CheckBox) row.findViewById(R.id.item_count)).getText());
        }
        return out;
    }

    static ComboMenuActivity comboMenu() throws Exception {
        HomeFragment home = openHomeTab();
        final AdapterView<?> grid = (AdapterView<?>) home.getView().findViewById(R.id.home_icon_grid);
        waitFor(() -> items(grid).size() > 0);
        // With a null view and id 0, only the position matters to the grid's listener.
        grid.performItemClick(null, 0, 0); // 营养套餐
        return open(ComboMenuActivity.class, started(home.getActivity(), ComboMenuActivity.class));
    }

    @Test
    public void choosingAProvincesCityForThePackages() throws Exception {
        final ComboMenuActivity menu = comboMenu();
        menu.findViewById(R.id.navigation_city).performClick();
        final ProvinceCityActivity picker = open(ProvinceCityActivity.class, started(menu, ProvinceCityActivity.class));
        final RecyclerView provinces = (RecyclerView) picker.findViewById(R.id.province_list);
        final RecyclerView cities = (RecyclerView) picker.findViewById(R.id.list_view);
        waitFor(() -> provinces.getAdapter().getItemCount() == 3);
        // The first province starts out checked, and the city list holds that province's one city,
        // also checked.
        assertEquals(Arrays.asList("*北京市 4", "上海市 1", "广东省 3"), rows(provinces));
        assertEquals(Arrays.asList("*北京市 4"), rows(cities));

        // Clicking index 1 moves the check to that province and replaces the city list with its
        // single city.
        row(provinces, 1).performClick();
        assertEquals(Arrays.asList("北京市 4", "*上海市 1", "广东省 3"), rows(provinces));
        assertEquals(Arrays.asList("*上海市 1"), rows(cities));
        picker.findViewById(R.id.navigation_btn).performClick();

        // Confirming finishes the picker, and the menu's city label changes to the chosen city.
        assertTrue(picker.isFinishing());
        waitFor(() -> "上海市".equals(text(menu, R.id.navigation_city)));
    }
}
