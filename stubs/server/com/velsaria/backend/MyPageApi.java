/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): group/getOtherUserInfo,
 * the head of one's own posts page (activity.personal.my.MyStatusActivity): the user's name,
 * avatar, introduction, posts (store table "group_posts", see GroupApi), fans and follows (the
 * shared "follows" table: user_id follows follow_user_id).
 */
package com.velsaria.backend;

import com.google.gson.JsonObject;

public class MyPageApi {

    public MyPageApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("group/getOtherUserInfo", this::userHead);
    }

    /**
     * other_id -> user_id, username, avatar, introduce, background_image, status_num, fans_num,
     * follows_num, has_follow (whether the caller follows that user) (bean.FriendItem keys).
     */
    private Object userHead(Call c) throws ApiException {
        Accounts.Account viewer = c.user();
        Accounts.Account u = c.accounts().byId(c.integer("other_id", viewer.id));
        if (u == null) {
            throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
        }
        JsonObject info = UserApi.userInfo(c, u);
        boolean follows = c.store().table("follows").count(Store.and(Store.eq("user_id", viewer.id),
                Store.eq("follow_user_id", u.id))) > 0;
        return Json.obj("user_id", u.id, "username", Json.str(info, "username"), "avatar", Json.str(info, "avatar"),
                "introduce", Json.str(info, "user_intro"), "background_image", "",
                "status_num", c.store().table("group_posts", "status_id").count(Store.eq("user_id", u.id)),
                "fans_num", Json.integer(info, "fans_num", 0), "follows_num", Json.integer(info, "follow_num", 0),
                "has_follow", follows ? 1 : 0);
    }
}
