/*
 * Tests the coin mall. The first test buys goods with a chosen price type and colour spec,
 * delivered to an address created during checkout. The second opens a goods id that the backend no
 * longer has. The third pages through orders. The purchase follows mall, goods, order, new address
 * back to the order screen, pay, and then my orders, checking the coin balance and the shop_orders
 * row along the way. dragAtEnd imitates a drag at the list's last row by calling the list's scroll
 * callbacks directly.
 */
package com.velsaria.syouhui.activity.personal.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.CoinApi;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.MeTestBase;
import com.velsaria.syouhui.bean.Order;
import com.velsaria.syouhui.widget.flow.FlowLayout;
import com.studio.jframework.widget.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinMallTest extends MeTestBase {

    @Test
    public void goodsWithASpecArePaidWithCoinsAndDeliveredToANewAddress() throws Exception {
        loginNewUser();
        // The profile balance is set before the mall loads, so the mall shows 250.
        me.profile.addProperty("health_currency", 250); // coins earned before
        final ExchangeMallActivity mall = openMall();
        final GridView hot = (GridView) mall.findViewById(R.id.hot_list);
        waitFor(() -> "250".equals(text(mall, R.id.item_gold)));

        // the blood-pressure monitor: paid with 200 coins, colour white
        hot.performItemClick(null, 0, 0);
        final CommodityActivity goods = next(mall, CommodityActivity.class);
        final FlowLayout colours = (FlowLayout) goods.findViewById(R.id.flow_one);
        waitFor(() -> "电子血压计".equals(text(goods, R.id.item_name)) && colours.getChildCount() == 2);
        // Picker value 3 is the type the test expects to give the 200-coin price checked next.
        choosePrice(goods, 3);
        assertEquals("200.0健康币", text(goods, R.id.price));
        // (once the balance has arrived the tap opens the specs)
        waitFor(() -> { click(goods, R.id.commodity_exchange); return "提交订单".equals(text(goods, R.id.commodity_exchange)); });
        // Choosing the first colour decides the property stored on the order later.
        colours.getChildAt(0).performClick();
        click(goods, R.id.commodity_exchange);
        ActivityController<MakeOrderActivity> order = nextController(goods, MakeOrderActivity.class);
        final MakeOrderActivity make = order.get();
        waitFor(() -> "添加新收货地址".equals(text(make, R.id.select_address)));

        // no address yet: a new one, which comes back to the (single-task) order screen
        click(make, R.id.select_address);
        NewAddressActivity address = next(make, NewAddressActivity.class);
        newAddress(address, "王小明", "帅府园1号");
        Intent back = shadowOf(address).getNextStartedActivity();
        assertEquals(MakeOrderActivity.class.getName(), back.getComponent().getClassName());
        // The order screen is single-task, so the intent from the address form is delivered to the
        // existing screen with newIntent rather than building a new one.
        order.newIntent(back);
        assertEquals("姓名：王小明", text(make, R.id.name));

        click(make, R.id.pay);
        final PayOrderActivity pay = next(make, PayOrderActivity.class);
        // The pay group is expected to be hidden for this coin-priced order.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_group).getVisibility());
        click(pay, R.id.item_pay);
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 250 coins minus the 200-coin price leaves 50.
        assertEquals(50, CoinApi.coins(me));
        JsonObject kept = server.store().table("shop_orders").first(Store.eq("user_id", me.id));
        // The stored status 2 is the paid state that the order list is then expected to show.
        assertEquals(2, Json.integer(kept, "order_status", 0));
        assertEquals("颜色/白色", Json.str(kept, "property"));
        assertEquals("帅府园1号", Json.str(kept, "detailed_address"));

        // my orders list it as paid
        click(mall, R.id.item_order);
        MyOrderActivity orders = next(mall, MyOrderActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.list);
        waitFor(() -> items(list).size() == 1);
        assertEquals(2, ((Order) list.getAdapter().getItem(0)).getOrderStatus());
    }

    @Test
    public void menuOfGoodsNoLongerSoldOpensNothing() throws Exception {
        loginNewUser();
        Bundle gone = new Bundle();
        gone.putInt("id", 999); // taken off the shelf since it was listed
        // The backend has no goods with id 999, so the screen shows its error text instead of the
        // goods.
        final CommodityActivity goods = open(CommodityActivity.class, new Intent().putExtras(gone));
        waitFor(() -> "该商品信息不存在,点击刷新试试？".equals(text(goods, R.id.error_text)));
        click(goods, R.id.navigation_more);
        // When the goods failed to load, the more menu must not open its chat-friend dialog.
        assertNull(dialogWith(R.id.more_chat_friend));
    }

    @Test
    public void ordersOfTheThirdPageComeAfterDraggingTwiceAtTheEnd() throws Exception {
        loginNewUser();
        // 21 orders, with pages of 10, give pages of 10, 10 and 1.
        for (int i = 1; i <= 21; i++) {
            server.store().table("shop_orders").insert(Json.obj("order_number", "order-" + i, "user_id", me.id,
                    "commodities_name", "电子血压计", "order_status", 2, "order_time", 1767225600 + i));
        }
        MyOrderActivity orders = start(MyOrderActivity.class);
        final LoadMoreListView list = (LoadMoreListView) orders.findViewById(R.id.list);
        waitFor(() -> items(list).size() == 10);
        dragAtEnd(list);
        // This second drag arrives while page two is still loading. The count must still settle at
        // 20, with no page requested twice.
        dragAtEnd(list); // once more before the second page has come
        waitFor(() -> items(list).size() == 20);
        dragAtEnd(list);
        waitForAnswers();
        // Exactly 21 shows that the third page came once and that no page was repeated.
        assertEquals(21, items(list).size());
    }

    /** The user drags the list while at its last row. */
    public static void dragAtEnd(LoadMoreListView list) {
        // Touch-scroll state first, then a scroll where the first visible row plus the visible
        // count equals the total, then idle, like a drag at the bottom.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
