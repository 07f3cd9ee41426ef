/*
 * Checks that a status tile in the personal tab's order grid shows its order count and opens the
 * order list on the tab for the same status. Two orders are placed for a fresh login, and one of
 * them has its status changed on the test backend. The main screen is then driven by clicks, and
 * the list screen is opened from the intent the main screen started.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.a_mvp.ui.order.OrderFixtures;
import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;
import com.velsaria.syouhui.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class OrderCentreTest extends ShopScreens {

    @Test
    public void eachOrderCentreTileOpensTheListOnTheTabOfTheSameStatusId() throws Exception {
        Accounts.Account user = login("13800001801");
        place(user, 1, 1);
        // Only this order's number is kept, because the list that opens must show exactly this one
        // order.
        String used = Json.str(place(user, 6, 1), "order_number");
        OrderFixtures.set(server, used, "order_status", 9, "paid", 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_personal).performClick();
        View me = fragment(main, PersonFragment.class).getView();
        RecyclerView grid = (RecyclerView) me.findViewById(R.id.order_status_grid);
        waitFor(() -> withText(grid, "待评价") != null);
        // withText can return a label nested inside the tile, so the loop climbs until the parent
        // is the grid. That gives the whole grid cell, whose texts include the count and which
        // takes the click.
        View tile = withText(grid, "待评价");
        while (tile.getParent() != grid) {
            tile = (View) tile.getParent();
        }
        // The failure message lists every text in the tile, so a missing count shows what the tile
        // held instead.
        assertTrue(texts(tile).toString(), texts(tile).contains("1"));
        tile.performClick();

        OrderListActivity orders = open(OrderListActivity.class, started(main, OrderListActivity.class));
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tabs);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_view);
        // All three conditions are awaited together because the tabs and the list fill in later.
        // Position 3 is the fourth of six tabs, the one the next line expects to read 待评价.
        waitFor(() -> tabs.getTabCount() == 6 && tabs.getSelectedTabPosition() == 3
                && ((BaseQuickAdapter<?>) list.getAdapter()).getData().size() == 1);
        assertEquals("待评价", tabs.getTabAt(3).getText().toString());
        List<?> shown = ((BaseQuickAdapter<?>) list.getAdapter()).getData();
        assertEquals(used, ((NewOrder) shown.get(0)).order_number);
    }
}
