/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): notice/* (the message
 * centre). System notices come from the seed's system_notices; the other kinds are rows of store
 * table "messages" (receiver_id = the receiver, kind, time, list_id and the fields the message
 * screens read, where user_id may name the one who acted; rows without receiver_id count user_id
 * as the receiver), written by the endpoints whose actions cause them. The mailbox lists the
 * system notices (notice/showSystemNoticeList, notice/showSystemNoticeOne).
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
        e.add("notice/showSystemNoticeList", this::systemNotices);
        e.add("notice/showSystemNoticeOne", this::systemNotice);
    }

    /** MailboxActivity: page -> list of notices (notice_id, notice_title, notice_content, notice_time), newest first. */
    private Object systemNotices(Call c) {
        java.util.List<JsonObject> all = c.seed().rows("system_notices");
        java.util.Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject n : Store.page(all, c.page(), 10)) {
            list.add(Json.resolve(n, c.base()));
        }
        return Json.obj("list", list);
    }

    /** MailDetailActivity: notice_id -> the notice, or {} when there is no such notice. */
    private Object systemNotice(Call c) {
        JsonObject n = c.seed().find("system_notices", "notice_id", c.integer("notice_id", 0));
        return n == null ? new JsonObject() : Json.resolve(n, c.base());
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
            for (JsonObject m : c.store().table("messages", "list_id").find(Store.eq("kind", kind))) {
                int to = m.has("receiver_id") ? Json.integer(m, "receiver_id", 0) : Json.integer(m, "user_id", 0);
                if (to == a.id && Json.num(m, "time", 0) > since) {
                    JsonObject row = Json.resolve(m, c.base()).getAsJsonObject();
                    row.remove("receiver_id");
                    list.add(row);
                }
            }
            out.add(kind, list);
        }
        return out;
    }
}
