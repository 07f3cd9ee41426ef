/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): shop/* , the coin mall
 * (圣友商城) of the Me tab: goods, their specs, delivery addresses, orders and paying them.
 *
 * Goods come from seed "commodities" in the keys bean.Commodity reads (commodities_id,
 * commodities_name, image, is_cash_back, start_time, end_time (seconds), level, market_price,
 * dan_price = price in money only, dan_health_currency = price in coins only, bo_price +
 * bo_health_currency = money plus coins; a "0" price is not offered), plus stock (pieces in all),
 * gallery (pictures), commodities_desc (HTML), hot (1 for the hot list) and properties (specs:
 * [{name, children: [{name}]}]). What is left (surplus) is the stock less the pieces of the
 * orders not closed.
 *
 * Addresses are rows of store table "addresses" (address_id, user_id, consignee_name,
 * consignee_mobile, zip_code, district, detailed_address, is_default). A user with addresses has
 * exactly one default: the first address, or the one last made default; when the default is
 * deleted the oldest remaining one becomes default.
 *
 * Orders are rows of store table "shop_orders" (order_number, user_id, the goods' keys, quantity,
 * property, pay_type 1 money / 2 money + coins / 3 coins, price and health_currency per piece,
 * payment_amount and payment_healthy_currency in all, the address, order_status, order_time,
 * close_time, shipping_status, express...). order_status as the app shows it: 0 to pay (closed
 * when close_time passes), 1 to redeem (nothing to pay), 2 paid, 3 redeemed, 6 closed, 7 shipped.
 * Paying coins only (pay_type 3) happens here: the coins are taken at once (CoinApi.spend, which
 * refuses when they are too few). Money goes through WeChat or Alipay, whose stand-ins answer
 * unpaid, so such orders stay to pay.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopApi {

    /** How long an unpaid order stays open (seconds). */
    static final long PAY_WITHIN = 30 * 60;

    public ShopApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("shop/homePage", this::homePage);
        e.add("shop/commoditiesList", this::commoditiesList);
        e.add("shop/commoditiesInfo", this::commodityInfo);
        e.add("shop/commoditiesProperty", this::commodityProperties);
        e.add("shop/shippingAddressList", this::addressList);
        e.add("shop/shippingAddress", this::address);
        e.add("shop/createShippingAddress", this::createAddress);
        e.add("shop/editShippingAddress", this::editAddress);
        e.add("shop/deleteShippingAddress", this::deleteAddress);
        e.add("shop/orders", this::createOrder);
        e.add("shop/payOrders", this::payOrder);
        e.add("shop/buyertrade", this::orderList);
        e.add("shop/tradeitemdetail", this::orderDetail);
        e.add("shop/convert", this::convert);
        e.add("shop/closeOrder", this::closeOrder);
    }

    // ---- goods ------------------------------------------------------------------------------

    private static JsonObject goods(Call c, int id) throws ApiException {
        JsonObject g = c.seed().find("commodities", "commodities_id", id);
        if (g == null) {
            throw new ApiException(ApiException.NOT_FOUND, "该商品不存在");
        }
        return g;
    }

    /** Pieces left: stock less the pieces of the orders that are not closed. */
    static int surplus(Call c, JsonObject g) {
        int id = Json.integer(g, "commodities_id", 0);
        int taken = 0;
        for (JsonObject o : c.store().table("shop_orders").find(Store.eq("commodities_id", id))) {
            if (status(o) != 6) {
                taken += Json.integer(o, "quantity", 0);
            }
        }
        return Math.max(0, Json.integer(g, "stock", 0) - taken);
    }

    /** A goods row for the lists (bean.Commodity), with surplus and serve_time (now). */
    private static JsonObject listItem(Call c, JsonObject g) {
        JsonObject out = Json.obj(
                "commodities_id", Json.integer(g, "commodities_id", 0),
                "commodities_name", Json.str(g, "commodities_name"),
                "image", Json.str(g, "image"),
                "surplus", surplus(c, g),
                "is_cash_back", Json.integer(g, "is_cash_back", 0),
                "start_time", Json.str(g, "start_time", "0"),
                "end_time", Json.str(g, "end_time", "0"),
                "level", Json.integer(g, "level", 0),
                "serve_time", String.valueOf(Call.now()),
                "market_price", Json.str(g, "market_price", "0"),
                "dan_price", Json.str(g, "dan_price", "0"),
                "dan_health_currency", Json.str(g, "dan_health_currency", "0"),
                "bo_price", Json.str(g, "bo_price", "0"),
                "bo_health_currency", Json.str(g, "bo_health_currency", "0"));
        return Json.resolveObj(out, c.base());
    }

    /** The goods of one list: all, hot, limit_time (on offer now), level (with a level). */
    private static List<JsonObject> goodsOf(Call c, String type) {
        long now = Call.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : c.seed().rows("commodities")) {
            boolean in;
            switch (type) {
                case "hot":
                    in = Json.integer(g, "hot", 0) == 1;
                    break;
                case "limit_time":
                    long end = Json.num(g, "end_time", 0);
                    in = end > 0 && Json.num(g, "start_time", 0) <= now && now <= end;
                    break;
                case "level":
                    in = Json.integer(g, "level", 0) > 0;
                    break;
                default:
                    in = true;
                    break;
            }
            if (in) {
                out.add(g);
            }
        }
        return out;
    }

    private static JsonArray items(Call c, List<JsonObject> goods) {
        JsonArray list = new JsonArray();
        for (JsonObject g : goods) {
            list.add(listItem(c, g));
        }
        return list;
    }

    /** mall.ExchangeMallActivity: hot, limit_time, level and all (the first 10 of each). */
    private Object homePage(Call c) {
        JsonObject out = new JsonObject();
        for (String type : new String[]{"hot", "limit_time", "level", "all"}) {
            out.add(type, items(c, Store.page(goodsOf(c, type), 1, 10)));
        }
        return out;
    }

    /** MoreCommodityActivity, HealthGoldActivity: type (all/hot/limit_time/level), page, nums. */
    private Object commoditiesList(Call c) {
        int nums = Math.max(1, c.integer("nums", 10));
        return Json.obj("list", items(c, Store.page(goodsOf(c, c.str("type", "all")), c.page(), nums)));
    }

    /** mall.CommodityActivity: commodities_id -> the goods with gallery, commodities_desc, share_url. */
    private Object commodityInfo(Call c) throws ApiException {
        JsonObject g = goods(c, c.integer("commodities_id", 0));
        JsonObject out = listItem(c, g);
        JsonElement gallery = g.get("gallery");
        out.add("gallery", gallery != null && gallery.isJsonArray()
                ? Json.resolve(gallery, c.base()) : new JsonArray());
        out.addProperty("commodities_desc", Json.str(g, "commodities_desc"));
        out.addProperty("share_url", c.base() + "/page/mall");
        return out;
    }

    /** mall.CommodityActivity: commodities_id -> data.list of the specs (bean.CommodityStandard). */
    private Object commodityProperties(Call c) throws ApiException {
        JsonObject g = goods(c, c.integer("commodities_id", 0));
        JsonElement p = g.get("properties");
        return Json.obj("list", p != null && p.isJsonArray() ? p.deepCopy() : new JsonArray());
    }

    /**
     * The spec text the app sends ("颜色/红 尺码/L") must name one value of every spec of the
     * goods; BAD_PARAM otherwise.
     */
    private static void checkProperty(JsonObject g, String property) throws ApiException {
        JsonElement specs = g.get("properties");
        if (specs == null || !specs.isJsonArray()) {
            return;
        }
        List<String> chosen = new ArrayList<>();
        for (String part : property.trim().split("\\s+")) {
            if (!part.isEmpty()) {
                chosen.add(part);
            }
        }
        for (JsonElement s : specs.getAsJsonArray()) {
            String name = Json.str(s.getAsJsonObject(), "name");
            boolean found = false;
            JsonElement children = s.getAsJsonObject().get("children");
            if (children != null && children.isJsonArray()) {
                for (JsonElement v : children.getAsJsonArray()) {
                    if (chosen.contains(name + "/" + Json.str(v.getAsJsonObject(), "name"))) {
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new ApiException(ApiException.BAD_PARAM, "请选择商品：" + name);
            }
        }
    }

    // ---- addresses --------------------------------------------------------------------------

    private static Store.Table addresses(Call c) {
        return c.store().table("addresses", "address_id");
    }

    private static JsonObject ownAddress(Call c, Accounts.Account a, int id) throws ApiException {
        JsonObject row = addresses(c).first(Store.and(Store.eq("address_id", id), Store.eq("user_id", a.id)));
        if (row == null) {
            throw new ApiException(ApiException.NOT_FOUND, "收货地址不存在");
        }
        return row;
    }

    private static JsonObject shown(JsonObject row) {
        JsonObject out = row.deepCopy();
        out.remove("user_id");
        return out;
    }

    /** DeliveryAddressActivity: data.list of the user's addresses, oldest first (bean.DeliveryAddress). */
    private Object addressList(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonArray list = new JsonArray();
        for (JsonObject r : addresses(c).find(Store.eq("user_id", a.id))) {
            list.add(shown(r));
        }
        return Json.obj("list", list);
    }

    /**
     * MakeOrderActivity, OrderDetailActivity: address_id ("default" for the default one) -> the
     * address; NOT_FOUND when the user has none.
     */
    private Object address(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String id = c.str("address_id", "default");
        if ("default".equals(id)) {
            JsonObject row = addresses(c).first(Store.and(Store.eq("user_id", a.id), Store.eq("is_default", 1)));
            if (row == null) {
                throw new ApiException(ApiException.NOT_FOUND, "暂无收货地址");
            }
            return shown(row);
        }
        return shown(ownAddress(c, a, c.integer("address_id", 0)));
    }

    /** The address fields among the params, checked like NewAddressActivity checks them. */
    private static JsonObject addressFields(Call c, boolean all) throws ApiException {
        JsonObject f = new JsonObject();
        String[] keys = {"consignee_name", "consignee_mobile", "zip_code", "district", "detailed_address"};
        for (String k : keys) {
            if (c.params.containsKey(k) || all) {
                f.addProperty(k, c.required(k));
            }
        }
        if (f.has("consignee_mobile") && !Json.str(f, "consignee_mobile").matches("1\\d{10}")) {
            throw new ApiException(ApiException.BAD_PARAM, "请正确填写11位有效收货人电话");
        }
        if (f.has("zip_code") && !Json.str(f, "zip_code").matches("\\d{6}")) {
            throw new ApiException(ApiException.BAD_PARAM, "请正确填写6位有效邮政编码");
        }
        return f;
    }

    /** Makes row the user's only default address. */
    private static void makeDefault(Call c, Accounts.Account a, JsonObject row) {
        Store.Table t = addresses(c);
        synchronized (t) {
            t.update(Store.eq("user_id", a.id), Json.obj("is_default", 0));
            t.update(Store.eq("address_id", Json.integer(row, "address_id", 0)), Json.obj("is_default", 1));
        }
    }

    /** NewAddressActivity: the fields, is_default -> data.address_id. The first address is the default. */
    private Object createAddress(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = addressFields(c, true);
        row.addProperty("user_id", a.id);
        row.addProperty("is_default", 0);
        Store.Table t = addresses(c);
        boolean first;
        synchronized (t) {
            first = t.count(Store.eq("user_id", a.id)) == 0;
            t.insert(row);
        }
        if (first || "1".equals(c.str("is_default"))) {
            makeDefault(c, a, row);
        }
        return Json.obj("address_id", Json.integer(row, "address_id", 0));
    }

    /**
     * EditAddressActivity (all fields), DeliveryAddressActivity and AddressManageAdapter (only
     * is_default 1): address_id and what changes. is_default 1 makes it the default; the
     * default stays the default otherwise (the user has to choose another one).
     */
    private Object editAddress(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = ownAddress(c, a, c.integer("address_id", 0));
        JsonObject f = addressFields(c, false);
        addresses(c).update(Store.eq("address_id", Json.integer(row, "address_id", 0)), f);
        if ("1".equals(c.str("is_default"))) {
            makeDefault(c, a, row);
        }
        return shown(addresses(c).byId(Json.integer(row, "address_id", 0)));
    }

    /** AddressManageAdapter: address_id. The oldest remaining address takes over as default. */
    private Object deleteAddress(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = ownAddress(c, a, c.integer("address_id", 0));
        Store.Table t = addresses(c);
        synchronized (t) {
            t.remove(Store.eq("address_id", Json.integer(row, "address_id", 0)));
            if (Json.integer(row, "is_default", 0) == 1) {
                JsonObject next = t.first(Store.eq("user_id", a.id));
                if (next != null) {
                    makeDefault(c, a, next);
                }
            }
        }
        return null;
    }

    // ---- orders -----------------------------------------------------------------------------

    private static Store.Table orders(Call c) {
        return c.store().table("shop_orders");
    }

    /** The order's status, an unpaid order past its close_time counting as closed (6). */
    static int status(JsonObject o) {
        int s = Json.integer(o, "order_status", 0);
        if (s == 0 && Json.num(o, "close_time", Long.MAX_VALUE) < Call.now()) {
            return 6;
        }
        return s;
    }

    private static JsonObject ownOrder(Call c, Accounts.Account a) throws ApiException {
        JsonObject o = orders(c).first(Store.and(Store.eq("order_number", c.required("order_number")),
                Store.eq("user_id", a.id)));
        if (o == null) {
            throw new ApiException(ApiException.NOT_FOUND, "订单不存在");
        }
        return o;
    }

    private static String plain(BigDecimal d) {
        BigDecimal s = d.stripTrailingZeros();
        return s.scale() < 0 ? s.setScale(0).toPlainString() : s.toPlainString();
    }

    private static BigDecimal money(JsonObject g, String key) {
        try {
            return new BigDecimal(Json.str(g, key, "0").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * MakeOrderActivity: address_id, commodities_id, quantity, property, pay_type -> data
     * order_number, payment_amount, payment_healthy_currency, pay_type. Refused when the pay type
     * is not offered, too few pieces are left, a spec is missing, or (coins in the price) the
     * user's coins are too few.
     */
    private Object createOrder(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject address = ownAddress(c, a, c.integer("address_id", 0));
        JsonObject g = goods(c, c.integer("commodities_id", 0));
        int quantity = c.integer("quantity", 1);
        if (quantity < 1) {
            throw ApiException.badParam("quantity");
        }
        int payType = c.integer("pay_type", 0);
        BigDecimal price;
        BigDecimal coins;
        switch (payType) {
            case 1:
                price = money(g, "dan_price");
                coins = BigDecimal.ZERO;
                break;
            case 2:
                price = money(g, "bo_price");
                coins = money(g, "bo_health_currency");
                if (price.signum() <= 0 && coins.signum() <= 0) {
                    throw new ApiException(ApiException.BAD_PARAM, "该商品不支持此支付方式");
                }
                break;
            case 3:
                price = BigDecimal.ZERO;
                coins = money(g, "dan_health_currency");
                if (coins.signum() <= 0) {
                    throw new ApiException(ApiException.BAD_PARAM, "该商品不支持此支付方式");
                }
                break;
            default:
                throw ApiException.badParam("pay_type");
        }
        if (payType == 1 && price.signum() <= 0 && (money(g, "dan_health_currency").signum() > 0
                || money(g, "bo_price").signum() > 0 || money(g, "bo_health_currency").signum() > 0)) {
            throw new ApiException(ApiException.BAD_PARAM, "该商品不支持此支付方式");
        }
        checkProperty(g, c.str("property"));
        BigDecimal amount = price.multiply(new BigDecimal(quantity));
        int totalCoins = coins.multiply(new BigDecimal(quantity)).setScale(0, BigDecimal.ROUND_UP).intValue();
        if (totalCoins > CoinApi.coins(a)) {
            throw new ApiException(CoinApi.NOT_ENOUGH, "健康币不足");
        }
        long now = Call.now();
        Store.Table t = orders(c);
        JsonObject o;
        synchronized (t) {
            if (surplus(c, g) < quantity) {
                throw new ApiException(ApiException.BAD_PARAM, "商品库存不足");
            }
            String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000L))
                    + String.format("%04d", t.nextId());
            boolean free = amount.signum() == 0 && totalCoins == 0;
            o = Json.obj("order_number", number, "user_id", a.id,
                    "commodities_id", Json.integer(g, "commodities_id", 0),
                    "commodities_name", Json.str(g, "commodities_name"),
                    "commodities_image", Json.str(g, "image"),
                    "market_price", Json.str(g, "market_price", "0"),
                    "price", plain(price), "health_currency", plain(coins),
                    "quantity", quantity, "property", c.str("property"), "pay_type", payType,
                    "payment_amount", plain(amount), "payment_healthy_currency", String.valueOf(totalCoins),
                    "order_status", free ? 1 : 0, "order_time", now, "close_time", now + PAY_WITHIN,
                    "shipping_status", 0, "express", "", "express_number", "", "express_line", "");
            setAddress(o, address);
            t.insert(o);
        }
        return Json.obj("order_number", Json.str(o, "order_number"), "payment_amount", Json.str(o, "payment_amount"),
                "payment_healthy_currency", Json.str(o, "payment_healthy_currency"), "pay_type", payType);
    }

    private static void setAddress(JsonObject o, JsonObject address) {
        for (String k : new String[]{"address_id", "consignee_name", "consignee_mobile", "zip_code", "district",
                "detailed_address"}) {
            o.add(k, address.get(k) == null ? Json.value("") : address.get(k).deepCopy());
        }
    }

    /**
     * PayOrderActivity: order_number, platform ("" for coins only, wechat, alipay) -> data
     * payment_platform: "web" when paid here (coins only), else what the platform's SDK needs.
     */
    private Object payOrder(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = ownOrder(c, a);
        Store.Table t = orders(c);
        synchronized (t) {
            if (status(o) != 0) {
                throw new ApiException(ApiException.BAD_PARAM, status(o) == 6 ? "订单已关闭" : "订单已支付");
            }
            int payType = Json.integer(o, "pay_type", 0);
            if (payType == 3) {
                CoinApi.spend(c, a, "兑换" + Json.str(o, "commodities_name"),
                        Json.integer(o, "payment_healthy_currency", 0));
                t.update(Store.eq("order_number", Json.str(o, "order_number")), Json.obj("order_status", 2,
                        "pay_time", Call.now()));
                return Json.obj("payment_platform", "web", "order_number", Json.str(o, "order_number"));
            }
            if (Json.integer(o, "payment_healthy_currency", 0) > CoinApi.coins(a)) {
                throw new ApiException(CoinApi.NOT_ENOUGH, "健康币不足");
            }
            String platform = c.str("platform");
            String number = Json.str(o, "order_number");
            if ("wechat".equals(platform)) {
                return Json.obj("payment_platform", "wechat", "body", Json.obj(
                        "appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay-" + number,
                        "package", "Sign=WXPay", "noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())),
                        "timestamp", String.valueOf(Call.now()), "sign", "stand-in"));
            }
            if ("alipay".equals(platform)) {
                return Json.obj("payment_platform", "alipay", "body", "out_trade_no=" + number
                        + "&total_amount=" + Json.str(o, "payment_amount") + "&subject=" + Json.str(o, "commodities_name"));
            }
            throw ApiException.badParam("platform");
        }
    }

    /** An order as the list (bean.Order) and the detail read it. */
    private static JsonObject orderShown(Call c, JsonObject o) {
        JsonObject out = Json.resolveObj(o, c.base());
        out.remove("user_id");
        out.addProperty("order_status", status(o));
        out.addProperty("payment_type", Json.integer(o, "pay_type", 0));
        out.addProperty("server_time", Call.now());
        return out;
    }

    /** MyOrderActivity: page -> data.list of the user's orders, newest first, 10 a page. */
    private Object orderList(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonArray list = new JsonArray();
        for (JsonObject o : Store.page(orders(c).findNewest(Store.eq("user_id", a.id)), c.page(), 10)) {
            list.add(orderShown(c, o));
        }
        return Json.obj("list", list);
    }

    /** OrderDetailActivity: order_number -> the order. */
    private Object orderDetail(Call c) throws ApiException {
        return orderShown(c, ownOrder(c, c.user()));
    }

    /** OrderDetailActivity (order to redeem): order_number, address_id -> redeemed (3), to be shipped. */
    private Object convert(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = ownOrder(c, a);
        JsonObject address = ownAddress(c, a, c.integer("address_id", 0));
        if (status(o) != 1) {
            throw new ApiException(ApiException.BAD_PARAM, "该订单不能兑换");
        }
        JsonObject change = Json.obj("order_status", 3);
        setAddress(change, address);
        orders(c).update(Store.eq("order_number", Json.str(o, "order_number")), change);
        return null;
    }

    /** OrderDetailActivity: order_number -> an unpaid order is closed (6). */
    private Object closeOrder(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = ownOrder(c, a);
        if (status(o) != 0) {
            throw new ApiException(ApiException.BAD_PARAM, "该订单不能取消");
        }
        orders(c).update(Store.eq("order_number", Json.str(o, "order_number")), Json.obj("order_status", 6));
        return null;
    }
}
