/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): the Youzan shop sign-in the
 * backend hands out for the shop web view (YouZanMallActivity, tool.YouZanTool,
 * CompleteInfoActivity). youzan/login gives a logged-in user the shop token of his shop account
 * (made on first use, kept in store table "youzan_tokens": user_id, access_token, cookie_key,
 * cookie_value, expire_time); youzan/initToken gives a visitor a fresh guest token. Tokens last
 * EXPIRES seconds; expire_time is that lifetime, as the app reads it (seconds, then *1000).
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

public class YouzanApi {

    static final long EXPIRES = 7200;

    public YouzanApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("youzan/login", this::login);
        e.add("youzan/initToken", this::guest);
    }

    private static JsonObject token(String cookieValue) {
        return Json.obj("access_token", UUID.randomUUID().toString().replace("-", ""),
                "cookie_key", "open_cookie_" + UUID.randomUUID().toString().substring(0, 8),
                "cookie_value", cookieValue, "expire_time", EXPIRES);
    }

    /** user_id, sess_id -> the user's shop token (a new one once the old has expired). */
    private Object login(Call c) throws ApiException {
        Accounts.Account a = c.user();
        Store.Table t = c.store().table("youzan_tokens");
        synchronized (t) {
            JsonObject row = t.first(Store.eq("user_id", a.id));
            if (row == null || Json.num(row, "issued", 0) + EXPIRES <= Call.now()) {
                JsonObject fresh = token("user_" + a.id);
                fresh.addProperty("user_id", a.id);
                fresh.addProperty("issued", Call.now());
                row = t.upsert(Store.eq("user_id", a.id), fresh);
            }
            JsonObject out = row.deepCopy();
            out.remove("issued");
            out.remove("id");
            return out;
        }
    }

    /** A visitor's token. */
    private Object guest(Call c) {
        return token("guest");
    }
}
