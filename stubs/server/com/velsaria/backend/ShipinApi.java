/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): shipin/* (users' short
 * videos, the "find" tab). Videos are rows of store table "videos" in the bean.VideoWorks shape
 * (shipin_id, shipin_type, title, front_conver, play_num, star_num, shipin_time, location_lng,
 * location_lat, user_id, username, avatar) plus city_name and recommend (1 = official pick).
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShipinApi {

    static final int TAB_FOLLOW = 1;
    static final int TAB_HOT = 2;
    static final int TAB_CITY = 3;
    static final int PAGE_SIZE = 10;

    public ShipinApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("shipin/shiPinList", this::videos);
    }

    /**
     * a_mvp Follows/HotVideoWorks/CityVideoWord presenters: type (1 followed authors, 2 hot,
     * 3 same city), city_name, lat, lng, page -> data.list, data.addition_list (official picks,
     * shown when list is empty), data.yb_user_status (the identity-check state, as in
     * user/checkUserInfoFull), data.serverTime.
     */
    private Object videos(Call c) {
        Accounts.Account a = c.optionalUser();
        int type = c.integer("type", TAB_HOT);
        List<JsonObject> all = c.store().table("videos", "shipin_id").findNewest(Store.ALL);
        List<JsonObject> rows = new ArrayList<>();
        if (type == TAB_FOLLOW) {
            Set<String> followed = new HashSet<>();
            if (a != null) {
                for (JsonObject f : c.store().table("follows").find(Store.eq("user_id", a.id))) {
                    followed.add(Json.str(f, "follow_user_id"));
                }
            }
            for (JsonObject v : all) {
                if (followed.contains(Json.str(v, "user_id"))) {
                    rows.add(v);
                }
            }
        } else if (type == TAB_CITY) {
            String city = c.str("city_name");
            for (JsonObject v : all) {
                if (!city.isEmpty() && city.equals(Json.str(v, "city_name"))) {
                    rows.add(v);
                }
            }
        } else {
            rows.addAll(all);
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    return Integer.compare(Json.integer(y, "play_num", 0) + Json.integer(y, "star_num", 0),
                            Json.integer(x, "play_num", 0) + Json.integer(x, "star_num", 0));
                }
            });
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : Store.page(rows, c.page(), PAGE_SIZE)) {
            list.add(Json.resolve(v, c.base()));
        }
        JsonArray addition = new JsonArray();
        if (c.page() == 1) {
            for (JsonObject v : all) {
                if (Json.integer(v, "recommend", 0) == 1) {
                    addition.add(Json.resolve(v, c.base()));
                }
            }
        }
        return Json.obj("list", list, "addition_list", addition,
                "yb_user_status", a == null ? 0 : a.authStatus, "serverTime", Call.now());
    }
}
