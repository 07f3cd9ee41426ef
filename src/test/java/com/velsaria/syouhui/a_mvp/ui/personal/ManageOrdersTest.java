/*
 * Walks the order list screen through its status tabs and the action each row or detail offers:
 * pay again, cancel a booking, view codes, ask for a refund, rate, and reorder a refused order.
 * Orders are placed through the server helpers before the list opens. They are then pushed into a
 * state with OrderFixtures.set or a payOrders call. tab selects a tab and waits until the list
 * holds only the expected order with its first row bound, so the checks after it read that row.
 * The last test places eleven orders to reach the list's second page and check the countdown
 * there.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Json;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.ShopScreens;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.a_mvp.ui.order.OrderFixtures;
import com.velsaria.syouhui.a_mvp.ui.order.OrderPayActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopScreens.TALL)
public class ManageOrdersTest extends ShopScreens {

    /**
     * Reads the order numbers from the adapter's data in list order, so waits can compare whole
     * lists.
     */
    private static List<String> numbers(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?>) list.getAdapter()).getData()) {
            out.add(((NewOrder) o).order_number);
        }
        return out;
    }

    /**
     * Waiting for a list of exactly one number keeps the test from reading a row left over from
     * the tab shown before.
     */
    private void tab(OrderListActivity orders, RecyclerView list, int position, String number) throws Exception {
        ((TabLayout) orders.findViewById(R.id.tabs)).getTabAt(position).select();
        waitFor(() -> numbers(list).equals(java.util.Collections.singletonList(number)) && row(list, 0) != null);
    }

    @Test
    public void ordersByTabPayAgainCancelCodesRefundAndRate() throws Exception {
        Accounts.Account me = login("13800001401");
        String unpaid = Json.str(place(me, 1, 1), "order_number");
        String booked = Json.str(place(me, 5, 1, "appointment_date", "2030-1-2"), "order_number");
        // The booked order is paid through the API before the list opens, which keeps it off the
        // unpaid tab.
        as(me, "package/payOrders", "order_number", booked, "platform", "alipay");
        String paid = Json.str(place(me, 2, 2), "order_number");
        // The paid order gets two codes, the second marked used.
        OrderFixtures.set(server, paid, "order_status", 4, "paid", 1,
                "codes", Json.parse("[{\"code\":\"11112222\",\"is_used\":0},{\"code\":\"33334444\",\"is_used\":1}]"));
        String used = Json.str(place(me, 6, 1), "order_number");
        OrderFixtures.set(server, used, "order_status", 9, "paid", 1);

        // from the Me tab's order grid: all orders
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("id", 0);
        OrderListActivity orders = open(OrderListActivity.class, open);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_view);
        // The all tab must show four orders, and the screen six tabs.
        waitFor(() -> numbers(list).size() == 4 && ((TabLayout) orders.findViewById(R.id.tabs)).getTabCount() == 6);

        // waiting for payment: pay again
        tab(orders, list, 1, unpaid);
        TextView payAgain = (TextView) row(list, 0).findViewById(R.id.tv_again_order);
        // A just-placed order has 14 or 15 minutes left, hence 1[45] in the pattern.
        assertTrue(payAgain.getText().toString(), payAgain.getText().toString().matches("立即支付\\(还剩1[45]分\\d\\d秒\\)"));
        payAgain.performClick();
        Intent pay = started(orders, OrderPayActivity.class);
        assertEquals(unpaid, pay.getExtras().getString("order_number"));

        // a booked appointment: cancel it
        tab(orders, list, 2, booked);
        // On a booked order this button cancels, after the confirmation below.
        row(list, 0).findViewById(R.id.tv_again_order).performClick();
        confirm();
        // Status 13 must reach both the list row and the server row.
        waitFor(() -> first(list).order_status == 13);
        assertEquals(13, Json.integer(OrderFixtures.order(server, booked), "order_status", 0));
        // The cancel also starts the order detail.
        started(orders, OrderDetailsActivity.class);

        // paid, not used yet: its codes, then a refund
        tab(orders, list, 4, paid);
        row(list, 0).performClick();
        ActivityController<OrderDetailsActivity> detailScreen = Robolectric.buildActivity(OrderDetailsActivity.class,
                started(orders, OrderDetailsActivity.class)).setup();
        OrderDetailsActivity detail = detailScreen.get();
        // 申请退款 on tv_pay shows the detail has loaded the paid order.
        waitFor(() -> "申请退款".equals(text(detail, R.id.tv_pay)));
        detail.findViewById(R.id.rl_pay_code).performClick();
        PayCodeActivity codes = open(PayCodeActivity.class, started(detail, PayCodeActivity.class));
        // Of the two codes, one is marked used; the counter reads 1/2 and both codes are listed.
        waitFor(() -> "1/2".equals(text(codes, R.id.tv_pay_code_number)));
        assertEquals(2, ((ListView) codes.findViewById(R.id.lv_pay_code)).getAdapter().getCount());
        detail.findViewById(R.id.tv_pay).performClick();
        RefundActivity refund = open(RefundActivity.class, started(detail, RefundActivity.class));
        ListView reasons = (ListView) refund.findViewById(R.id.lv_reason);
        // The reasons load asynchronously; four are expected and the second one is picked.
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4);
        reasons.performItemClick(null, 1, 1);
        refund.findViewById(R.id.tv_apply_refund).performClick();
        // The refund shows on the list row too, as status 7, and on the server with the picked
        // reason as refund_remark.
        waitFor(() -> first(list).order_status == 7);
        assertEquals(7, Json.integer(OrderFixtures.order(server, paid), "order_status", 0));
        assertEquals("计划有变，没时间消费", Json.str(OrderFixtures.order(server, paid), "refund_remark"));

        // used: rate it
        tab(orders, list, 3, used);
        // review gets a rating of 5, a text and the expected message, and then the server row and
        // the list row must both be marked evaluated.
        row(list, 0).findViewById(R.id.tv_comment).performClick();
        review(orders, 5, "医生很专业", "评价成功");
        assertEquals(1, Json.integer(OrderFixtures.order(server, used), "is_evaluation", 0));
        assertEquals(1, first(list).is_evaluation);
        detailScreen.destroy(); // else it stays on EventBus and reloads its order in later tests
    }

    @Test
    public void anOrderRefusedForAMismatchedFileIsOrderedAgainFromItsDetail() throws Exception {
        Accounts.Account me = login("13800001402");
        String refused = Json.str(place(me, 2, 1), "order_number");
        // Status 15 with paid set leads the detail to offer 再来一单.
        OrderFixtures.set(server, refused, "order_status", 15, "paid", 1);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("id", 0);
        ActivityController<OrderListActivity> ordersScreen = Robolectric.buildActivity(OrderListActivity.class, open).setup();
        OrderListActivity orders = ordersScreen.get();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_view);
        waitFor(() -> numbers(list).equals(java.util.Collections.singletonList(refused)) && row(list, 0) != null);
        row(list, 0).performClick();
        ActivityController<OrderDetailsActivity> detailScreen = Robolectric.buildActivity(OrderDetailsActivity.class,
                started(orders, OrderDetailsActivity.class)).setup();
        OrderDetailsActivity detail = detailScreen.get();
        waitFor(() -> "再来一单".equals(text(detail, R.id.tv_pay)));
        detail.findViewById(R.id.tv_pay).performClick();
        // Reordering opens the package page with the order's package id, 2.
        assertEquals(2, started(detail, ComboDetailActivity.class).getIntExtra("id", 0));
        detailScreen.destroy();
        ordersScreen.destroy();
    }

    @Test
    public void anUnpaidOrderOnTheSecondPageShowsItsPaymentCountdown() throws Exception {
        Accounts.Account me = login("13800001403");
        // Eleven unpaid orders are one more than the first page's ten.
        for (int i = 0; i < 11; i++) {
            place(me, 1, 1);
        }

        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("id", 0);
        ActivityController<OrderListActivity> ordersScreen = Robolectric.buildActivity(OrderListActivity.class, open).setup();
        RecyclerView list = (RecyclerView) ordersScreen.get().findViewById(R.id.recycler_view);
        waitFor(() -> numbers(list).size() == 10);
        // Row 10 is asked for while the list holds ten, and the next wait expects the eleventh
        // order to have come in.
        row(list, 10);
        waitFor(() -> numbers(list).size() == 11 && row(list, 10) != null);
        String pay = ((TextView) row(list, 10).findViewById(R.id.tv_again_order)).getText().toString();
        assertTrue(pay, pay.matches("立即支付\\(还剩1[45]分\\d\\d秒\\)"));
        ordersScreen.destroy();
    }
}
