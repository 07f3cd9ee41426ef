/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): activity/* (the operator's
 * events, sign-up with an SMS code) and what the event and health-service screens read beside
 * them: the area tree (application/findDistrict) and the health services
 * (application/getMedicalServices).
 *
 * Events come from seed "activities" (activity_id, activity_name, city_name, address,
 * poster_photo, limit_num, is_insurance 0 sign up / 1 sign up with name and ID card / 2 no
 * sign-up, hot, banner, activity_content, organiser fields activity_user*). Their dates are
 * given as start_day / end_day, days from today, so an event is "this week" or over whenever the
 * server runs; activity_status follows from them: 1 open, 2 going on, 3 over. Sign-ups are rows
 * of store table "activity_signups" (activity_id, user_id, mobile, realname, idcard_no, time).
 * Areas: seed "districts" (city_id, city_name, pid, has_child, namepath); services: seed
 * "medical_services" (service_id, ico_url, service_name, link_url).
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventApi {

    static final int OPEN = 1;
    static final int GOING_ON = 2;
    static final int OVER = 3;
    static final int PAGE_SIZE = 10;
    static final long DAY = 86400L;

    public EventApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("activity/getHotActivity", this::hot);
        e.add("activity/banner", this::banner);
        e.add("activity/activityList", this::list);
        e.add("activity/activityInfo", this::info);
        e.add("activity/interestedActivity", this::interested);
        e.add("activity/applyActivity", this::apply);
        if (e.find("v9", "activity/getUserActivity") == null) {
            e.add("activity/getUserActivity", this::mine);
        }
        if (e.find("v9", "application/findDistrict") == null) {
            e.add("application/findDistrict", this::districts);
        }
        e.add("application/getMedicalServices", c -> Json.obj("list", Json.resolveArr(c.seed().list("medical_services"), c.base())));
    }

    private static long today() {
        long now = Call.now();
        return now - now % DAY;
    }

    /** The event for viewer a, with its dates, status, sign-up count and has_joined. */
    static JsonObject event(Call c, JsonObject seed, Accounts.Account a) {
        JsonObject out = Json.resolveObj(seed, c.base());
        int id = Json.integer(seed, "activity_id", 0);
        long start = today() + Json.integer(seed, "start_day", 1) * DAY + 9 * 3600;
        long end = today() + Json.integer(seed, "end_day", 1) * DAY + 17 * 3600;
        long now = Call.now();
        out.addProperty("start_time", start);
        out.addProperty("end_time", end);
        out.addProperty("activity_status", now >= end ? OVER : now >= start ? GOING_ON : OPEN);
        out.addProperty("join_num", c.store().table("activity_signups").count(Store.eq("activity_id", id)));
        out.addProperty("has_joined", a != null && c.store().table("activity_signups").count(Store.and(
                Store.eq("activity_id", id), Store.eq("user_id", a.id))) > 0 ? 1 : 0);
        out.addProperty("poster_photo_thumb", Json.str(out, "poster_photo"));
        out.addProperty("activity_share_url", c.base() + "/page/about?activity_id=" + id);
        int organiser = Json.integer(seed, "activity_user_id", 0);
        int type = Json.integer(seed, "activity_user_type", 0);
        out.addProperty("has_follow", type > 0 && FollowApi.isFollowing(c, a, type, organiser) ? 1 : 0);
        out.addProperty("activity_user_fans", type > 0 ? FollowApi.fans(c, type, organiser) : 0);
        return out;
    }

    private static JsonArray events(Call c, List<JsonObject> rows) {
        Accounts.Account a = c.optionalUser();
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            list.add(event(c, r, a));
        }
        return list;
    }

    /** FriendActionActivity: city_name -> the hot events not over yet, that city's first. */
    private Object hot(Call c) {
        String city = c.str("city_name");
        List<JsonObject> here = new ArrayList<>();
        List<JsonObject> elsewhere = new ArrayList<>();
        for (JsonObject r : c.seed().rows("activities")) {
            if (Json.integer(r, "hot", 0) == 1 && Json.integer(r, "end_day", 1) >= 0) {
                (city.equals(Json.str(r, "city_name")) ? here : elsewhere).add(r);
            }
        }
        here.addAll(elsewhere);
        return Json.obj("list", events(c, here));
    }

    /** FriendActionActivity's pager: the events marked banner. */
    private Object banner(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : c.seed().rows("activities")) {
            if (Json.integer(r, "banner", 0) == 1) {
                rows.add(r);
            }
        }
        return Json.obj("list", events(c, rows));
    }

    /** ActionActivity: type 1 in city_name, 2 starting within seven days, 3 all; page. */
    private Object list(Call c) {
        int type = c.integer("type", 3);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : c.seed().rows("activities")) {
            int startDay = Json.integer(r, "start_day", 1);
            if ((type == 1 && !c.str("city_name").equals(Json.str(r, "city_name")))
                    || (type == 2 && (startDay < 0 || startDay > 7))) {
                continue;
            }
            rows.add(r);
        }
        return Json.obj("list", events(c, Store.page(rows, c.page(), PAGE_SIZE)));
    }

    private static JsonObject seedEvent(Call c) throws ApiException {
        JsonObject r = c.seed().find("activities", "activity_id", c.integer("activity_id", 0));
        if (r == null) {
            throw new ApiException(ApiException.NOT_FOUND, "活动不存在");
        }
        return r;
    }

    /** ActionDetailActivity: activity_id -> the event with its organiser. */
    private Object info(Call c) throws ApiException {
        return event(c, seedEvent(c), c.optionalUser());
    }

    /** ActionDetailOneFragment: activity_id -> other events not over, the same city's first. */
    private Object interested(Call c) {
        int id = c.integer("activity_id", 0);
        JsonObject self = c.seed().find("activities", "activity_id", id);
        String city = self == null ? "" : Json.str(self, "city_name");
        List<JsonObject> here = new ArrayList<>();
        List<JsonObject> elsewhere = new ArrayList<>();
        for (JsonObject r : c.seed().rows("activities")) {
            if (Json.integer(r, "activity_id", 0) != id && Json.integer(r, "end_day", 1) >= 0) {
                (city.equals(Json.str(r, "city_name")) ? here : elsewhere).add(r);
            }
        }
        here.addAll(elsewhere);
        return Json.obj("list", events(c, here));
    }

    /**
     * ActionSignUpActivity / IdCradInfoCommitActivity: activity_id, mobile, mobile_code,
     * mobile_code_sess (the SMS session), realname and idcard_no for events that need them ->
     * result true; result false with "stauts" (the app's spelling) 1 over, 2 going on, 3 full.
     * A wrong code or a second sign-up is refused.
     */
    private Object apply(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject e = event(c, seedEvent(c), a);
        int id = Json.integer(e, "activity_id", 0);
        if (Json.integer(e, "is_insurance", 0) == 2) {
            throw new ApiException(ApiException.BAD_PARAM, "该活动无需报名");
        }
        String mobile = UserApi.mobile(c);
        c.accounts().checkCode(mobile, c.str("mobile_code"), c.str("mobile_code_sess"));
        int status = Json.integer(e, "activity_status", OPEN);
        int limit = Json.integer(e, "limit_num", 0);
        if (status != OPEN) {
            return Json.obj("result", false, "stauts", status == OVER ? 1 : 2);
        }
        if (limit > 0 && Json.integer(e, "join_num", 0) >= limit) {
            return Json.obj("result", false, "stauts", 3);
        }
        if (Json.integer(e, "has_joined", 0) == 1) {
            throw new ApiException(ApiException.ALREADY_DONE, "您已报名");
        }
        String name = c.str("realname").trim();
        String idCard = c.str("idcard_no").trim();
        if (Json.integer(e, "is_insurance", 0) == 1 && (name.isEmpty() || !idCard.matches("\\d{17}[\\dXx]"))) {
            throw new ApiException(ApiException.BAD_PARAM, "请填写正确的姓名和身份证号");
        }
        c.store().table("activity_signups").insert(Json.obj("activity_id", id, "user_id", a.id,
                "mobile", mobile, "realname", name, "idcard_no", idCard, "time", Call.now()));
        return Json.obj("result", true);
    }

    /** MyActionActivity: the events one signed up for; page. */
    private Object mine(Call c) throws ApiException {
        Accounts.Account a = c.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : c.store().table("activity_signups").findNewest(Store.eq("user_id", a.id))) {
            JsonObject r = c.seed().find("activities", "activity_id", Json.integer(s, "activity_id", 0));
            if (r != null) {
                rows.add(r);
            }
        }
        return Json.obj("list", events(c, Store.page(rows, c.page(), PAGE_SIZE)));
    }

    /** SelectLocationActivity / SelectCityActivity / AreaActivity: pid (0: provinces) -> its areas. */
    private Object districts(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject d : c.seed().rows("districts")) {
            if (Json.integer(d, "pid", -1) == c.integer("pid", 0)) {
                list.add(d);
            }
        }
        return Json.obj("list", list);
    }
}
