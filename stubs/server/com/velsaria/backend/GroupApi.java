/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): group/* (circles, their
 * posts, comments, hugs/likes/despises, following users) and the user pages the circle screens
 * read (user/lookUserInfo, user/lookUserFans, user/lookUserFollows).
 *
 * Circles are the operator's: seed "circles" (group_id, group_name, group_image, cat_id, cat_name,
 * group_intro, intro, group_star_type 1 hug / 2 like+despise, general_rules, status_rules).
 * Stored per user: memberships ("group_members": group_id, user_id), posts ("group_posts",
 * status_id, group_id, user_id, status_content, status_type 1 text / 2 pictures / 3 video,
 * status_imgs [{url}], status_time, status_top, status_elite, status_share_num), marks on posts
 * ("group_post_marks": status_id, user_id, type 1 like / 2 despise / 3 hug), comments
 * ("group_comments": comment_id, status_id, user_id, comment_content, comment_time, root_id = the
 * first-level comment a reply belongs to or 0, pid = the comment it answers), comment likes
 * ("group_comment_stars") and follows of users (the shared "follows": user_id, follow_user_id).
 * Likes, hugs, despises and comments on someone's post leave a row in "messages" for its author
 * (see NoticeApi), which the message centre fetches.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GroupApi {

    /** getStatusInfo's answer for a post that no longer exists (ShareDetailActivity tests 160000). */
    static final int POST_GONE = 160000;
    static final int PAGE_SIZE = 10;
    /** How many circles and users the hub suggests at a time ("换一换" shows the next ones). */
    static final int SUGGEST = 3;

    static final int LIKE = 1;
    static final int DESPISE = 2;
    static final int HUG = 3;

    private int circleTurn;
    private int userTurn;

    public GroupApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("group/getUserGroup", this::userGroups);
        e.add("group/getUsers", this::users);
        e.add("group/userJoinGroup", c -> join(c, true));
        e.add("group/userExitGroup", c -> join(c, false));
        e.add("group/getGroupInfo", this::groupInfo);
        e.add("group/getGroupStatusList", c -> groupPosts(c, false));
        e.add("group/getGroupTopStatusList", c -> groupPosts(c, true));
        e.add("group/search", this::search);
        e.add("group/postStatus", this::post);
        e.add("group/addStatusToGroups", this::postToGroups);
        e.add("group/deleteStatus", this::deletePost);
        e.add("group/getStatusInfo", this::postInfo);
        e.add("group/setStatusStar", this::mark);
        e.add("group/addStatusShareNum", this::shared);
        e.add("group/commentStatus", this::comment);
        e.add("group/statusCommentList", this::comments);
        e.add("group/commentDetail", this::commentDetail);
        e.add("group/CommentToList", this::replies);
        e.add("group/setCommentStar", this::starComment);
        e.add("group/starCommentUser", this::commentLikers);
        e.add("group/deleteComment", this::deleteComment);
        e.add("group/followUser", c -> follow(c, true));
        e.add("group/unfollowUser", c -> follow(c, false));
        e.add("group/getOtherUserGroup", this::otherGroups);
        e.add("group/getOtherUserStatus", this::otherPosts);
        e.add("user/lookUserInfo", this::lookUser);
        if (e.find("v1", "user/lookUserFans") == null) {
            e.add("user/lookUserFans", c -> lookFollows(c, true));
        }
        if (e.find("v1", "user/lookUserFollows") == null) {
            e.add("user/lookUserFollows", c -> lookFollows(c, false));
        }
    }

    // ---- circles ------------------------------------------------------------------------------

    static JsonObject circle(Call c, int groupId) {
        JsonObject g = c.seed().find("circles", "group_id", groupId);
        return g == null ? null : Json.resolveObj(g, c.base());
    }

    static boolean isMember(Call c, int userId, int groupId) {
        return c.store().table("group_members").count(Store.and(Store.eq("group_id", groupId),
                Store.eq("user_id", userId))) > 0;
    }

    /** A circle in the keys CircleItem, Groups and the circle page read, for viewer a (null: guest). */
    static JsonObject circleJson(Call c, JsonObject g, Accounts.Account a) {
        int id = Json.integer(g, "group_id", 0);
        JsonObject out = Json.resolveObj(g, c.base());
        long dayStart = Call.now() - Call.now() % 86400;
        int today = 0;
        List<JsonObject> posts = c.store().table("group_posts", "status_id").find(Store.eq("group_id", id));
        for (JsonObject p : posts) {
            if (Json.num(p, "status_time", 0) >= dayStart) {
                today++;
            }
        }
        out.addProperty("joined", a != null && isMember(c, a.id, id) ? 1 : 0);
        out.addProperty("status_num", posts.size());
        out.addProperty("today_status_num", today);
        out.addProperty("user_num", c.store().table("group_members").count(Store.eq("group_id", id)));
        out.addProperty("group_avatar", Json.str(out, "group_image"));
        out.addProperty("group_thumb_avatar", Json.str(out, "group_image"));
        return out;
    }

    /** CircleGroupsActivity and ShareCricleActivity: type 1 the user's circles, 3 suggested ones. */
    private Object userGroups(Call c) throws ApiException {
        Accounts.Account a = c.integer("type", 1) == 3 ? c.optionalUser() : c.user();
        JsonArray list = new JsonArray();
        if (c.integer("type", 1) == 3) {
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject g : c.seed().rows("circles")) {
                if (a == null || !isMember(c, a.id, Json.integer(g, "group_id", 0))) {
                    others.add(g);
                }
            }
            int from;
            synchronized (this) {
                from = others.isEmpty() ? 0 : (circleTurn++ * SUGGEST) % others.size();
            }
            for (int i = 0; i < Math.min(SUGGEST, others.size()); i++) {
                list.add(circleJson(c, others.get((from + i) % others.size()), a));
            }
        } else {
            for (JsonObject m : c.store().table("group_members").find(Store.eq("user_id", a.id))) {
                JsonObject g = c.seed().find("circles", "group_id", Json.integer(m, "group_id", 0));
                if (g != null) {
                    list.add(circleJson(c, g, a));
                }
            }
        }
        return Json.obj("list", list);
    }

    /** group_id -> result true when it changed (joined / left), false when it was so already. */
    private Object join(Call c, boolean in) throws ApiException {
        Accounts.Account a = c.user();
        int id = c.integer("group_id", 0);
        if (circle(c, id) == null) {
            throw new ApiException(ApiException.NOT_FOUND, "圈子不存在");
        }
        Store.Table t = c.store().table("group_members");
        Store.Where where = Store.and(Store.eq("group_id", id), Store.eq("user_id", a.id));
        synchronized (t) {
            boolean was = t.count(where) > 0;
            if (in && !was) {
                t.insert(Json.obj("group_id", id, "user_id", a.id, "time", Call.now()));
            } else if (!in && was) {
                t.remove(where);
            }
            return Json.obj("result", in != was);
        }
    }

    /** CircleDetailActivity: group_id -> the circle with joined, counts, rules pages. */
    private Object groupInfo(Call c) throws ApiException {
        JsonObject g = c.seed().find("circles", "group_id", c.integer("group_id", 0));
        if (g == null) {
            throw new ApiException(ApiException.NOT_FOUND, "圈子不存在");
        }
        return circleJson(c, g, c.optionalUser());
    }

    /** group_id, page -> server_time and ten posts, newest first; top: the pinned ones only. */
    private Object groupPosts(Call c, boolean top) {
        Accounts.Account a = c.optionalUser();
        Store.Where where = Store.eq("group_id", c.integer("group_id", 0));
        if (top) {
            where = Store.and(where, Store.eq("status_top", 1));
        }
        List<JsonObject> rows = c.store().table("group_posts", "status_id").findNewest(where);
        if (!top) {
            rows = Store.page(rows, c.page(), PAGE_SIZE);
        }
        return postList(c, rows, a);
    }

    /** CircleSearchActivity: type 1 circles by name or intro, 2 users by name; keywords, page. */
    private Object search(Call c) {
        Accounts.Account a = c.optionalUser();
        String key = c.str("keywords").trim();
        JsonArray list = new JsonArray();
        if (c.integer("type", 1) == 1) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : c.seed().rows("circles")) {
                if (!key.isEmpty() && (Json.str(g, "group_name").contains(key) || Json.str(g, "group_intro").contains(key))) {
                    found.add(g);
                }
            }
            for (JsonObject g : Store.page(found, c.page(), PAGE_SIZE)) {
                list.add(circleJson(c, g, a));
            }
        } else {
            List<Accounts.Account> found = new ArrayList<>();
            for (Accounts.Account u : c.accounts().all()) {
                if (!key.isEmpty() && Json.str(u.profile, "username").contains(key)) {
                    found.add(u);
                }
            }
            for (Accounts.Account u : Store.page(found, c.page(), PAGE_SIZE)) {
                list.add(userCard(c, u, a));
            }
        }
        return Json.obj("list", list);
    }

    // ---- users and follows --------------------------------------------------------------------

    static boolean follows(Call c, int userId, int otherId) {
        return c.store().table("follows").count(Store.and(Store.eq("user_id", userId),
                Store.eq("follow_user_id", otherId))) > 0;
    }

    static int followCount(Call c, int userId) {
        return c.store().table("follows").count(Store.eq("user_id", userId));
    }

    static int fanCount(Call c, int userId) {
        return c.store().table("follows").count(Store.eq("follow_user_id", userId));
    }

    /** A user in the keys FriendItem and FansItem read (has_follow(s): whether a follows them). */
    static JsonObject userCard(Call c, Accounts.Account u, Accounts.Account a) {
        int followed = a != null && follows(c, a.id, u.id) ? 1 : 0;
        return Json.resolveObj(Json.obj("user_id", u.id, "username", Json.str(u.profile, "username"),
                "avatar", Json.str(u.profile, "avatar"),
                "avatar_thumb", Json.str(u.profile, "avatar_thumb", Json.str(u.profile, "avatar")),
                "introduce", Json.str(u.profile, "user_intro"), "released", "",
                "status_num", c.store().table("group_posts", "status_id").count(Store.eq("user_id", u.id)),
                "fans_num", fanCount(c, u.id), "has_follow", followed, "has_follows", followed), c.base());
    }

    /**
     * CircleGroupsActivity / MyFollowFriendActivity: type 1 -> num.num, how many users the user
     * follows; 2 -> the users followed, paged; 3 -> suggested users not followed yet.
     */
    private Object users(Call c) throws ApiException {
        int type = c.integer("type", 1);
        Accounts.Account a = type == 3 ? c.optionalUser() : c.user();
        JsonArray list = new JsonArray();
        if (type == 1) {
            return Json.obj("num", Json.obj("num", followCount(c, a.id)), "list", list);
        }
        if (type == 2) {
            for (JsonObject f : Store.page(c.store().table("follows").findNewest(Store.eq("user_id", a.id)),
                    c.page(), PAGE_SIZE)) {
                Accounts.Account u = c.accounts().byId(Json.integer(f, "follow_user_id", 0));
                if (u != null) {
                    list.add(userCard(c, u, a));
                }
            }
            return Json.obj("list", list);
        }
        List<Accounts.Account> others = new ArrayList<>();
        for (Accounts.Account u : c.accounts().all()) {
            if (a == null || (u.id != a.id && !follows(c, a.id, u.id))) {
                others.add(u);
            }
        }
        int from;
        synchronized (this) {
            from = others.isEmpty() ? 0 : (userTurn++ * SUGGEST) % others.size();
        }
        for (int i = 0; i < Math.min(SUGGEST, others.size()); i++) {
            list.add(userCard(c, others.get((from + i) % others.size()), a));
        }
        return Json.obj("list", list);
    }

    /** other_id -> result (true when it changed), follows_num (the user's), fans_num (the other's). */
    private Object follow(Call c, boolean on) throws ApiException {
        Accounts.Account a = c.user();
        int other = c.integer("other_id", 0);
        if (c.accounts().byId(other) == null || other == a.id) {
            throw ApiException.badParam("other_id");
        }
        Store.Table t = c.store().table("follows");
        Store.Where where = Store.and(Store.eq("user_id", a.id), Store.eq("follow_user_id", other));
        boolean changed;
        synchronized (t) {
            boolean was = t.count(where) > 0;
            if (on && !was) {
                t.insert(Json.obj("user_id", a.id, "follow_user_id", other, "time", Call.now()));
            } else if (!on && was) {
                t.remove(where);
            }
            changed = on != was;
        }
        return Json.obj("result", changed, "follows_num", followCount(c, a.id), "fans_num", fanCount(c, other));
    }

    private static Accounts.Account looked(Call c, String key) throws ApiException {
        Accounts.Account u = c.accounts().byId(c.integer(key, 0));
        if (u == null) {
            throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
        }
        return u;
    }

    /** FriendDetailActivity: look_id -> user {profile, counts, has_follow}. */
    private Object lookUser(Call c) throws ApiException {
        Accounts.Account a = c.optionalUser();
        Accounts.Account u = looked(c, "look_id");
        JsonObject user = userCard(c, u, a);
        int stars = 0;
        for (JsonObject p : c.store().table("group_posts", "status_id").find(Store.eq("user_id", u.id))) {
            stars += c.store().table("group_post_marks").count(Store.and(
                    Store.eq("status_id", Json.str(p, "status_id")), Store.eq("type", LIKE)));
        }
        user.addProperty("follows_num", followCount(c, u.id));
        user.addProperty("star_num", stars);
        user.addProperty("shipin_num", c.store().table("videos", "shipin_id").count(Store.eq("user_id", u.id)));
        user.addProperty("group_num", c.store().table("group_members").count(Store.eq("user_id", u.id)));
        user.addProperty("background_image", Json.str(u.profile, "background_image"));
        return Json.obj("user", user);
    }

    /** FriendFansActivity / FriendFollowActivity: look_id, page -> list of FansItem. */
    private Object lookFollows(Call c, boolean fans) throws ApiException {
        Accounts.Account a = c.optionalUser();
        Accounts.Account u = looked(c, "look_id");
        List<JsonObject> rows = c.store().table("follows").findNewest(
                Store.eq(fans ? "follow_user_id" : "user_id", u.id));
        JsonArray list = new JsonArray();
        for (JsonObject f : Store.page(rows, c.page(), PAGE_SIZE)) {
            Accounts.Account o = c.accounts().byId(Json.integer(f, fans ? "user_id" : "follow_user_id", 0));
            if (o != null) {
                list.add(userCard(c, o, a));
            }
        }
        return Json.obj("list", list);
    }

    /** FriendCircleFragment: other_id, page, nums -> the circles that user joined. */
    private Object otherGroups(Call c) throws ApiException {
        Accounts.Account a = c.optionalUser();
        Accounts.Account u = looked(c, "other_id");
        JsonArray list = new JsonArray();
        for (JsonObject m : Store.page(c.store().table("group_members").find(Store.eq("user_id", u.id)),
                c.page(), c.integer("nums", PAGE_SIZE))) {
            JsonObject g = c.seed().find("circles", "group_id", Json.integer(m, "group_id", 0));
            if (g != null) {
                list.add(circleJson(c, g, a));
            }
        }
        return Json.obj("list", list);
    }

    /** FriendPostsFragment / MyPostsFragment: other_id, page, nums -> that user's posts. */
    private Object otherPosts(Call c) throws ApiException {
        Accounts.Account a = c.optionalUser();
        Accounts.Account u = looked(c, "other_id");
        List<JsonObject> rows = c.store().table("group_posts", "status_id").findNewest(Store.eq("user_id", u.id));
        if (a == null || a.id != u.id) {
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject p : rows) {
                if (Json.integer(p, "status_anonymous", 0) == 0) {
                    shown.add(p);
                }
            }
            rows = shown;
        }
        return postList(c, Store.page(rows, c.page(), c.integer("nums", PAGE_SIZE)), a);
    }

    // ---- posts --------------------------------------------------------------------------------

    private static JsonObject postRow(Call c, String key) throws ApiException {
        JsonObject p = c.store().table("group_posts", "status_id").byId(c.integer(key, 0));
        if (p == null) {
            throw new ApiException(POST_GONE, "帖子不存在");
        }
        return p;
    }

    private static int marks(Call c, int postId, int type) {
        return c.store().table("group_post_marks").count(Store.and(Store.eq("status_id", postId), Store.eq("type", type)));
    }

    private static int marked(Call c, Accounts.Account a, int postId, int type) {
        return a != null && c.store().table("group_post_marks").count(Store.and(Store.eq("status_id", postId),
                Store.eq("type", type), Store.eq("user_id", a.id))) > 0 ? 1 : 0;
    }

    /** A post in the keys ShareItem and ShareDetailActivity read, for viewer a. */
    static JsonObject postJson(Call c, JsonObject p, Accounts.Account a) {
        int id = Json.integer(p, "status_id", 0);
        int groupId = Json.integer(p, "group_id", 0);
        Accounts.Account author = c.accounts().byId(Json.integer(p, "user_id", 0));
        JsonObject g = circle(c, groupId);
        JsonObject out = p.deepCopy();
        out.addProperty("group_name", g == null ? "" : Json.str(g, "group_name"));
        out.addProperty("group_intro", g == null ? "" : Json.str(g, "group_intro"));
        out.addProperty("group_star_type", g == null ? 1 : Json.integer(g, "group_star_type", 1));
        out.addProperty("joined", a != null && (groupId == 0 || isMember(c, a.id, groupId)) ? 1 : 0);
        out.addProperty("status_user_id", author == null ? 0 : author.id);
        out.addProperty("status_username", author == null ? "" : Json.str(author.profile, "username"));
        out.addProperty("status_user_avatar", author == null ? "" : Json.str(author.profile, "avatar"));
        out.addProperty("status_comment_num", c.store().table("group_comments", "comment_id").count(Store.eq("status_id", id)));
        out.addProperty("status_star_num", marks(c, id, LIKE));
        out.addProperty("status_despise_num", marks(c, id, DESPISE));
        out.addProperty("status_hug_num", marks(c, id, HUG));
        out.addProperty("user_has_star", marked(c, a, id, LIKE));
        out.addProperty("user_has_despise", marked(c, a, id, DESPISE));
        out.addProperty("user_has_hug", marked(c, a, id, HUG));
        out.addProperty("status_is_user", a != null && author != null && a.id == author.id ? 1 : 0);
        out.addProperty("user_has_follow", a != null && author != null && follows(c, a.id, author.id) ? 1 : 0);
        out.addProperty("status_share_url", c.base() + "/page/status_share?status_id=" + id);
        out.addProperty("server_time", Call.now());
        if (!out.has("status_imgs")) {
            out.add("status_imgs", new JsonArray());
        }
        return Json.resolveObj(out, c.base());
    }

    private static JsonObject postList(Call c, List<JsonObject> rows, Accounts.Account a) {
        JsonArray list = new JsonArray();
        for (JsonObject p : rows) {
            list.add(postJson(c, p, a));
        }
        return Json.obj("server_time", Call.now(), "list", list);
    }

    /**
     * ShareActivity: group_id (none when posting from one's own page), type (1 text, 2 with
     * pictures), status_content, url_ids (the img_ids module/uploadImgUrl gave, joined by '-').
     * A circle's posts need its membership. -> status_id.
     */
    private Object post(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int groupId = c.integer("group_id", 0);
        if (groupId != 0) {
            if (circle(c, groupId) == null) {
                throw new ApiException(ApiException.NOT_FOUND, "圈子不存在");
            }
            if (!isMember(c, a.id, groupId)) {
                throw new ApiException(ApiException.BAD_PARAM, "请先关注该圈子");
            }
        }
        String content = c.str("status_content").trim();
        JsonArray imgs = postImages(c, a);
        if (content.isEmpty() && imgs.size() == 0) {
            throw ApiException.badParam("status_content");
        }
        return Json.obj("status_id", Json.integer(insertPost(c, a, groupId, content, imgs), "status_id", 0));
    }

    /** url_ids: the img_ids module/uploadImgUrl gave the user, joined by '-' -> [{url}]. */
    private static JsonArray postImages(Call c, Accounts.Account a) throws ApiException {
        JsonArray imgs = new JsonArray();
        for (String id : c.str("url_ids").split("-")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject img = c.store().table("uploaded_images", "img_id").byId(id.trim());
            if (img == null || Json.integer(img, "user_id", 0) != a.id) {
                throw ApiException.badParam("url_ids");
            }
            imgs.add(Json.obj("url", served(c, Json.str(img, "url"))));
        }
        return imgs;
    }

    private static JsonObject insertPost(Call c, Accounts.Account a, int groupId, String content, JsonArray imgs) {
        return c.store().table("group_posts", "status_id").insert(Json.obj("group_id", groupId,
                "user_id", a.id, "status_content", content, "status_type", imgs.size() > 0 ? 2 : 1,
                "status_imgs", imgs, "status_time", Call.now(), "status_anonymous", 0, "status_top", 0,
                "status_elite", 0, "status_recommend", 0, "status_hot", 0, "status_share_num", 0,
                "status_shiping_url", "", "status_shiping_image", ""));
    }

    /**
     * health.ShareCricleActivity (a health report shared as a picture): group_ids (circles joined
     * by '-'), status_content (may be empty), type 2 (health report), url_ids (the picture's
     * img_id). One post with the picture in each circle, all of which the user must have joined.
     * -> status_ids, the new posts' ids joined by '-'.
     */
    private Object postToGroups(Call c) throws ApiException {
        Accounts.Account a = c.user();
        List<Integer> groups = new ArrayList<>();
        for (String id : c.required("group_ids").split("-")) {
            int groupId;
            try {
                groupId = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                throw ApiException.badParam("group_ids");
            }
            if (circle(c, groupId) == null) {
                throw new ApiException(ApiException.NOT_FOUND, "圈子不存在");
            }
            if (!isMember(c, a.id, groupId)) {
                throw new ApiException(ApiException.BAD_PARAM, "请先关注该圈子");
            }
            if (!groups.contains(groupId)) {
                groups.add(groupId);
            }
        }
        JsonArray imgs = postImages(c, a);
        if (imgs.size() == 0) {
            throw ApiException.badParam("url_ids");
        }
        String content = c.str("status_content").trim();
        StringBuilder ids = new StringBuilder();
        for (int groupId : groups) {
            ids.append(ids.length() == 0 ? "" : "-").append(Json.integer(insertPost(c, a, groupId, content, imgs.deepCopy()), "status_id", 0));
        }
        return Json.obj("status_ids", ids.toString());
    }

    /**
     * The address this server serves an uploaded key at: the app reports its pictures under the
     * CDN domain it names (UploadPicTask), whose keys the stand-in keeps and serves at /<key>.
     */
    static String served(Call c, String url) {
        return url.matches("^https?://[^/]+/.+") ? c.base() + url.replaceFirst("^https?://[^/]+", "") : url;
    }

    /** PersonPostsAdapter: status_id, the author's own post -> gone with its marks and comments. */
    private Object deletePost(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject p = postRow(c, "status_id");
        if (Json.integer(p, "user_id", 0) != a.id) {
            throw new ApiException(ApiException.BAD_PARAM, "只能删除自己的帖子");
        }
        int id = Json.integer(p, "status_id", 0);
        c.store().table("group_posts", "status_id").remove(Store.eq("status_id", id));
        c.store().table("group_post_marks").remove(Store.eq("status_id", id));
        c.store().table("group_comments", "comment_id").remove(Store.eq("status_id", id));
        return Json.obj("result", true);
    }

    /** ShareDetailActivity: status_id -> the post with its circle; POST_GONE when deleted. */
    private Object postInfo(Call c) throws ApiException {
        return postJson(c, postRow(c, "status_id"), c.optionalUser());
    }

    /**
     * status_id, type 1 like / 2 despise / 3 hug -> num, the count of that kind. A like and a
     * despise exclude each other; each is given once per user. The author hears of it.
     */
    private Object mark(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject p = postRow(c, "status_id");
        int id = Json.integer(p, "status_id", 0);
        int type = c.integer("type", 0);
        if (type != LIKE && type != DESPISE && type != HUG) {
            throw ApiException.badParam("type");
        }
        Store.Table t = c.store().table("group_post_marks");
        synchronized (t) {
            boolean blocked = marked(c, a, id, type) == 1
                    || (type != HUG && marked(c, a, id, type == LIKE ? DESPISE : LIKE) == 1);
            if (blocked) {
                throw new ApiException(ApiException.BAD_PARAM, "已操作过");
            }
            t.insert(Json.obj("status_id", id, "user_id", a.id, "type", type, "time", Call.now()));
        }
        int author = Json.integer(p, "user_id", 0);
        if (author != a.id) {
            String kind = type == LIKE ? "star" : type == DESPISE ? "despise" : "hug";
            c.store().table("messages", "list_id").insert(Json.obj("receiver_id", author, "kind", kind,
                    "time", Call.now(), "ctime", Call.now(), "list_id", id, "list_type", 1, "action_type", type,
                    "status_id", id, "user_id", a.id, "username", Json.str(a.profile, "username"),
                    "avatar", Json.str(a.profile, "avatar"), "avatar_thumb", Json.str(a.profile, "avatar")));
        }
        return Json.obj("num", marks(c, id, type));
    }

    /** QQShares / WXEntryActivity after a share: status_id -> num. */
    private Object shared(Call c) throws ApiException {
        JsonObject p = postRow(c, "status_id");
        int n = Json.integer(p, "status_share_num", 0) + 1;
        c.store().table("group_posts", "status_id").update(Store.eq("status_id", Json.str(p, "status_id")),
                Json.obj("status_share_num", n));
        return Json.obj("num", n);
    }

    // ---- comments -----------------------------------------------------------------------------

    private static JsonObject commentRow(Call c) throws ApiException {
        JsonObject m = c.store().table("group_comments", "comment_id").byId(c.integer("comment_id", 0));
        if (m == null) {
            throw new ApiException(ApiException.NOT_FOUND, "评论不存在");
        }
        return m;
    }

    /** A comment in the keys ShareComment / ToComment read; parent when it answers a reply. */
    static JsonObject commentJson(Call c, JsonObject m, Accounts.Account a) {
        int id = Json.integer(m, "comment_id", 0);
        Accounts.Account u = c.accounts().byId(Json.integer(m, "user_id", 0));
        JsonObject out = Json.obj("comment_id", id, "status_id", Json.integer(m, "status_id", 0),
                "comment_time", Json.num(m, "comment_time", 0), "comment_content", Json.str(m, "comment_content"),
                "comment_num", c.store().table("group_comments", "comment_id").count(Store.eq("root_id", id)),
                "star_num", c.store().table("group_comment_stars").count(Store.eq("comment_id", id)),
                "comment_user_type", 4, "comment_user_id", u == null ? 0 : u.id,
                "comment_user", u == null ? "" : Json.str(u.profile, "username"),
                "comment_user_avatar", u == null ? "" : Json.str(u.profile, "avatar"),
                "comment_user_section_office", "", "comment_user_hospital", "",
                "is_user", a != null && u != null && a.id == u.id ? 1 : 0,
                "is_star", a != null && c.store().table("group_comment_stars").count(Store.and(
                        Store.eq("comment_id", id), Store.eq("user_id", a.id))) > 0 ? 1 : 0);
        int pid = Json.integer(m, "pid", 0);
        if (pid != 0 && pid != Json.integer(m, "root_id", 0)) {
            JsonObject parent = c.store().table("group_comments", "comment_id").byId(pid);
            if (parent != null) {
                JsonObject pj = commentJson(c, parent, a);
                pj.remove("parent");
                out.add("parent", pj);
            }
        }
        return Json.resolveObj(out, c.base());
    }

    /**
     * status_id, comment_content; a reply also names comment_id (the first-level comment) and pid
     * (the comment answered). Commenting needs the circle's membership. -> the new comment. The
     * post's author (or the answered commenter) hears of it.
     */
    private Object comment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject p = postRow(c, "status_id");
        int groupId = Json.integer(p, "group_id", 0);
        if (groupId != 0 && !isMember(c, a.id, groupId)) {
            throw new ApiException(ApiException.BAD_PARAM, "请先关注该圈子");
        }
        String content = c.str("comment_content").trim();
        if (content.isEmpty()) {
            throw ApiException.badParam("comment_content");
        }
        Store.Table t = c.store().table("group_comments", "comment_id");
        int root = c.integer("comment_id", 0);
        int pid = c.integer("pid", root);
        JsonObject answered = null;
        if (root != 0) {
            JsonObject r = t.byId(root);
            answered = t.byId(pid);
            if (r == null || answered == null || Json.integer(r, "status_id", 0) != Json.integer(p, "status_id", 0)) {
                throw ApiException.badParam("comment_id");
            }
        }
        JsonObject row = t.insert(Json.obj("status_id", Json.integer(p, "status_id", 0), "user_id", a.id,
                "comment_content", content, "comment_time", Call.now(), "root_id", root, "pid", root == 0 ? 0 : pid));
        int to = answered != null ? Json.integer(answered, "user_id", 0) : Json.integer(p, "user_id", 0);
        if (to != a.id) {
            c.store().table("messages", "list_id").insert(Json.obj("receiver_id", to, "kind", "status",
                    "time", Call.now(), "comment_id", Json.integer(row, "comment_id", 0),
                    "status_id", Json.integer(p, "status_id", 0), "post", a.id,
                    "post_name", Json.str(a.profile, "username"), "post_avatar", Json.str(a.profile, "avatar"),
                    "parent_id", root, "comment_content", content, "post_time", Call.now(), "type", 1,
                    "content", answered != null ? Json.str(answered, "comment_content") : Json.str(p, "status_content"),
                    "comment_num", 0, "star_num", 0, "star", 0,
                    "status_content", Json.str(p, "status_content"), "status_time", Json.num(p, "status_time", 0),
                    "imgs", p.has("status_imgs") ? p.get("status_imgs") : new JsonArray()));
        }
        return commentJson(c, row, a);
    }

    /** ShareCommentFragment: status_id, page, nums -> the first-level comments, newest first. */
    private Object comments(Call c) throws ApiException {
        Accounts.Account a = c.optionalUser();
        JsonObject p = postRow(c, "status_id");
        List<JsonObject> rows = c.store().table("group_comments", "comment_id").findNewest(Store.and(
                Store.eq("status_id", Json.str(p, "status_id")), Store.eq("root_id", 0)));
        JsonArray list = new JsonArray();
        for (JsonObject m : Store.page(rows, c.page(), c.integer("nums", PAGE_SIZE))) {
            list.add(commentJson(c, m, a));
        }
        return Json.obj("list", list);
    }

    private Object commentDetail(Call c) throws ApiException {
        return commentJson(c, commentRow(c), c.optionalUser());
    }

    /** ToCommentFragment: comment_id, page, nums -> the replies under that comment, newest first. */
    private Object replies(Call c) throws ApiException {
        Accounts.Account a = c.optionalUser();
        JsonObject m = commentRow(c);
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(c.store().table("group_comments", "comment_id").findNewest(
                Store.eq("root_id", Json.str(m, "comment_id"))), c.page(), c.integer("nums", PAGE_SIZE))) {
            list.add(commentJson(c, r, a));
        }
        return Json.obj("list", list);
    }

    /** comment_id, type 1 like / 2 take it back -> star_num. */
    private Object starComment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int id = Json.integer(commentRow(c), "comment_id", 0);
        Store.Table t = c.store().table("group_comment_stars");
        Store.Where where = Store.and(Store.eq("comment_id", id), Store.eq("user_id", a.id));
        synchronized (t) {
            if (c.integer("type", 1) == 1) {
                if (t.count(where) == 0) {
                    t.insert(Json.obj("comment_id", id, "user_id", a.id, "time", Call.now()));
                }
            } else {
                t.remove(where);
            }
        }
        return Json.obj("star_num", t.count(Store.eq("comment_id", id)));
    }

    /** CommentDetailActivity: comment_id, page, nums -> who liked it, latest first. */
    private Object commentLikers(Call c) throws ApiException {
        int id = Json.integer(commentRow(c), "comment_id", 0);
        JsonArray list = new JsonArray();
        for (JsonObject s : Store.page(c.store().table("group_comment_stars").findNewest(Store.eq("comment_id", id)),
                c.page(), c.integer("nums", PAGE_SIZE))) {
            Accounts.Account u = c.accounts().byId(Json.integer(s, "user_id", 0));
            if (u != null) {
                list.add(Json.resolveObj(Json.obj("star_user_id", u.id, "star_user_type", 4,
                        "star_user", Json.str(u.profile, "username"), "star_user_avatar", Json.str(u.profile, "avatar")),
                        c.base()));
            }
        }
        return Json.obj("list", list);
    }

    /** comment_id, one's own comment -> gone, with the replies under it. */
    private Object deleteComment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject m = commentRow(c);
        if (Json.integer(m, "user_id", 0) != a.id) {
            throw new ApiException(ApiException.BAD_PARAM, "只能删除自己的评论");
        }
        int id = Json.integer(m, "comment_id", 0);
        Store.Table t = c.store().table("group_comments", "comment_id");
        t.remove(Store.eq("comment_id", id));
        t.remove(Store.eq("root_id", id));
        c.store().table("group_comment_stars").remove(Store.eq("comment_id", id));
        return Json.obj("result", true);
    }
}
