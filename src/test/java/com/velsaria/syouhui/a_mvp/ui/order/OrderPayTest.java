/*
 * Checks what the pay screen does with three kinds of order: one a cashier reports as paid, one a
 * voucher brings to zero, and one whose payment time runs out. placeAndPay sends a package through
 * the order screen and hands back a set-up pay screen controller, so the tests that pay can
 * destroy it. PaidCashier replaces PayTask.payV2 for the whole class, so choosing Alipay gets a
 * success status back at once. In each test the server's order row, read through OrderFixtures, is
 * compared with what the screens show.
 */
package com.velsaria.syouhui.a_mvp.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Call;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderDetailsActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL, shadows = OrderPayTest.PaidCashier.class)
public class OrderPayTest extends ShopScreens {

    /** Places one of package packageId on the order screen and returns the pay screen it opens. */
    private ActivityController<OrderPayActivity> placeAndPay(int packageId) throws Exception {
        OrderActivity order = orderFor(packageId);
        order.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> peekStarted(order) != null);
        // The pay screen is built through a controller rather than open, so the caller holds it
        // and can destroy it when done.
        return Robolectric.buildActivity(OrderPayActivity.class, started(order, OrderPayActivity.class)).setup();
    }

    /** The tests' own cashier: answers paid, which the Alipay stand-in never does. */
    @Implements(PayTask.class)
    public static class PaidCashier {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Every payV2 call gets status 9000 whatever the order info, and this method sends
            // nothing to the server, so the order row is never marked paid.
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    public void aPaidAnswerFromTheCashierShowsTheResultWhileTheServerStillHoldsTheOrderUnpaid() throws Exception {
        Accounts.Account me = login("13800001701");
        ActivityController<OrderPayActivity> screen = placeAndPay(2);
        OrderPayActivity pay = screen.get();
        pay.findViewById(R.id.zhi_fu_bao_pay).performClick();
        pay.findViewById(R.id.item_pay).performClick();
        // The success answer makes the pay screen start the result page, titled 支付成功 and naming
        // the package.
        waitFor(() -> peekStarted(pay) != null);
        PayResultActivity result = open(PayResultActivity.class, started(pay, PayResultActivity.class));
        assertEquals("支付成功", text(result, R.id.navigation_title));
        assertEquals("腹膜透析护理套餐", text(result, R.id.combo_name));
        screen.destroy();

        // the order detail shows what the server holds: no platform told it of a payment
        result.findViewById(R.id.btn_check_detail).performClick();
        // The result's detail button opens the order detail, which still offers 立即支付 because only
        // the client heard of a payment.
        ActivityController<OrderDetailsActivity> detailScreen = Robolectric.buildActivity(OrderDetailsActivity.class,
                started(result, OrderDetailsActivity.class)).setup();
        OrderDetailsActivity detail = detailScreen.get();
        waitFor(() -> text(detail, R.id.tv_pay).startsWith("立即支付"));
        // The server row confirms it: paid is still 0.
        assertEquals(0, Json.integer(OrderFixtures.lastOrder(server, me), "paid", -1));
        detailScreen.destroy(); // else it stays on EventBus and reloads its order in later tests
    }

    @Test
    public void anOrderLeftNothingToPayByItsVoucherIsPaidAtOnce() throws Exception {
        Accounts.Account me = login("13800001702");
        // A voucher valid from 0 that takes 200 off leaves package 2 nothing to pay, so the total
        // reads ￥0.0 and pay is pressed without a platform choice.
        OrderFixtures.voucher(server, me, "满0减200", 0, 200);
        ActivityController<OrderPayActivity> screen = placeAndPay(2);
        OrderPayActivity pay = screen.get();
        assertEquals("￥0.0", text(pay, R.id.item_total_price));
        pay.findViewById(R.id.item_pay).performClick();
        waitFor(() -> peekStarted(pay) != null);
        started(pay, PayResultActivity.class);
        JsonObject order = OrderFixtures.lastOrder(server, me);
        // The server settles such an order at once: order_status 4 and one code for the single
        // package bought.
        assertEquals(4, Json.integer(order, "order_status", -1));
        assertEquals(1, order.getAsJsonArray("codes").size());
        screen.destroy();
    }

    @Test
    public void anUnpaidOrderRunsOutOfTimeOnTheListAndOnThePayScreen() throws Exception {
        Accounts.Account me = login("13800001703");
        String number = Json.str(place(me, 1, 1), "order_number");
        OrderListActivity orders = open(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("id", 0));
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_view);
        // The single order must be loaded before its close time is moved.
        waitFor(() -> ((BaseQuickAdapter<?>) list.getAdapter()).getData().size() == 1);
        // a few seconds left to pay
        long closes = Call.now() + 4;
        // close_time is moved to four past now on the server's clock; a counttime at or below 4000
        // shows the row took the new time.
        OrderFixtures.set(server, number, "close_time", closes);
        orders.onRefresh();
        waitFor(() -> first(list).counttime <= 4000 && row(list, 0) != null);
        TextView button = (TextView) row(list, 0).findViewById(R.id.tv_again_order);
        // With under ten seconds left, the label begins 立即支付(还剩00分0.
        assertTrue(button.getText().toString(), button.getText().toString().startsWith("立即支付(还剩00分0"));

        // the pay screen opened now counts down the same time and then refuses to pay
        button.performClick();
        ActivityController<OrderPayActivity> screen = Robolectric.buildActivity(OrderPayActivity.class,
                started(orders, OrderPayActivity.class)).setup();
        OrderPayActivity pay = screen.get();
        // Opened straight away, the pay screen still allows paying.
        assertTrue(pay.findViewById(R.id.item_pay).isEnabled());
        // Idling the main looper for five seconds moves the screen's countdown past the
        // four-second close, after which it shows 订单已过期 and disables pay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("订单已过期", text(pay, R.id.item_count_down));
        assertFalse(pay.findViewById(R.id.item_pay).isEnabled());
        screen.destroy();

        // the list's row times out too, and so does the server's order
        waitFor(() -> first(list).shipping_status == 2 && Call.now() > closes);
        // The old data list is kept so the wait can tell the refreshed list apart by identity.
        Object before = ((BaseQuickAdapter<?>) list.getAdapter()).getData();
        orders.onRefresh();
        waitFor(() -> ((BaseQuickAdapter<?>) list.getAdapter()).getData() != before && row(list, 0) != null);
        assertEquals("支付超时", ((TextView) row(list, 0).findViewById(R.id.tv_order_status)).getText().toString());
        // The server row also holds shipping_status 2 after the close time.
        assertEquals(2, Json.integer(OrderFixtures.order(server, number), "shipping_status", -1));
    }
}
