/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): the order side of package/*
 * (the patient file an order needs, the order's contact mobile, placing, paying, listing, showing,
 * cancelling, refunding and rating orders, consume codes, the user's vouchers), and the hospital
 * search the patient file screens share (application/findHospital, seed "hospitals").
 *
 * Store tables: "package_patients" (user_id and bean.HealthInfo keys), "package_patient_images"
 * (image_id, user_id, image_url), "package_orders" (order_id, order_number, user_id, package_id,
 * service_id, quantity, price, market_price, payment_amount = price x quantity, discount, payable,
 * user_voucher_id, voucher, order_status, shipping_status, close_time, paid, codes, ...), and
 * "vouchers" (PackageApi: user_voucher_id, user_id and the bean.Voucher keys; used_order once spent).
 *
 * Order states (the ids the app's OrderListAdapter and OrderDetailsActivity show):
 * order_status 0 unpaid, 2 booked (a free appointment waiting for the merchant), 4 paid not used,
 * 5 in use, 6 cancelled, 7 refund asked, 8 refunded, 9 done, 13 booking cancelled and refunded;
 * shipping_status 2 once an unpaid order passed its close_time. Payment: no payment platform is
 * reachable, so payOrders hands the app the platform's order string and the order stays unpaid
 * (a platform's notice would mark it paid); an order with nothing to pay is paid at once
 * (payment_platform "web"). The merchant's steps (confirming, codes used) have no endpoint.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PackageOrderApi {

    /** An unpaid order is kept this long (seconds). */
    static final long PAY_WINDOW = 15 * 60;
    /** The voucher is unknown, spent, not yet valid, expired or above the total (OrderPresenter). */
    public static final int BAD_VOUCHER = 150030;
    /** The order is not in a state that allows the step. */
    public static final int BAD_STATE = 150031;

    /** Order list tabs (OrderListActivity.changeTab) and order-centre type ids. */
    public static final int TAB_ALL = 0;
    public static final int TAB_UNPAID = 1;
    public static final int TAB_TO_USE = 2;
    public static final int TAB_REFUND = 4;
    public static final int TAB_BOOKED = 6;
    public static final int TAB_TO_RATE = 7;

    private final SecureRandom random = new SecureRandom();

    public PackageOrderApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("package/packagePatient", this::patient);
        e.add("package/addPackagePatientImage", this::addPatientImage);
        e.add("package/editPackagePatient", this::editPatient);
        e.add("package/getPackageUserInfo", this::orderInfo);
        e.add("package/checkMobileCode", this::checkMobileCode);
        e.add("package/orders", this::placeOrder);
        e.add("package/payOrders", this::pay);
        e.add("package/orderList", this::orderList);
        e.add("package/orderDetail", this::orderDetail);
        e.add("package/cancelOrder", this::cancel);
        e.add("package/getRefundReason", c -> Json.obj("list", c.seed().list("package_refund_reasons")));
        e.add("package/refund", this::refund);
        e.add("package/evaluation", this::rate);
        e.add("package/orderEvaluationDetail", this::rating);
        e.add("package/couponCodeList", this::codes);
        e.add("package/vouchers", this::myVouchers);
        // shared with the health-file screens
        e.add("application/findHospital", PackageOrderApi::hospitals);
    }

    /**
     * keywords (an address such as "北京市 北京市": every word must match the province, city or
     * name), page -> list of {hospital_id, hospital_name} (bean.OptionItem.getList), 10 a page,
     * from seed "hospitals".
     */
    static Object hospitals(Call c) {
        String[] words = c.str("keywords").trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : c.seed().rows("hospitals")) {
            boolean all = true;
            for (String w : words) {
                all &= w.isEmpty() || Json.str(h, "province").contains(w) || Json.str(h, "city").contains(w)
                        || Json.str(h, "hospital_name").contains(w);
            }
            if (all) {
                found.add(h);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject h : Store.page(found, c.page(), 10)) {
            list.add(Json.obj("hospital_id", Json.integer(h, "hospital_id", 0), "hospital_name", Json.str(h, "hospital_name")));
        }
        return Json.obj("list", list);
    }

    static Store.Table orders(Call c) {
        return c.store().table("package_orders", "order_id");
    }

    static Store.Table vouchers(Call c) {
        return c.store().table("vouchers", "user_voucher_id");
    }

    /** The order tab (TAB_*) an order shows under, -1 for none but "all". */
    public static int tabOf(JsonObject o) {
        int status = Json.integer(o, "order_status", 0);
        if (Json.integer(o, "shipping_status", 0) != 0) {
            return -1;
        }
        switch (status) {
            case 0:
                return TAB_UNPAID;
            case 2:
                return TAB_BOOKED;
            case 4:
                return TAB_TO_USE;
            case 5:
            case 9:
                return Json.integer(o, "is_evaluation", 0) == 0 ? TAB_TO_RATE : -1;
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return TAB_REFUND;
            default:
                return -1;
        }
    }

    /** The user's orders, each checked for an expired pay window first. */
    static List<JsonObject> ordersOf(Call c, Accounts.Account a) {
        List<JsonObject> out = orders(c).findNewest(Store.eq("user_id", a.id));
        for (JsonObject o : out) {
            expire(c, o);
        }
        return out;
    }

    /** An unpaid order past its close_time is closed (shipping_status 2) and frees its voucher. */
    static void expire(Call c, JsonObject o) {
        synchronized (orders(c)) {
            if (Json.integer(o, "order_status", 0) == 0 && Json.integer(o, "shipping_status", 0) == 0
                    && Call.now() >= Json.num(o, "close_time", Long.MAX_VALUE)) {
                o.addProperty("shipping_status", 2);
                freeVoucher(c, o);
            }
        }
    }

    static void freeVoucher(Call c, JsonObject o) {
        int uv = Json.integer(o, "user_voucher_id", 0);
        if (uv > 0) {
            vouchers(c).update(Store.eq("user_voucher_id", uv), Json.obj("status", 1, "used_order", ""));
        }
    }

    static JsonObject order(Call c, Accounts.Account a) throws ApiException {
        JsonObject o = orders(c).first(Store.and(Store.eq("order_number", c.required("order_number")),
                Store.eq("user_id", a.id)));
        if (o == null) {
            throw new ApiException(ApiException.NOT_FOUND, "订单不存在");
        }
        expire(c, o);
        return o;
    }

    // ---- vouchers -----------------------------------------------------------------------------

    static String today() {
        return Accounts.today();
    }

    /** bean.Voucher of a held voucher: voucher_id is the user's copy (user_voucher_id); status 1 usable, 2 used, 4 expired. */
    static JsonObject voucherOut(JsonObject v) {
        JsonObject out = v.deepCopy();
        out.addProperty("voucher_id", Json.integer(v, "user_voucher_id", 0));
        int status = Json.integer(v, "status", 1);
        if (status == 1 && Json.str(v, "use_time_end").compareTo(today()) < 0) {
            status = 4;
        }
        out.addProperty("status", status);
        for (String k : new String[]{"user_id", "popped", "user_voucher_id", "used_order"}) {
            out.remove(k);
        }
        return out;
    }

    /** 0 usable now, 1 not started, 2 used or expired (bean MyVoucherTab.tab_type). */
    static int voucherTab(JsonObject v) {
        JsonObject shown = voucherOut(v);
        if (Json.integer(shown, "status", 1) != 1) {
            return 2;
        }
        return Json.str(v, "use_time_begin").compareTo(today()) > 0 ? 1 : 0;
    }

    /** Whether a held voucher may pay for the package (its use_type names the package_type, and the package if it lists any). */
    static boolean fits(JsonObject v, JsonObject p) {
        if (voucherTab(v) != 0 || !v.has("use_type") || !v.get("use_type").isJsonArray()) {
            return false;
        }
        for (JsonElement e : v.getAsJsonArray("use_type")) {
            JsonObject t = e.getAsJsonObject();
            if (Json.integer(t, "type_id", 0) != Json.integer(p, "package_type", 0)) {
                continue;
            }
            JsonArray ids = t.has("child_id") && t.get("child_id").isJsonArray() ? t.getAsJsonArray("child_id") : new JsonArray();
            if (ids.size() == 0) {
                return true;
            }
            for (JsonElement id : ids) {
                if (id.getAsInt() == Json.integer(p, "package_id", 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** type (tab_type), page, num -> list (bean.Voucher), tab (MyVoucherTab with counts), instruction_url. */
    private Object myVouchers(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int type = c.integer("type", 0);
        List<JsonObject> mine = vouchers(c).findNewest(Store.eq("user_id", a.id));
        int[] counts = new int[3];
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject v : mine) {
            int tab = voucherTab(v);
            counts[tab]++;
            if (tab == type) {
                shown.add(voucherOut(v));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : Store.page(shown, c.page(), Math.max(1, c.integer("num", 10)))) {
            list.add(v);
        }
        JsonArray tabs = new JsonArray();
        for (JsonObject t : c.seed().rows("package_voucher_tabs")) {
            int tt = Json.integer(t, "tab_type", 0);
            tabs.add(Json.obj("tab_type", tt, "tab_name", Json.str(t, "tab_name"),
                    "tab_nums", tt >= 0 && tt < 3 ? counts[tt] : 0, "instruction_url", 0));
        }
        return Json.obj("list", list, "tab", tabs, "instruction_url", c.base() + "/page/voucher_intro");
    }

    // ---- the patient file ---------------------------------------------------------------------

    private JsonObject patientRow(Call c, Accounts.Account a) {
        Store.Table t = c.store().table("package_patients", "patient_id");
        JsonObject row = t.first(Store.eq("user_id", a.id));
        if (row == null) {
            row = t.insert(Json.obj("user_id", a.id, "name", "", "gender", 1, "mobile", a.mobile == null ? "" : a.mobile,
                    "address", "", "birthday", "", "start_dialysis_time", "", "hospital", "",
                    "is_social_security", 0, "clinical", "", "image_ids", ""));
        }
        return row;
    }

    /** -> file (bean.HealthInfo with images), binqing (the diagnoses to choose from: id, title). */
    private Object patient(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject file = patientRow(c, a).deepCopy();
        JsonArray images = new JsonArray();
        for (String id : Json.str(file, "image_ids").split(",")) {
            JsonObject img = id.trim().isEmpty() ? null : c.store().table("package_patient_images", "image_id")
                    .first(Store.and(Store.eq("image_id", id.trim()), Store.eq("user_id", a.id)));
            if (img != null) {
                images.add(Json.obj("image_id", Json.integer(img, "image_id", 0), "image_url", Json.str(img, "image_url")));
            }
        }
        file.add("images", images);
        file.remove("user_id");
        return Json.obj("file", file, "binqing", c.seed().list("illnesses"));
    }

    /** image_url (an upload key) -> image_id, image_url. */
    private Object addPatientImage(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String key = c.required("image_url");
        String url = key.startsWith("http") ? key : c.base() + "/" + key;
        JsonObject row = c.store().table("package_patient_images", "image_id")
                .insert(Json.obj("user_id", a.id, "image_url", url));
        return Json.obj("image_id", Json.integer(row, "image_id", 0), "image_url", url);
    }

    /** name, gender, birthday, clinical, hospital, start_dialysis_time, address, image_ids. */
    private Object editPatient(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject row = patientRow(c, a);
        JsonObject changes = Json.obj("name", c.required("name"), "gender", c.integer("gender", 1),
                "birthday", c.str("birthday"), "clinical", c.str("clinical"), "hospital", c.str("hospital"),
                "start_dialysis_time", c.str("start_dialysis_time"), "address", c.str("address"),
                "image_ids", c.str("image_ids"));
        c.store().table("package_patients", "patient_id").update(Store.eq("user_id", a.id), changes);
        return Json.obj("result", true, "patient_id", Json.integer(row, "patient_id", 0));
    }

    /**
     * mobile, mobile_code, mobile_sess -> result: the code sent by user/sendUserMobileCode is
     * checked and the mobile becomes the contact of the user's orders.
     */
    private Object checkMobileCode(Call c) throws ApiException {
        Accounts.Account a = c.user();
        String mobile = UserApi.mobile(c);
        try {
            c.accounts().checkCode(mobile, c.str("mobile_code"), c.str("mobile_sess"));
        } catch (ApiException e) {
            return Json.obj("result", false);
        }
        patientRow(c, a);
        c.store().table("package_patients", "patient_id").update(Store.eq("user_id", a.id), Json.obj("mobile", mobile));
        return Json.obj("result", true, "mobile", mobile);
    }

    // ---- placing and paying -------------------------------------------------------------------

    static float money(double v) {
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * package_id -> userInfo (mobile), package (bean.OrderInfo.Combo), coupons (the user's vouchers
     * this package accepts).
     */
    private Object orderInfo(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject p = PackageShopApi.pkg(c, c.integer("package_id", 0));
        if (p == null || Json.integer(p, "status", 1) != 1) {
            throw new ApiException(PackageShopApi.PACKAGE_OFF, "套餐已过期或者商家下架套餐");
        }
        JsonObject combo = PackageShopApi.comboItem(c, p);
        int days = Json.integer(p, "date_type", 0);
        combo.addProperty("date_type", days);
        combo.addProperty("date_type_str", days > 0 ? days + "天" : "");
        JsonArray coupons = new JsonArray();
        for (JsonObject v : vouchers(c).find(Store.eq("user_id", a.id))) {
            if (fits(v, p)) {
                coupons.add(voucherOut(v));
            }
        }
        return Json.obj("userInfo", Json.obj("mobile", Json.str(patientRow(c, a), "mobile")),
                "package", combo, "coupons", coupons);
    }

    /**
     * mobile, package_id, quantity, appointment_date (free appointments), voucher_id (the user's
     * voucher) -> order_number, server_time, close_time, payment_amount (before the voucher).
     */
    private Object placeOrder(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject p = PackageShopApi.pkg(c, c.integer("package_id", 0));
        if (p == null || Json.integer(p, "status", 1) != 1) {
            throw new ApiException(PackageShopApi.PACKAGE_OFF, "套餐已过期或者商家下架套餐");
        }
        String mobile = c.required("mobile");
        int quantity = c.integer("quantity", 0);
        if (quantity < 1) {
            throw ApiException.badParam("quantity");
        }
        boolean free = Json.integer(p, "is_free", 0) == 1 && Json.num(p, "package_price", 0) == 0;
        String appointment = c.str("appointment_date").trim();
        if (free && appointment.isEmpty()) {
            throw ApiException.badParam("appointment_date");
        }
        float price = (float) Json.num(p, "package_price", 0);
        float total = new BigDecimal(Float.toString(price)).multiply(new BigDecimal(quantity)).floatValue();
        JsonObject s = PackageShopApi.serviceOf(c, p);
        long now = Call.now();
        JsonObject row;
        synchronized (orders(c)) {
            JsonObject voucher = null;
            if (c.has("voucher_id")) {
                voucher = vouchers(c).first(Store.and(Store.eq("user_voucher_id", c.str("voucher_id")),
                        Store.eq("user_id", a.id)));
                if (voucher == null || !fits(voucher, p) || total < Json.num(voucher, "use_limit_price", 0)) {
                    throw new ApiException(BAD_VOUCHER, "代金券不存在或无效");
                }
            }
            float discount = voucher == null ? 0 : (float) Math.min(total, Json.num(voucher, "voucher_price", 0));
            row = Json.obj("user_id", a.id, "package_id", Json.integer(p, "package_id", 0),
                    "service_id", Json.integer(s, "service_id", 0), "service_type", Json.integer(s, "service_type", 0), "order_type", Json.integer(p, "package_type", 0) == 2 ? 3 : 2,
                    "quantity", quantity, "price", price, "market_price", Json.num(p, "package_retail_price", 0),
                    "payment_amount", total, "discountable_amount", money(discount), "payable_amount", money(total - discount),
                    "consignee_mobile", mobile, "appointment_date", appointment, "order_time", now,
                    "close_time", now + PAY_WINDOW, "order_status", 0, "shipping_status", 0, "paid", 0,
                    "is_evaluation", 0, "is_refund", Json.integer(p, "package_type", 0) != 2, "payment_type", 0,
                    "reserve_id", c.integer("reserve_id", 0), "codes", new JsonArray());
            if (voucher != null) {
                row.addProperty("user_voucher_id", Json.integer(voucher, "user_voucher_id", 0));
                row.add("voucher", voucherOut(voucher));
            }
            row = orders(c).insert(row);
            String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000L))
                    + String.format("%04d", Json.integer(row, "order_id", 0));
            row.addProperty("order_number", number);
            if (voucher != null) {
                vouchers(c).update(Store.eq("user_voucher_id", Json.integer(voucher, "user_voucher_id", 0)),
                        Json.obj("status", 2, "used_order", number));
            }
        }
        return Json.obj("order_number", Json.str(row, "order_number"), "server_time", String.valueOf(now),
                "close_time", String.valueOf(Json.num(row, "close_time", 0)), "payment_amount", String.valueOf(Json.num(row, "payment_amount", 0)));
    }

    /** Marks the order paid: a free appointment waits for the merchant (2), others may be used (4). */
    void markPaid(Call c, JsonObject o) {
        boolean free = Json.num(o, "price", 0) == 0
                && Json.integer(PackageShopApi.pkg(c, Json.integer(o, "package_id", 0)), "is_free", 0) == 1;
        JsonArray codes = new JsonArray();
        for (int i = 0; i < Json.integer(o, "quantity", 1); i++) {
            codes.add(Json.obj("code", String.format("%08d", random.nextInt(100000000)), "is_used", 0));
        }
        orders(c).update(Store.eq("order_id", Json.integer(o, "order_id", 0)), Json.obj("paid", 1,
                "order_status", free ? 2 : 4, "pay_time", Call.now(), "codes", codes));
    }

    /**
     * order_number, platform (wechat / alipay) -> payment_platform and what the platform's SDK is
     * handed: "web" when nothing is left to pay (the order is paid at once), "alipay" with body
     * (the order string), "wechat" with body (appid, partnerid, prepayid, package, noncestr,
     * timestamp, sign). The order stays unpaid until the platform tells the server.
     */
    private Object pay(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = order(c, a);
        if (Json.integer(o, "order_status", 0) != 0 || Json.integer(o, "shipping_status", 0) != 0) {
            throw new ApiException(BAD_STATE, "订单已支付或已关闭");
        }
        String platform = c.str("platform");
        orders(c).update(Store.eq("order_id", Json.integer(o, "order_id", 0)), Json.obj("pay_type", platform));
        if (Json.num(o, "payable_amount", 0) <= 0) {
            markPaid(c, o);
            return Json.obj("payment_platform", "web");
        }
        String number = Json.str(o, "order_number");
        String amount = String.valueOf(Json.num(o, "payable_amount", 0));
        if ("alipay".equals(platform)) {
            orders(c).update(Store.eq("order_id", Json.integer(o, "order_id", 0)), Json.obj("payment_type", 1));
            return Json.obj("payment_platform", "alipay", "body", "app_id=stand-in&method=alipay.trade.app.pay"
                    + "&out_trade_no=" + number + "&total_amount=" + amount + "&sign=stand-in");
        }
        if ("wechat".equals(platform)) {
            orders(c).update(Store.eq("order_id", Json.integer(o, "order_id", 0)), Json.obj("payment_type", 2));
            return Json.obj("payment_platform", "wechat", "body", Json.obj("appid", "YOUR_WECHAT_APP_ID",
                    "partnerid", "stand-in", "prepayid", "wx" + number, "package", "Sign=WXPay",
                    "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(Call.now()),
                    "sign", "stand-in"));
        }
        throw ApiException.badParam("platform");
    }

    // ---- showing orders -----------------------------------------------------------------------

    /** The fields bean NewOrder and OrderBody share. */
    private JsonObject orderOut(Call c, JsonObject o) {
        JsonObject p = PackageShopApi.pkg(c, Json.integer(o, "package_id", 0));
        JsonObject s = PackageShopApi.serviceOf(c, o);
        JsonObject window = PackageShopApi.appointmentWindow(p);
        int used = 0;
        JsonArray codes = o.has("codes") ? o.getAsJsonArray("codes") : new JsonArray();
        for (JsonElement e : codes) {
            used += Json.integer(e.getAsJsonObject(), "is_used", 0);
        }
        JsonObject out = Json.obj("order_id", Json.integer(o, "order_id", 0), "order_number", Json.str(o, "order_number"),
                "commodities_id", Json.integer(o, "package_id", 0), "commodities_image", Json.str(p, "package_image"),
                "commodities_name", Json.str(p, "package_name"), "service_name", Json.str(s, "service_name"),
                "order_time", Json.num(o, "order_time", 0), "close_time", Json.num(o, "close_time", 0),
                "server_time", Call.now(), "pay_type", Json.str(o, "pay_type"),
                "shipping_status", Json.integer(o, "shipping_status", 0), "order_status", Json.integer(o, "order_status", 0),
                "order_type", Json.integer(o, "order_type", 2), "payment_amount", Json.num(o, "payment_amount", 0),
                "payment_healthy_currency", 0, "health_currency", 0, "price", Json.num(o, "price", 0),
                "market_price", Json.num(o, "market_price", 0), "quantity", Json.integer(o, "quantity", 1),
                "appointment_start_time", Json.str(window, "appointment_start_time"),
                "appointment_end_time", Json.str(o, "appointment_date"),
                "confirm_appointment_start_time", "", "confirm_appointment_end_time", "",
                "effective_time_begin", Json.str(p, "effective_time_begin"), "effective_time_end", Json.str(p, "effective_time_end"),
                "is_evaluation", Json.integer(o, "is_evaluation", 0), "used_number", used + "/" + codes.size(),
                "payment_type", Json.integer(o, "payment_type", 0),
                "is_refund", Json.integer(o, "order_status", 0) == 4 && o.get("is_refund").getAsBoolean(),
                "reserve_id", Json.integer(o, "reserve_id", 0), "is_free", Json.integer(p, "is_free", 0),
                "date_type", String.valueOf(Json.integer(p, "date_type", 0)));
        if (o.has("voucher")) {
            out.add("voucher", o.get("voucher").deepCopy());
        }
        return Json.resolveObj(out, c.base());
    }

    private static List<String> unusedCodes(JsonObject o) {
        List<String> out = new ArrayList<>();
        if (o.has("codes")) {
            for (JsonElement e : o.getAsJsonArray("codes")) {
                if (Json.integer(e.getAsJsonObject(), "is_used", 0) == 0) {
                    out.add(Json.str(e.getAsJsonObject(), "code"));
                }
            }
        }
        return out;
    }

    /**
     * type_id (0 all, 2 dialysis and other services, 3 famous doctors), tab_id (TAB_*), page, num
     * -> body (bean NewOrder, newest first), order_type (classes), order_tab (tabs).
     */
    private Object orderList(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int type = c.integer("type_id", 0);
        int tab = c.integer("tab_id", 0);
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject o : ordersOf(c, a)) {
            if ((type == 0 || Json.integer(o, "order_type", 2) == type) && (tab == TAB_ALL || tabOf(o) == tab)) {
                shown.add(o);
            }
        }
        JsonArray body = new JsonArray();
        for (JsonObject o : Store.page(shown, c.page(), Math.max(1, c.integer("num", 10)))) {
            JsonObject out = orderOut(c, o);
            out.add("coupon", Json.value(unusedCodes(o)));
            body.add(out);
        }
        return Json.obj("body", body, "order_type", c.seed().list("package_order_types"),
                "order_tab", c.seed().list("package_order_tabs"));
    }

    /** The progress steps (bean.Header) an order has passed. */
    private JsonArray steps(JsonObject o) {
        int status = Json.integer(o, "order_status", 0);
        boolean paid = Json.integer(o, "paid", 0) == 1;
        JsonArray out = new JsonArray();
        out.add(Json.obj("header_name", "提交订单", "header_status", 1));
        out.add(Json.obj("header_name", "支付成功", "header_status", paid ? 1 : 0));
        out.add(Json.obj("header_name", "商家确认", "header_status", paid && status != 2 ? 1 : 0));
        out.add(Json.obj("header_name", "消费完成", "header_status", status == 9 ? 1 : 0));
        return out;
    }

    /**
     * order_number, lat, lng -> header (steps), package (bean.OrderPackage), service (bean.Service),
     * body (bean.OrderBody: coupon holds the unused codes, comma-joined).
     */
    private Object orderDetail(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = order(c, a);
        JsonObject p = PackageShopApi.pkg(c, Json.integer(o, "package_id", 0));
        JsonObject s = PackageShopApi.serviceOf(c, o);
        JsonObject body = orderOut(c, o);
        body.addProperty("coupon", String.join(",", unusedCodes(o)));
        body.addProperty("consignee_mobile", Json.str(o, "consignee_mobile"));
        body.addProperty("remark", Json.str(o, "refund_remark"));
        body.addProperty("discountable_amount", String.valueOf(Json.num(o, "discountable_amount", 0)));
        body.addProperty("payable_amount", String.valueOf(Json.num(o, "payable_amount", 0)));
        body.addProperty("service_tel", Json.str(s, "service_tel"));
        body.addProperty("synthesis", Math.round(PackageShopApi.average(PackageShopApi.comments(c,
                PackageShopApi.ofService(Json.integer(s, "service_id", 0), Json.integer(s, "service_type", 0))))));
        JsonObject pack = Json.obj("package_id", Json.integer(p, "package_id", 0), "package_name", Json.str(p, "package_name"),
                "package_type", Json.integer(p, "package_type", 0), "service_type", Json.integer(s, "service_type", 0),
                "service_id", Json.integer(s, "service_id", 0), "package_image", Json.str(p, "package_image"),
                "service_name", Json.str(s, "service_name"), "package_price", Json.num(p, "package_price", 0),
                "package_retail_price", Json.num(p, "package_retail_price", 0), "sold_number", PackageShopApi.sold(c, p));
        JsonObject service = Json.obj("service_id", Json.integer(s, "service_id", 0), "service_type", Json.integer(s, "service_type", 0),
                "service_name", Json.str(s, "service_name"), "service_address", Json.str(s, "service_address"),
                "service_distance", PackageShopApi.distance(c, s, "service_lat", "service_lng"),
                "service_image", Json.str(s, "service_image"), "service_lat", Json.str(s, "service_lat"),
                "service_lng", Json.str(s, "service_lng"), "service_tag", Json.str(s, "service_tag"),
                "service_tel", Json.str(s, "service_tel"));
        return Json.obj("header", steps(o), "package", Json.resolveObj(pack, c.base()),
                "service", Json.resolveObj(service, c.base()), "body", body);
    }

    /** order_number: an unpaid order is cancelled (6) and frees its voucher; a booking is cancelled and refunded (13). */
    private Object cancel(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = order(c, a);
        int status = Json.integer(o, "order_status", 0);
        if (Json.integer(o, "shipping_status", 0) != 0 || (status != 0 && status != 2)) {
            throw new ApiException(BAD_STATE, "订单不能取消");
        }
        synchronized (orders(c)) {
            o.addProperty("order_status", status == 0 ? 6 : 13);
            if (status == 0) {
                freeVoucher(c, o);
            }
        }
        return Json.obj("result", true, "order_status", Json.integer(o, "order_status", 0));
    }

    /** order_number, remark (the reasons): a paid, unused, refundable order asks for a refund (7). */
    private Object refund(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = order(c, a);
        if (Json.integer(o, "order_status", 0) != 4 || !o.get("is_refund").getAsBoolean()) {
            throw new ApiException(BAD_STATE, "订单不能申请退款");
        }
        orders(c).update(Store.eq("order_id", Json.integer(o, "order_id", 0)),
                Json.obj("order_status", 7, "refund_remark", c.str("remark"), "refund_time", Call.now()));
        return Json.obj("result", true, "order_status", 7);
    }

    /**
     * order_number, comment (score), content, image_data -> result. Only an order in use or done
     * (5, 9) and not yet rated; the comment joins the package's and the merchant's comments.
     */
    private Object rate(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = order(c, a);
        int status = Json.integer(o, "order_status", 0);
        if ((status != 5 && status != 9) || Json.integer(o, "is_evaluation", 0) != 0) {
            throw new ApiException(BAD_STATE, "订单不能评价");
        }
        JsonObject s = PackageShopApi.serviceOf(c, o);
        JsonObject row = PackageShopApi.addComment(c, a, Json.integer(o, "package_id", 0), Json.integer(s, "service_id", 0),
                Json.integer(s, "service_type", 0), c.integer("comment", 5), c.required("content"), c.str("image_data"));
        orders(c).update(Store.eq("order_id", Json.integer(o, "order_id", 0)),
                Json.obj("is_evaluation", 1, "comment_id", Json.integer(row, "comment_id", 0)));
        return Json.obj("result", true);
    }

    /** order_number -> comment (score), content, image (urls) of the order's rating. */
    private Object rating(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = order(c, a);
        JsonObject row = c.store().table("package_comments", "comment_id").byId(Json.integer(o, "comment_id", -1));
        if (row == null) {
            throw new ApiException(ApiException.NOT_FOUND, "订单尚未评价");
        }
        JsonArray urls = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("image")) {
            urls.add(Json.str(e.getAsJsonObject(), "image_url"));
        }
        return Json.obj("comment", Json.integer(row, "comment", 0), "content", Json.str(row, "content"), "image", urls);
    }

    /** order_number -> used_number ("used/all"), coupon_code (code, is_used). */
    private Object codes(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject o = order(c, a);
        JsonArray codes = o.has("codes") ? o.getAsJsonArray("codes").deepCopy() : new JsonArray();
        int used = 0;
        for (JsonElement e : codes) {
            used += Json.integer(e.getAsJsonObject(), "is_used", 0);
        }
        return Json.obj("used_number", used + "/" + codes.size(), "coupon_code", codes);
    }
}
