/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): notice/* (the message
 * centre). System notices come from the seed's system_notices; the other kinds are rows of store
 * table "messages" (receiver_id = the receiver, kind, time, list_id and the fields the message
 * screens read, where user_id may name the one who acted; rows without receiver_id count user_id
 * as the receiver), written by the endpoints whose actions cause them. The mailbox lists the
 * system notices (notice/showSystemNoticeList, notice/showSystemNoticeOne). Comments on a user's
 * short videos come as the "shipin" kind, read from the video part's tables; the articles of the
 * doctors, centres and companies the user follows as the "follow" kind.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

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
            if ("shipin".equals(kind)) {
                videoComments(c, a, since, list);
            } else if ("follow".equals(kind)) {
                followedArticles(c, a, since, list);
            }
            out.add(kind, list);
        }
        return out;
    }

    /**
     * The "follow" kind (MyAttentionActivity's bean.DoctorArticle rows): the seed articles of the
     * doctors, centres and companies the user follows (FollowApi's "actor_follows"), each new from
     * when it was written or, if later, followed; list_id is the article, which the list opens.
     */
    private static void followedArticles(Call c, Accounts.Account a, long since, JsonArray into) {
        for (JsonObject f : c.store().table("actor_follows").find(Store.eq("user_id", a.id))) {
            for (JsonObject art : c.seed().rows("articles")) {
                int id = Json.integer(art, "article_id", 0);
                long time = Json.num(art, "article_time", 0);
                if (Json.integer(art, "actor_type", 0) != Json.integer(f, "actor_type", 0)
                        || Json.integer(art, "article_actor_id", 0) != Json.integer(f, "actor_id", 0)
                        || Math.max(time, Json.num(f, "time", 0)) <= since) {
                    continue;
                }
                JsonObject shown = RepositoryApi.article(c, art);
                JsonArray images = shown.getAsJsonArray("images");
                into.add(Json.obj("list_id", id, "type", 1, "article_id", id, "module", "article",
                        "article_img", images.size() > 0 ? images.get(0).getAsString() : "",
                        "article_title", Json.str(shown, "article_title"),
                        "article_summary", Json.str(shown, "article_summary", Json.str(shown, "article_title")),
                        "article_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000L)),
                        "article_author", Json.str(shown, "article_author"),
                        "comment_num", Json.integer(shown, "article_comment_num", 0),
                        "star_num", c.store().table("article_stars").count(Store.eq("article_id", id))));
            }
        }
    }

    /**
     * The "shipin" kind (MyMediaCommentActivity's MediaReply rows): others' comments on the user's
     * videos, read from what ShipinApi keeps ("videos", "shipin_comments"); list_id is the comment.
     */
    private static void videoComments(Call c, Accounts.Account a, long since, JsonArray into) {
        for (JsonObject m : c.store().table("shipin_comments", "comment_id").find(Store.ALL)) {
            JsonObject v = c.store().table("videos", "shipin_id").byId(Json.integer(m, "shipin_id", 0));
            Accounts.Account from = c.accounts().byId(Json.integer(m, "comment_user_id", 0));
            if (v == null || from == null || from.id == a.id || Json.integer(v, "user_id", 0) != a.id
                    || Json.num(m, "comment_time", 0) <= since) {
                continue;
            }
            into.add(Json.resolve(Json.obj("list_id", Json.integer(m, "comment_id", 0),
                    "comment_id", Json.integer(m, "comment_id", 0), "shipin_id", Json.integer(v, "shipin_id", 0),
                    "parent_id", Json.integer(m, "parent_id", 0), "comment_content", Json.str(m, "comment_content"),
                    "post", from.id, "post_name", Json.str(from.profile, "username"),
                    "post_avatar", Json.str(from.profile, "avatar"), "post_time", Json.num(m, "comment_time", 0),
                    "shipin_type", Json.integer(v, "shipin_type", 1), "shipin_time", Json.str(v, "shipin_time")),
                    c.base()));
        }
    }
}
