/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): following doctors, dialysis
 * centres, companies and other users (user/setfollows) and the lists of what one follows
 * (user/followList). actor_type: 1 doctor (seed "doctors"), 2 dialysis centre (seed "sections"),
 * 3 company (seed "companies", rows with company_id, logo, company_name, company_type_name),
 * 4 another user. Follows of users are rows of store table "follows" (user_id, follow_user_id),
 * the table UserApi counts fans_num and follow_num from; the others are rows of store table
 * "actor_follows" (user_id, actor_type, actor_id, time). Other families ask isFollowing and fans.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FollowApi {

    public static final int DOCTOR = 1;
    public static final int SECTION = 2;
    public static final int COMPANY = 3;
    public static final int USER = 4;

    public FollowApi(BackendServer server) {
    }

    /** Other parts call these endpoints too: a family registered earlier keeps them. */
    public void register(Endpoints e) {
        if (e.find("v9", "user/setfollows") == null) {
            e.add("user/setfollows", this::setFollows);
        }
        if (e.find("v9", "user/followList") == null) {
            e.add("user/followList", this::followList);
        }
    }

    /** Whether account a (null for a guest) follows the actor. */
    public static boolean isFollowing(Call c, Accounts.Account a, int actorType, int actorId) {
        if (a == null) {
            return false;
        }
        if (actorType == USER) {
            return c.store().table("follows").count(Store.and(Store.eq("user_id", a.id),
                    Store.eq("follow_user_id", actorId))) > 0;
        }
        return c.store().table("actor_follows").count(Store.and(Store.eq("user_id", a.id),
                Store.eq("actor_type", actorType), Store.eq("actor_id", actorId))) > 0;
    }

    /** How many users follow the actor. */
    public static int fans(Call c, int actorType, int actorId) {
        if (actorType == USER) {
            return c.store().table("follows").count(Store.eq("follow_user_id", actorId));
        }
        return c.store().table("actor_follows").count(Store.and(Store.eq("actor_type", actorType),
                Store.eq("actor_id", actorId)));
    }

    /**
     * actor_type, actor_id, type ("follow" / "unfollow"; "取消关注" also unfollows) -> the new
     * state (follows 0/1; follow or unfollow true, as the search list reads) and the actor's fans.
     * Following twice keeps one row.
     */
    private Object setFollows(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int actorType = c.integer("actor_type", 0);
        int actorId = c.integer("actor_id", 0);
        if (actorId <= 0 || actor(c, actorType, actorId) == null) {
            throw new ApiException(ApiException.NOT_FOUND, "关注的对象不存在");
        }
        String type = c.str("type");
        boolean follow = !("unfollow".equals(type) || "取消关注".equals(type));
        if (actorType == USER && actorId == a.id) {
            throw new ApiException(ApiException.BAD_PARAM, "不能关注自己");
        }
        Store.Where mine = actorType == USER
                ? Store.and(Store.eq("user_id", a.id), Store.eq("follow_user_id", actorId))
                : Store.and(Store.eq("user_id", a.id), Store.eq("actor_type", actorType), Store.eq("actor_id", actorId));
        Store.Table table = c.store().table(actorType == USER ? "follows" : "actor_follows");
        if (follow) {
            JsonObject row = actorType == USER
                    ? Json.obj("user_id", a.id, "follow_user_id", actorId, "time", Call.now())
                    : Json.obj("user_id", a.id, "actor_type", actorType, "actor_id", actorId, "time", Call.now());
            table.upsert(mine, row);
        } else {
            table.remove(mine);
        }
        return Json.obj("follows", follow ? 1 : 0, follow ? "follow" : "unfollow", true,
                "fans", fans(c, actorType, actorId));
    }

    /**
     * type (1-4), page, nums (10), keywords (optional, matched against names, hospitals, places,
     * fields) -> data.list of what the user follows, newest follow first, in the shape each list
     * reads: bean.DoctorList, bean.Department, bean.Enterprise, bean.FriendItem.
     */
    private Object followList(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int type = c.integer("type", DOCTOR);
        int nums = Math.max(1, c.integer("nums", 10));
        String keywords = c.str("keywords").trim();
        List<JsonObject> rows = new ArrayList<>();
        if (type == USER) {
            for (JsonObject f : c.store().table("follows").findNewest(Store.eq("user_id", a.id))) {
                Accounts.Account other = c.accounts().byId(Json.integer(f, "follow_user_id", 0));
                if (other == null) {
                    continue;
                }
                JsonObject info = UserApi.userInfo(c, other);
                if (matches(info, keywords, "username", "introduce")) {
                    rows.add(Json.obj("user_id", other.id, "username", Json.str(info, "username"),
                            "avatar", Json.str(info, "avatar"), "introduce", Json.str(info, "introduce"),
                            "fans_num", Json.integer(info, "fans_num", 0), "has_follow", 1));
                }
            }
        } else {
            for (JsonObject f : c.store().table("actor_follows").findNewest(
                    Store.and(Store.eq("user_id", a.id), Store.eq("actor_type", type)))) {
                JsonObject item = actor(c, type, Json.integer(f, "actor_id", 0));
                if (item == null) {
                    continue;
                }
                JsonObject shown;
                if (type == DOCTOR) {
                    shown = DoctorApi.doctorItem(c, a, item);
                } else if (type == SECTION) {
                    shown = DoctorApi.sectionItem(c, item);
                } else {
                    shown = Json.resolveObj(item, c.base());
                }
                if (matches(item, keywords, "doctor_name", "section_name", "company_name", "company_type_name",
                        "hospital", "section_office", "province", "city", "good_field")) {
                    rows.add(shown);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.page(rows, c.page(), nums)) {
            list.add(row);
        }
        return Json.obj("list", list, "num", rows.size());
    }

    /** The seed row (or, for users, a stand-in object) of the actor; null when there is none. */
    static JsonObject actor(Call c, int actorType, int actorId) {
        switch (actorType) {
            case DOCTOR:
                return c.seed().find("doctors", "doctor_id", actorId);
            case SECTION:
                return c.seed().find("sections", "section_id", actorId);
            case COMPANY:
                return c.seed().find("companies", "company_id", actorId);
            case USER:
                return c.accounts().byId(actorId) == null ? null : Json.obj("user_id", actorId);
            default:
                return null;
        }
    }

    /** True when keywords is empty or found in one of the members (arrays: in any item). */
    static boolean matches(JsonObject row, String keywords, String... keys) {
        if (keywords == null || keywords.isEmpty()) {
            return true;
        }
        for (String key : keys) {
            JsonElement v = row.get(key);
            if (v == null || v.isJsonNull()) {
                continue;
            }
            if (v.isJsonArray()) {
                for (JsonElement item : v.getAsJsonArray()) {
                    if (item.isJsonPrimitive() && item.getAsString().contains(keywords)) {
                        return true;
                    }
                }
            } else if (v.isJsonPrimitive() && v.getAsString().contains(keywords)) {
                return true;
            }
        }
        return false;
    }
}
