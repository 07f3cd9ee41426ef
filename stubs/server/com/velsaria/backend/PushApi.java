/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): push/* (ui.MainActivity
 * hands in the device's push token, per user when logged in, per app token otherwise; a
 * commit without a token is refused, so the app commits again once the push client id came).
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

public class PushApi {

    public PushApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("push/push_token_commit", this::userToken);
        e.add("push/app_push_commit", this::appToken);
    }

    /** user_id, sess_id, push_token, app_version, phone_type, token_status. */
    private Object userToken(Call c) throws ApiException {
        Accounts.Account a = c.user();
        c.required("push_token");
        synchronized (a) {
            a.pushToken = c.str("push_token");
        }
        c.store().table("push_tokens").upsert(Store.eq("user_id", a.id), row(c, a.id));
        return null;
    }

    /** app_token, push_token, app_version, phone_type, token_status. */
    private Object appToken(Call c) throws ApiException {
        c.required("push_token");
        c.store().table("push_tokens").upsert(
                Store.and(Store.eq("user_id", 0), Store.eq("app_token", c.str("app_token"))), row(c, 0));
        return null;
    }

    private static JsonObject row(Call c, int userId) {
        return Json.obj("user_id", userId, "app_token", c.str("app_token"), "push_token", c.str("push_token"),
                "app_version", c.str("app_version"), "phone_type", c.str("phone_type"),
                "token_status", c.integer("token_status", 0), "time", Call.now());
    }
}
