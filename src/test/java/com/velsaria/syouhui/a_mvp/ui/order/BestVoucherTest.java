/*
 * Checks voucher choice on the order screen for package 1 at 400 a piece. The best voucher is the
 * one with the largest discount among those whose limit the total reaches, ties going to the lower
 * limit; the user can still pick another voucher or none. A voucher invalidated on the server
 * before confirming is refused, and no order or next screen follows.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class BestVoucherTest extends ShopScreens {

    /** The order screen as the patient file screen opens it for package 1 (400 a piece). */
    @Test
    public void theBiggestDiscountWinsWhateverOrderTheVouchersComeInAndTiesTakeTheLowerLimit() throws Exception {
        // Vouchers are seeded out of order so the choice cannot follow insertion order.
        Accounts.Account me = login("13800001601");
        OrderFixtures.voucher(server, me, "满500减60", 500, 60);
        OrderFixtures.voucher(server, me, "满100减10", 100, 10);
        OrderFixtures.voucher(server, me, "满350减50", 350, 50);
        OrderFixtures.voucher(server, me, "满300减50", 300, 50);
        OrderActivity order = orderFor(1);
        // At 400, 满500减60 is out of reach; 满350减50 and 满300减50 tie at 50, the lower limit 300
        // wins, and 400 − 50 = 350.
        assertEquals("满300减50", text(order, R.id.voucher_name));
        assertEquals("￥350.0", text(order, R.id.order_price));

        order.findViewById(R.id.item_add_count).performClick();
        // Two pieces make 800, every voucher qualifies, the largest discount 60 wins: 800 − 60 =
        // 740.
        assertEquals("满500减60", text(order, R.id.voucher_name));
        assertEquals("￥740.0", text(order, R.id.order_price));

        order.findViewById(R.id.item_reduce_count).performClick();
        order.findViewById(R.id.item_reduce_count).performClick();
        // Two decrements from 2 leave 1: the count does not go below one.
        assertEquals("1", text(order, R.id.item_buy_count));
        assertEquals("满300减50", text(order, R.id.voucher_name));

        // the user may still take another voucher, or none
        order.findViewById(R.id.voucher_layout).performClick();
        VoucherSelectActivity pick = open(VoucherSelectActivity.class, started(order, VoucherSelectActivity.class));
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.list_view);
        // Four vouchers plus a first row for using none.
        assertEquals(5, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        assertEquals("满100减10", text(order, R.id.voucher_name));
        // 400 − 10 = 390 with the user's choice.
        assertEquals("￥390.0", text(order, R.id.order_price));
        order.findViewById(R.id.voucher_layout).performClick();
        pick = open(VoucherSelectActivity.class, started(order, VoucherSelectActivity.class));
        row((RecyclerView) pick.findViewById(R.id.list_view), 0).performClick();
        assertEquals("不使用代金券", text(order, R.id.voucher_name));
        // Row 0 removes the voucher and the full 400 applies.
        assertEquals("￥400.0", text(order, R.id.order_price));
    }

    @Test
    public void aVoucherSpentElsewhereMeanwhileIsRefusedAndNoOrderIsPlaced() throws Exception {
        Accounts.Account me = login("13800001602");
        JsonObject only = OrderFixtures.voucher(server, me, "满100减10", 100, 10);
        OrderActivity order = orderFor(1);
        assertEquals("￥390.0", text(order, R.id.order_price));
        // Status 2 is written straight into the store after the screen has shown the voucher, so
        // the screen still believes it usable.
        server.store().table("vouchers", "user_voucher_id").update(
                Store.eq("user_voucher_id", Json.integer(only, "user_voucher_id", 0)), Json.obj("status", 2));

        order.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "代金券不存在或无效".equals(ShadowToast.getTextOfLatestToast()));
        // Neither a next screen nor a stored order follows the refusal.
        assertNull(peekStarted(order));
        assertNull(OrderFixtures.lastOrder(server, me));
    }
}
