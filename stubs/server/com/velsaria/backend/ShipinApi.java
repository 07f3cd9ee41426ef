/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): shipin/* (users' short
 * videos and photo posts, the Friends tab) and what the video part reads beside them: authors'
 * profiles and works (user/lookUserData, user/lookUserShipin), the identity check
 * (user/getAuthInfo, user/postAuthInfo), reports and background music.
 * Videos are rows of store table "videos" in the bean.VideoWorks / VideoInfo shape (shipin_id,
 * shipin_type 1 video / 2 photo, title, front_conver, video_url, attribute "HxW", play_num,
 * star_num, shipin_time, location_lng, location_lat, user_id, username, avatar) plus city_name
 * and recommend (1 = official pick, set by the operator); the author's name and avatar are
 * taken from the account when answering. Comments ("shipin_comments"), stars, collections,
 * comment stars, reports and identity submissions ("auth_info") are stored per user; follows
 * ("follows": user_id, follow_user_id) are GroupApi's and read here.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

    /** shiPingInfo's answer for a post that no longer exists (ShortVideoDetailPresenter shows its lost view). */
    static final int VIDEO_GONE = 170001;

    public void register(Endpoints e) {
        e.add("shipin/shiPinList", this::videos);
        e.add("shipin/shiPingInfo", this::videoInfo);
        e.add("shipin/pingLun", this::comments);
        e.add("shipin/commentShipin", this::comment);
        e.add("shipin/deleteComment", this::deleteComment);
        e.add("shipin/setCommentStar", this::starComment);
        e.add("shipin/setShipinStar", this::star);
        e.add("shipin/setShipinCollect", this::collect);
        e.add("shipin/postShipin", this::post);
        e.add("shipin/delShipin", this::delete);
        e.add("user/lookUserData", this::author);
        e.add("user/lookUserShipin", this::authorWorks);
        e.add("user/getAuthInfo", this::authInfo);
        e.add("user/postAuthInfo", this::postAuthInfo);
        e.add("application/getReportValue", this::reportValues);
        e.add("application/postReport", this::report);
        e.add("application/yinping", this::music);
        // Following an author (v9 group/followUser) is answered by GroupApi, in table "follows".
    }

    /**
     * a_mvp Follows/HotVideoWorks/CityVideoWord presenters: type (1 followed authors, 2 hot,
     * 3 same city), city_name, lat, lng, page -> data.list, data.addition_list (official picks,
     * shown when list is empty), data.yb_user_status (the identity-check state, as in
     * user/checkUserInfoFull; a guest counts as not checked), data.serverTime. Only users whose
     * check was submitted (0) or passed (1) get the feeds; others get the official picks only,
     * and a refused user (2) nothing. City rows carry juli, the distance from lat/lng.
     */
    private Object videos(Call c) {
        Accounts.Account a = c.optionalUser();
        int status = a == null ? 3 : a.authStatus;
        int type = c.integer("type", TAB_HOT);
        List<JsonObject> all = c.store().table("videos", "shipin_id").findNewest(Store.ALL);
        List<JsonObject> rows = new ArrayList<>();
        if (status != 0 && status != 1) {
            // no feed before the identity check is submitted
        } else if (type == TAB_FOLLOW) {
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
            JsonObject out = work(c, v);
            if (type == TAB_CITY) {
                out.addProperty("juli", distance(c.dbl("lat", 0), c.dbl("lng", 0),
                        Json.str(v, "location_lat"), Json.str(v, "location_lng")));
            }
            list.add(out);
        }
        JsonArray addition = new JsonArray();
        if (c.page() == 1 && status != 2) {
            for (JsonObject v : all) {
                if (Json.integer(v, "recommend", 0) == 1) {
                    addition.add(work(c, v));
                }
            }
        }
        return Json.obj("list", list, "addition_list", addition,
                "yb_user_status", status, "serverTime", Call.now());
    }

    // ---- one post ---------------------------------------------------------------------------

    /** A videos row as the app reads it, with its author's current name and avatar. */
    private static JsonObject work(Call c, JsonObject v) {
        JsonObject out;
        synchronized (c.store().table("videos", "shipin_id")) {
            out = v.deepCopy();
        }
        Accounts.Account author = c.accounts().byId(Json.integer(v, "user_id", 0));
        if (author != null) {
            JsonObject info = UserApi.userInfo(c, author);
            out.addProperty("username", Json.str(info, "username"));
            out.addProperty("avatar", Json.str(info, "avatar_thumb"));
        }
        return Json.resolveObj(out, c.base());
    }

    private static JsonObject video(Call c) throws ApiException {
        JsonObject v = c.store().table("videos", "shipin_id").byId(c.integer("shipin_id", 0));
        if (v == null) {
            throw new ApiException(VIDEO_GONE, "该作品已被删除");
        }
        return v;
    }

    /** "1.2km" or "800m" between the asking user and where the post was made; "" when unknown. */
    static String distance(double lat, double lng, String toLat, String toLng) {
        double lat2;
        double lng2;
        try {
            lat2 = Double.parseDouble(toLat);
            lng2 = Double.parseDouble(toLng);
        } catch (NumberFormatException e) {
            return "";
        }
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        long m = Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
        return m < 1000 ? m + "m" : String.format("%.1fkm", m / 1000.0);
    }

    /**
     * ShortVideoDetailPresenter (read with "code" == 0): shipin_id -> data.shipin (bean.VideoInfo:
     * the row plus comment_num, has_star, has_collect, has_follows, is_user, share_url,
     * serverTime) and data.comment (the first page of comments). Counts a play. A post that is
     * gone answers code 170001 with data.msg.
     */
    private Object videoInfo(Call c) throws ApiException {
        JsonObject v = video(c);
        Accounts.Account a = c.optionalUser();
        int id = Json.integer(v, "shipin_id", 0);
        synchronized (c.store().table("videos", "shipin_id")) {
            v.addProperty("play_num", Json.integer(v, "play_num", 0) + 1);
        }
        JsonObject out = work(c, v);
        int me = a == null ? 0 : a.id;
        out.addProperty("comment_num", c.store().table("shipin_comments", "comment_id")
                .count(Store.and(Store.eq("shipin_id", id), Store.eq("parent_id", 0))));
        out.addProperty("has_star", c.store().table("shipin_stars")
                .count(Store.and(Store.eq("shipin_id", id), Store.eq("user_id", me))) > 0 ? 1 : 0);
        out.addProperty("has_collect", c.store().table("shipin_collects")
                .count(Store.and(Store.eq("shipin_id", id), Store.eq("user_id", me))) > 0 ? 1 : 0);
        out.addProperty("has_follows", c.store().table("follows")
                .count(Store.and(Store.eq("user_id", me), Store.eq("follow_user_id", Json.str(v, "user_id")))) > 0 ? 1 : 0);
        out.addProperty("is_user", me == Json.integer(v, "user_id", -1) ? 1 : 0);
        out.addProperty("share_url", c.base() + "/page/video_share?shipin_id=" + id);
        out.addProperty("serverTime", Call.now());
        return Json.obj("shipin", out, "comment", commentPage(c, id, 1, me));
    }

    // ---- comments ---------------------------------------------------------------------------

    /** One page (10, newest first) of a post's comments in the bean.VideoComment shape. */
    private static JsonArray commentPage(Call c, int shipinId, int page, int me) {
        List<JsonObject> rows = c.store().table("shipin_comments", "comment_id")
                .findNewest(Store.and(Store.eq("shipin_id", shipinId), Store.eq("parent_id", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(rows, page, PAGE_SIZE)) {
            list.add(commentOut(c, r, me));
        }
        return list;
    }

    private static JsonObject commentOut(Call c, JsonObject r, int me) {
        int id = Json.integer(r, "comment_id", 0);
        int userId = Json.integer(r, "comment_user_id", 0);
        Accounts.Account u = c.accounts().byId(userId);
        JsonObject info = u == null ? new JsonObject() : UserApi.userInfo(c, u);
        return Json.obj("comment_id", id,
                "shipin_id", Json.integer(r, "shipin_id", 0),
                "comment_time", Json.num(r, "comment_time", 0),
                "comment_num", c.store().table("shipin_comments", "comment_id").count(Store.eq("parent_id", id)),
                "star_num", c.store().table("shipin_comment_stars").count(Store.eq("comment_id", id)),
                "comment_content", Json.str(r, "comment_content"),
                "comment_user_id", userId,
                "comment_user", Json.str(info, "username"),
                "comment_user_avatar", Json.str(info, "avatar"),
                "comment_user_avatar_thumb", Json.str(info, "avatar_thumb"),
                "is_star", c.store().table("shipin_comment_stars")
                        .count(Store.and(Store.eq("comment_id", id), Store.eq("user_id", me))) > 0 ? 1 : 0,
                "is_user", userId == me ? 1 : 0,
                "parentComment", null);
    }

    /** ShortVideoDetailPresenter.httpLoadMoreCommentList: shipin_id, page -> data.list. */
    private Object comments(Call c) throws ApiException {
        JsonObject v = video(c);
        Accounts.Account a = c.optionalUser();
        return Json.obj("list", commentPage(c, Json.integer(v, "shipin_id", 0), c.page(), a == null ? 0 : a.id));
    }

    /**
     * VideoDetailFragment and the reply screens: shipin_id, comment_content, and for a reply
     * comment_id (the comment answered) and pid -> data: the new comment (bean.VideoComment).
     */
    private Object comment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject v = video(c);
        String text = c.required("comment_content");
        JsonObject row = Json.obj("shipin_id", Json.integer(v, "shipin_id", 0),
                "parent_id", Math.max(0, c.integer("comment_id", 0)),
                "pid", Math.max(0, c.integer("pid", 0)),
                "comment_user_id", a.id, "comment_content", text, "comment_time", Call.now());
        c.store().table("shipin_comments", "comment_id").insert(row);
        return commentOut(c, row, a.id);
    }

    /** ShortVideoCommentAdapter: comment_id of one's own comment -> removed with its replies. */
    private Object deleteComment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        Store.Table t = c.store().table("shipin_comments", "comment_id");
        JsonObject r = t.byId(c.integer("comment_id", 0));
        if (r == null) {
            throw new ApiException(ApiException.NOT_FOUND, "评论不存在");
        }
        if (Json.integer(r, "comment_user_id", 0) != a.id) {
            throw new ApiException(ApiException.BAD_PARAM, "只能删除自己的评论");
        }
        String id = Json.str(r, "comment_id");
        t.remove(Store.eq("comment_id", id));
        t.remove(Store.eq("parent_id", id));
        c.store().table("shipin_comment_stars").remove(Store.eq("comment_id", id));
        return null;
    }

    /** ShortVideoCommentAdapter: comment_id, type 1 star / 2 take it back. */
    private Object starComment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int id = c.integer("comment_id", 0);
        if (c.store().table("shipin_comments", "comment_id").byId(id) == null) {
            throw new ApiException(ApiException.NOT_FOUND, "评论不存在");
        }
        mark(c.store().table("shipin_comment_stars"), Store.and(Store.eq("comment_id", id), Store.eq("user_id", a.id)),
                Json.obj("comment_id", id, "user_id", a.id, "time", Call.now()), c.integer("type", 1) == 1);
        return Json.obj("result", true); // VideoCommentListActivity reads data.result
    }

    // ---- stars and collections -----------------------------------------------------------------

    /** Adds the row unless one matches (on), or removes the matching rows (off). */
    static void mark(Store.Table t, Store.Where where, JsonObject row, boolean on) {
        synchronized (t) {
            if (!on) {
                t.remove(where);
            } else if (t.first(where) == null) {
                t.insert(row);
            }
        }
    }

    /** ShortVideoDetailActivity / VideoDetailFragment: shipin_id, type 1 star / 2 take it back. */
    private Object star(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject v = video(c);
        int id = Json.integer(v, "shipin_id", 0);
        Store.Table stars = c.store().table("shipin_stars");
        mark(stars, Store.and(Store.eq("shipin_id", id), Store.eq("user_id", a.id)),
                Json.obj("shipin_id", id, "user_id", a.id, "time", Call.now()), c.integer("type", 1) == 1);
        int count = stars.count(Store.eq("shipin_id", id));
        c.store().table("videos", "shipin_id").update(Store.eq("shipin_id", id), Json.obj("star_num", count));
        return Json.obj("star_num", count);
    }

    /** VideoDetailFragment: shipin_id, type 1 collect / 2 uncollect. */
    private Object collect(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int id = Json.integer(video(c), "shipin_id", 0);
        mark(c.store().table("shipin_collects"), Store.and(Store.eq("shipin_id", id), Store.eq("user_id", a.id)),
                Json.obj("shipin_id", id, "user_id", a.id, "time", Call.now()), c.integer("type", 1) == 1);
        return null;
    }

    // ---- publishing -------------------------------------------------------------------------

    /**
     * record.PublishActivity, after its uploads through the OSS stand-in: shipin_type (1 video,
     * 2 photo), attribute, front_conver, video_url, title, province, city, district, lng, lat ->
     * data.shipin_id, data.share_url. Addresses of uploaded keys are kept as this server's own
     * (the stand-in serves stored keys at /<key>).
     */
    private Object post(Call c) throws ApiException {
        Accounts.Account a = c.user();
        if (a.authStatus != 1) {
            throw new ApiException(ApiException.BAD_PARAM, "未通过友伴信息认证无法发布");
        }
        int type = c.integer("shipin_type", 0);
        if (type != 1 && type != 2) {
            throw ApiException.badParam("shipin_type");
        }
        JsonObject row = Json.obj("shipin_type", type,
                "title", c.required("title"),
                "front_conver", stored(c.required("front_conver")),
                "video_url", stored(c.required("video_url")),
                "attribute", c.str("attribute"),
                "play_num", 0, "star_num", 0, "shipin_time", Call.now(),
                "location_lng", c.str("lng"), "location_lat", c.str("lat"),
                "province", c.str("province"), "city_name", c.str("city"), "district", c.str("district"),
                "user_id", a.id, "recommend", 0);
        c.store().table("videos", "shipin_id").insert(row);
        int id = Json.integer(row, "shipin_id", 0);
        return Json.obj("shipin_id", id, "share_url", c.base() + "/page/video_share?shipin_id=" + id);
    }

    /** "http://any.host/2018/1/2/key.png" -> "{base}/2018/1/2/key.png". */
    private static String stored(String url) {
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return path < 0 ? url : "{base}" + url.substring(path);
    }

    /** ShortVideoDetailActivity: shipin_id of one's own post -> removed with what hangs on it. */
    private Object delete(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject v = video(c);
        if (Json.integer(v, "user_id", 0) != a.id) {
            throw new ApiException(ApiException.BAD_PARAM, "只能删除自己的作品");
        }
        String id = Json.str(v, "shipin_id");
        c.store().table("videos", "shipin_id").remove(Store.eq("shipin_id", id));
        c.store().table("shipin_comments", "comment_id").remove(Store.eq("shipin_id", id));
        c.store().table("shipin_stars").remove(Store.eq("shipin_id", id));
        c.store().table("shipin_collects").remove(Store.eq("shipin_id", id));
        return null;
    }

    // ---- authors ----------------------------------------------------------------------------

    /**
     * VideoAuthorDetailPresenter: look_id -> the author's public profile (bean.VideoAuthorInfo:
     * username, avatar, avatar_thumb, gender, illness, birthdate, address, introduce, ...).
     */
    private Object author(Call c) throws ApiException {
        Accounts.Account u = c.accounts().byId(c.integer("look_id", 0));
        if (u == null) {
            throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
        }
        JsonObject info = UserApi.userInfo(c, u);
        for (String privateKey : new String[]{"mobile", "invite_code", "score", "health_currency", "last_login_time"}) {
            info.remove(privateKey);
        }
        // VideoAuthorInfo reads gender as a number (1 male, 2 female).
        info.addProperty("gender", Json.integer(info, "user_gender", 0));
        return info;
    }

    /** FriendWorksPresenter: look_id, page -> data.list of that author's posts, newest first. */
    private Object authorWorks(Call c) {
        List<JsonObject> rows = c.store().table("videos", "shipin_id")
                .findNewest(Store.eq("user_id", c.integer("look_id", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject v : Store.page(rows, c.page(), PAGE_SIZE)) {
            list.add(work(c, v));
        }
        return Json.obj("list", list, "serverTime", Call.now());
    }

    // ---- identity check ---------------------------------------------------------------------

    /**
     * PerfectHealthFilePresenter: data.user (bean.AuthInfo: username, gender, birthday, address,
     * clinical, hospital, images, remark). Before a first submission it is filled from the
     * profile; remark lists the fields a refusal asked to correct.
     */
    private Object authInfo(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject sent = c.store().table("auth_info").first(Store.eq("user_id", a.id));
        if (sent != null) {
            synchronized (c.store().table("auth_info")) {
                return Json.obj("user", sent.deepCopy());
            }
        }
        JsonObject p = UserApi.userInfo(c, a);
        return Json.obj("user", Json.obj("username", Json.str(p, "username"),
                "gender", Json.integer(p, "user_gender", 0), "birthday", Json.str(p, "birthdate"),
                "address", Json.str(p, "address"), "clinical", Json.str(p, "illness"),
                "hospital", Json.str(p, "hospital"), "images", new JsonArray(), "remark", new JsonArray()));
    }

    /**
     * PerfectHealthFileSecondActivity: username, gender, birthday, address, clinical, hospital,
     * images (addresses joined by "@@", uploaded through the OSS stand-in first). Puts the check
     * under review (0) until the operator decides.
     */
    private Object postAuthInfo(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonArray images = new JsonArray();
        for (String url : c.required("images").split("@@")) {
            if (!url.trim().isEmpty()) {
                images.add(url.trim());
            }
        }
        JsonObject row = Json.obj("user_id", a.id, "username", c.required("username"),
                "gender", c.integer("gender", 0), "birthday", c.required("birthday"),
                "address", c.required("address"), "clinical", c.required("clinical"),
                "hospital", c.required("hospital"), "images", images, "remark", new JsonArray(),
                "time", Call.now());
        c.store().table("auth_info").upsert(Store.eq("user_id", a.id), row);
        synchronized (c.accounts()) {
            a.authStatus = 0;
        }
        return Json.obj("result", true);
    }

    // ---- reports and music --------------------------------------------------------------------

    /** PersonReportActivity: type (2 a post) -> data.list of reasons, from seed "report_values". */
    private Object reportValues(Call c) {
        JsonElement reasons = c.seed().obj("report_values").get(c.str("type", "2"));
        return Json.obj("list", reasons != null && reasons.isJsonArray() ? reasons : new JsonArray());
    }

    /** PersonReportActivity (read with "code" == 0): type, type_id, content -> data.result true. */
    private Object report(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int type = c.integer("type", 0);
        int typeId = c.integer("type_id", 0);
        if (type == 2 && c.store().table("videos", "shipin_id").byId(typeId) == null) {
            throw new ApiException(VIDEO_GONE, "该作品已被删除");
        }
        c.store().table("reports").insert(Json.obj("user_id", a.id, "type", type, "type_id", typeId,
                "content", c.required("content"), "time", Call.now()));
        return Json.obj("result", true);
    }

    /** PhotoAlbumFragment / VideoRecordFragemnt: data.list of bean.Music from seed "music". */
    private Object music(Call c) {
        return Json.obj("list", Json.resolveArr(c.seed().list("music"), c.base()));
    }
}
