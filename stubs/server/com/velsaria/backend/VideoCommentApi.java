/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): the reply thread of one
 * comment on a short video (VideoCommentListActivity, CommentListActivity opened from the video
 * screens): shipin/commentInfo, shipin/genPing and shipin/starCommentUser. They read the rows
 * ShipinApi keeps: store table "shipin_comments" (comment_id, shipin_id, parent_id: the comment a
 * reply belongs to, 0 for a comment on the video; pid: the reply it answers; comment_user_id,
 * comment_content, comment_time) and "shipin_comment_stars" (comment_id, user_id).
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class VideoCommentApi {

    static final int PAGE_SIZE = 10;

    public VideoCommentApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("shipin/commentInfo", this::info);
        e.add("shipin/genPing", this::replies);
        e.add("shipin/starCommentUser", this::likers);
    }

    private static JsonObject row(Call c) throws ApiException {
        JsonObject r = c.store().table("shipin_comments", "comment_id").byId(c.integer("comment_id", 0));
        if (r == null) {
            throw new ApiException(ApiException.NOT_FOUND, "评论不存在");
        }
        return r;
    }

    /** One comment (bean.VideoComments): writer, counts, is_star, and the reply it answers under "parent". */
    private static JsonObject out(Call c, JsonObject r, int me) {
        Store.Table comments = c.store().table("shipin_comments", "comment_id");
        Store.Table stars = c.store().table("shipin_comment_stars");
        int id = Json.integer(r, "comment_id", 0);
        int userId = Json.integer(r, "comment_user_id", 0);
        Accounts.Account u = c.accounts().byId(userId);
        JsonObject info = u == null ? new JsonObject() : UserApi.userInfo(c, u);
        JsonObject out = Json.obj("comment_id", id, "shipin_id", Json.integer(r, "shipin_id", 0),
                "comment_time", Json.num(r, "comment_time", 0),
                "comment_num", comments.count(Store.eq("parent_id", id)),
                "star_num", stars.count(Store.eq("comment_id", id)),
                "comment_content", Json.str(r, "comment_content"),
                "comment_user_id", userId, "comment_user", Json.str(info, "username"),
                "comment_user_avatar_thumb", Json.str(info, "avatar_thumb"), "comment_user_type", 0,
                "is_star", stars.count(Store.and(Store.eq("comment_id", id), Store.eq("user_id", me))) > 0 ? 1 : 0,
                "is_user", userId == me ? 1 : 0);
        int pid = Json.integer(r, "pid", 0);
        JsonObject answered = pid > 0 && pid != Json.integer(r, "parent_id", 0) ? comments.byId(pid) : null;
        if (answered != null) {
            Accounts.Account au = c.accounts().byId(Json.integer(answered, "comment_user_id", 0));
            out.add("parent", Json.obj("comment_user_id", Json.integer(answered, "comment_user_id", 0),
                    "comment_user", au == null ? "" : Json.str(UserApi.userInfo(c, au), "username"),
                    "comment_content", Json.str(answered, "comment_content")));
        } else {
            out.add("parent", new JsonArray());
        }
        return out;
    }

    /** comment_id -> data.comment. */
    private Object info(Call c) throws ApiException {
        return Json.obj("comment", out(c, row(c), ArticleApi.me(c)));
    }

    /** comment_id, page -> data.list, the replies in its thread, newest first. */
    private Object replies(Call c) throws ApiException {
        String id = Json.str(row(c), "comment_id");
        JsonArray list = new JsonArray();
        int me = ArticleApi.me(c);
        for (JsonObject r : Store.page(c.store().table("shipin_comments", "comment_id")
                .findNewest(Store.eq("parent_id", id)), c.page(), PAGE_SIZE)) {
            list.add(out(c, r, me));
        }
        return Json.obj("list", list);
    }

    /** comment_id, page, nums -> data.list of who starred it (bean.TotalLike). */
    private Object likers(Call c) throws ApiException {
        int id = Json.integer(row(c), "comment_id", 0);
        return Json.obj("list", ArticleApi.likers(c, c.store().table("shipin_comment_stars"), id));
    }
}
