/*
 * Robolectric tests of the exchange mall's coin rules and of the order screen's address choice.
 * Each test logs in a new user and sets that user's coin balance in the profile before any screen
 * opens, then moves from screen to screen by taps. Where a screen returns a result, deliverResult
 * passes it back. Toasts, view texts and the server's stored tables are checked together, so a
 * refusal must both show its message and leave the stored balance and order unchanged.
 */
package com.velsaria.syouhui.activity.personal.mall;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velsaria.backend.CoinApi;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.MeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends MeTestBase {

    /**
     * Creates a shipping address for the current user with fixed contact fields and returns the
     * reply's address_id. Only the detail varies, and it ends the address line on the order
     * screen, so "家里" appears as "地址：北京市 北京市 家里".
     */
    private String address(String detail) throws Exception {
        return Json.str(as(me, "shop/createShippingAddress", "consignee_name", "王小明", "consignee_mobile", "13912345678",
                "zip_code", "100005", "district", "北京市 北京市", "detailed_address", detail), "address_id");
    }

    @Test
    public void tooFewCoinsAreRefusedOnTheGoodsPageAndWhenPaying() throws Exception {
        loginNewUser();
        me.profile.addProperty("health_currency", 150);
        ExchangeMallActivity mall = openMall();

        // 150 coins: the monitor for 200 coins is refused, for 49元 + 100 coins it may be ordered
        ((GridView) mall.findViewById(R.id.hot_list)).performItemClick(null, 0, 0);
        final CommodityActivity goods = next(mall, CommodityActivity.class);
        waitFor(() -> "电子血压计".equals(text(goods, R.id.item_name)));
        // Price option 2 is one the 150-coin balance allows, so the exchange tap must reach the
        // specs panel and its "提交订单" button.
        choosePrice(goods, 2);
        // (once the balance has arrived the tap opens the specs)
        waitFor(() -> { click(goods, R.id.commodity_exchange); return "提交订单".equals(text(goods, R.id.commodity_exchange)); });
        // Closing the specs panel puts the goods page back in its first state, so the next price
        // is judged from the start.
        click(goods, R.id.item_close);
        choosePrice(goods, 3);
        click(goods, R.id.commodity_exchange);
        // Option 3 is refused with 150 coins, so the tap shows a toast and the button keeps its
        // "我要兑购" label.
        assertEquals("健康币不足", ShadowToast.getTextOfLatestToast());
        assertEquals("我要兑购", text(goods, R.id.commodity_exchange));
        goods.finish();

        // an order of 30 coins made while 150 were there; what was spent meanwhile leaves 20
        String at = address("帅府园1号");
        // The order is placed straight on the server while 150 coins are held, and only afterwards
        // is the balance lowered to 20, so the order exists but can no longer be paid.
        as(me, "shop/orders", "address_id", at, "commodities_id", "2", "quantity", "1", "property", "", "pay_type", "3");
        me.profile.addProperty("health_currency", 20);
        click(mall, R.id.item_order);
        MyOrderActivity orders = next(mall, MyOrderActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.list);
        waitFor(() -> items(list).size() == 1);
        list.performItemClick(null, 0, 0);
        final OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        // Both the enabled pay button and the cost text are awaited, because the detail screen
        // fills in only after the order's data arrives.
        waitFor(() -> detail.findViewById(R.id.pay).isEnabled() && "30健康币".equals(text(detail, R.id.pay_cost)));
        click(detail, R.id.pay);
        final PayOrderActivity pay = next(detail, PayOrderActivity.class);
        click(pay, R.id.item_pay);
        // The payment screen finishes even when paying is refused, so the refusal is read from the
        // toast.
        waitFor(pay::isFinishing);
        assertEquals("健康币不足", ShadowToast.getTextOfLatestToast());
        // The refused payment changed nothing: the balance is still 20 and order_status is still
        // 0, and the default of -1 makes a missing field fail rather than pass.
        assertEquals(20, CoinApi.coins(me));
        assertEquals(0, Json.integer(server.store().table("shop_orders").first(Store.eq("user_id", me.id)),
                "order_status", -1));
    }

    @Test
    public void theOrderScreenTakesTheDefaultAddressAndOneCanChooseAnother() throws Exception {
        loginNewUser();
        me.profile.addProperty("health_currency", 100);
        address("家里");   // the first address is the default
        address("单位");
        ExchangeMallActivity mall = openMall();
        ((GridView) mall.findViewById(R.id.hot_list)).performItemClick(null, 1, 1);
        final CommodityActivity goods = next(mall, CommodityActivity.class);
        waitFor(() -> "低盐酱油".equals(text(goods, R.id.item_name)));
        // (once the balance has arrived the first tap opens the specs)
        waitFor(() -> { click(goods, R.id.commodity_exchange); return "提交订单".equals(text(goods, R.id.commodity_exchange)); });
        click(goods, R.id.commodity_exchange);
        final MakeOrderActivity make = next(goods, MakeOrderActivity.class);
        // The order screen opens with the first-created address, the default one.
        waitFor(() -> "地址：北京市 北京市 家里".equals(text(make, R.id.address)));

        click(make, R.id.select_address);
        final DeliveryAddressActivity choose = next(make, DeliveryAddressActivity.class);
        final ListView rows = (ListView) choose.findViewById(R.id.list_view);
        waitFor(() -> items(rows).size() == 2);
        // Row 1 is the second address; tapping it makes it the default on the server, which the
        // toast confirms, before the chooser is left.
        rows.performItemClick(null, 1, 1);
        waitFor(() -> "设置默认地址成功".equals(ShadowToast.getTextOfLatestToast()));
        choose.onBackPressed();
        // The chooser's result reaches the order screen through deliverResult, after which the
        // address line must show the second address.
        deliverResult(make, choose);
        assertEquals("地址：北京市 北京市 单位", text(make, R.id.address));
        // Rows come back in address_id order, so index 0 is the first address and index 1 the
        // second, and only the second is now the default.
        List<JsonObject> kept = server.store().table("addresses", "address_id").find(Store.eq("user_id", me.id));
        assertEquals(0, Json.integer(kept.get(0), "is_default", -1));
        assertEquals(1, Json.integer(kept.get(1), "is_default", -1));
    }
}
