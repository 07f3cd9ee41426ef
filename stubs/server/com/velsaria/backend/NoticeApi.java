/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): notice/* (the message
 * centre). System notices come from the seed's system_notices; the other kinds are rows of store
 * table "messages" (user_id = the receiver, kind, time, list_id and the fields the message screens
 * read), written by the endpoints whose actions cause them.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class NoticeApi {

    /** The kinds a_mvp HomePresenter.httpGetMessage reads, in its order. */
    static final String[] KINDS = {"star", "follow", "article", "status", "activities", "hug", "despise", "shipin"};

    public NoticeApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("notice/myNewNews", this::newNews);
    }

    /**
     * timestamps (the now_time of the last fetch) -> data.now_time and one array per kind
     * (system, star, follow, article, status, activities, hug, despise, shipin) of what came
     * after it, each item with its list_id.
     */
    private Object newNews(Call c) throws ApiException {
        Accounts.Account a = c.user();
        long since = c.lng("timestamps", 0);
        JsonObject out = Json.obj("now_time", Call.now());
        JsonArray system = new JsonArray();
        for (JsonObject n : c.seed().rows("system_notices")) {
            if (Json.num(n, "notice_time", 0) > since) {
                system.add(Json.resolve(n, c.base()));
            }
        }
        out.add("system", system);
        for (String kind : KINDS) {
            JsonArray list = new JsonArray();
            for (JsonObject m : c.store().table("messages", "list_id").find(
                    Store.and(Store.eq("user_id", a.id), Store.eq("kind", kind)))) {
                if (Json.num(m, "time", 0) > since) {
                    list.add(Json.resolve(m, c.base()));
                }
            }
            out.add(kind, list);
        }
        return out;
    }
}
