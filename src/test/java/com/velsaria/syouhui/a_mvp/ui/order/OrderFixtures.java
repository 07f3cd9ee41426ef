package com.velsaria.syouhui.a_mvp.ui.order;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.BackendServer;
import com.velsaria.backend.Json;
import com.velsaria.backend.Store;

/** Stand-in data the order tests start from: vouchers a user holds, a patient file saved before. */
public final class OrderFixtures {

    private OrderFixtures() {
    }

    /** A dialysis-package voucher (use_type 1) held by a: voucher_price off from use_limit_price up. */
    public static JsonObject voucher(BackendServer s, Accounts.Account a, String name, float limit, float price) {
        JsonArray use = new JsonArray();
        use.add(Json.obj("type_id", 1, "child_id", new JsonArray()));
        return s.store().table("vouchers", "user_voucher_id").insert(Json.obj("user_id", a.id, "popped", 1,
                "voucher_id", 9, "use_limit_price", limit, "voucher_price", price, "voucher_name", name,
                "use_type", use, "use_time_begin", "2018-01-01", "use_time_end", "2099-12-31", "status", 1,
                "voucher_info", name));
    }

    /** The patient file a saved on an earlier order, diagnosis not chosen yet. */
    public static void patientFile(BackendServer s, Accounts.Account a) {
        s.store().table("package_patients", "patient_id").insert(Json.obj("user_id", a.id, "name", "张三",
                "gender", 1, "mobile", a.mobile, "address", "北京市 北京市", "birthday", "1960-5-1",
                "start_dialysis_time", "2015-3-1", "hospital", "北京协和医院", "is_social_security", 0,
                "clinical", "", "image_ids", ""));
    }

    /** What the payment platform's notice or the merchant did to an order: the members given. */
    public static void set(BackendServer s, String orderNumber, Object... members) {
        s.store().table("package_orders", "order_id").update(Store.eq("order_number", orderNumber), Json.obj(members));
    }

    /** The order row with that number. */
    public static JsonObject order(BackendServer s, String orderNumber) {
        return s.store().table("package_orders", "order_id").first(Store.eq("order_number", orderNumber));
    }

    /** The newest package order of a. */
    public static JsonObject lastOrder(BackendServer s, Accounts.Account a) {
        java.util.List<JsonObject> rows = s.store().table("package_orders", "order_id").findNewest(Store.eq("user_id", a.id));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
