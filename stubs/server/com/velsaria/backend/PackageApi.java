/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): package/* (nutrition
 * packages, their orders and vouchers). For now the start screens: the voucher pop-up and the
 * order-centre counts. Vouchers a user holds are rows of store table "vouchers" (user_id,
 * popped, and the bean.Voucher keys); package orders are rows of "package_orders" (see
 * PackageOrderApi), counted under the order-list tab (PackageOrderApi.tabOf) equal to a type_id
 * of seed "package_order_center".
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class PackageApi {

    public PackageApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("package/bounced", this::voucherPopup);
        e.add("package/orderCenter", this::orderCenter);
    }

    /** The seed's register_vouchers, given to each new account. */
    static void grantRegisterVouchers(Call c, Accounts.Account a) {
        Store.Table vouchers = c.store().table("vouchers", "user_voucher_id");
        for (JsonObject v : c.seed().rows("register_vouchers")) {
            JsonObject row = v.deepCopy();
            row.addProperty("user_id", a.id);
            row.addProperty("popped", 0);
            vouchers.insert(row);
        }
    }

    /**
     * ui.MainActivity.httpGetVoucher: data.list of the user's vouchers not shown yet (bean.Voucher:
     * voucher_id, use_limit_price, voucher_price, voucher_name, use_type, use_time_begin,
     * use_time_end, status, voucher_info); each is shown once.
     */
    private Object voucherPopup(Call c) throws ApiException {
        Accounts.Account a = c.user();
        Store.Table vouchers = c.store().table("vouchers", "user_voucher_id");
        Store.Where mine = Store.and(Store.eq("user_id", a.id), Store.eq("popped", 0));
        JsonArray list = new JsonArray();
        synchronized (vouchers) {
            for (JsonObject v : vouchers.find(mine)) {
                list.add(Json.resolve(v, c.base()));
            }
            vouchers.update(mine, Json.obj("popped", 1));
        }
        return Json.obj("list", list);
    }

    /**
     * a_mvp PersonalPresenter.httpGetOrderStatus: data.list of {type_id, type_name, type_ico_url,
     * type_num} (bean.OrderStatus), type_num counting the user's package orders of that type.
     */
    private Object orderCenter(Call c) throws ApiException {
        Accounts.Account a = c.user();
        List<JsonObject> orders = PackageOrderApi.ordersOf(c, a);
        JsonArray list = new JsonArray();
        for (JsonObject t : c.seed().rows("package_order_center")) {
            JsonObject row = Json.resolveObj(t, c.base());
            int n = 0;
            for (JsonObject o : orders) {
                if (PackageOrderApi.tabOf(o) == Json.integer(t, "type_id", 0)) {
                    n++;
                }
            }
            row.addProperty("type_num", n);
            list.add(row);
        }
        return Json.obj("list", list);
    }
}
