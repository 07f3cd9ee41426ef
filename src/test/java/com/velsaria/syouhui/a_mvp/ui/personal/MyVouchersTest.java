/*
 * Checks the My Vouchers screen: its tabs count usable and no-longer-valid vouchers, the
 * no-longer-valid tab hides the use button, and using a usable voucher opens the package menu.
 * names reads voucher names from the list adapter, so waits can compare whole lists. Backing out
 * sets a result with num 1, matching the one usable voucher.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.a_mvp.ui.find.ComboMenuActivity;
import com.velsaria.syouhui.a_mvp.ui.order.OrderFixtures;
import com.velsaria.syouhui.bean.Voucher;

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
public class MyVouchersTest extends ShopScreens {

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?>) list.getAdapter()).getData()) {
            out.add(((Voucher) o).name);
        }
        return out;
    }

    @Test
    public void vouchersByValidityAndUsingOne() throws Exception {
        Accounts.Account me = login("13800001501");
        OrderFixtures.voucher(server, me, "满100减10", 100, 10);
        // Three more vouchers each differ from the usable one in a single member: a start far
        // ahead, status 2, or an end already past.
        Json.merge(OrderFixtures.voucher(server, me, "新年券", 200, 30), Json.obj("use_time_begin", "2098-01-01"));
        Json.merge(OrderFixtures.voucher(server, me, "已用券", 50, 5), Json.obj("status", 2));
        Json.merge(OrderFixtures.voucher(server, me, "过期券", 50, 5), Json.obj("use_time_end", "2019-01-01"));

        Activity mine = open(MyVouchersActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyVouchersActivity.class));
        TabLayout tabs = (TabLayout) mine.findViewById(R.id.tab_layout);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.list_view);
        // Only 满100减10 is usable; the invalid tab counts the used and the expired voucher, and the
        // one not yet started is on neither tab.
        waitFor(() -> tabs.getTabCount() == 3 && names(list).equals(Arrays.asList("满100减10")));
        assertEquals("可使用(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("已失效(2)", tabs.getTabAt(2).getText().toString());

        tabs.getTabAt(2).select();
        // Invalid vouchers are listed expired first, and their rows hide tv_usage.
        waitFor(() -> names(list).equals(Arrays.asList("过期券", "已用券")));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_usage).getVisibility());

        tabs.getTabAt(0).select();
        waitFor(() -> names(list).equals(Arrays.asList("满100减10")) && row(list, 0) != null);
        // Using a voucher opens the package menu.
        row(list, 0).findViewById(R.id.tv_usage).performClick();
        started(mine, ComboMenuActivity.class);

        mine.onBackPressed();
        // The result's num equals the usable count on the first tab.
        assertEquals(1, shadowOf(mine).getResultIntent().getIntExtra("num", -1));
    }
}
