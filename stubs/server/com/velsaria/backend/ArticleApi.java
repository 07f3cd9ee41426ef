/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): reading the knowledge
 * articles of seed "articles" (repository/articleDetail, pageRecommendArticle, search), what users
 * do with them — stars (store table "article_stars": article_id, user_id), collections
 * ("article_collects": article_id, user_id, time) — and their comment threads.
 *
 * Comments are rows of store table "article_comments" (comment_id, article_id, parent_id: 0 for a
 * comment on the article, else the comment whose thread it belongs to; pid: the reply it answers
 * inside that thread, 0 for the thread's comment itself; comment_user_id, comment_content,
 * comment_time). Comment stars: "article_comment_stars" (comment_id, user_id). A reply tells the
 * one it answers through a message-centre row (store table "messages", kind "article", read by
 * notice/myNewNews) in the shape bean.ArtivleReply reads.
 */
package com.velsaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleApi {

    static final int PAGE_SIZE = 10;
    /** How many related articles the detail page shows. */
    static final int RECOMMENDED = 3;

    public ArticleApi(BackendServer server) {
    }

    public void register(Endpoints e) {
        e.add("repository/articleDetail", this::detail);
        e.add("repository/pageRecommendArticle", this::recommended);
        e.add("repository/setArticleStar", this::star);
        e.add("repository/setArticleCollect", this::collect);
        e.add("repository/userCollectArticle", this::collections);
        e.add("repository/articleCommentList", this::articleComments);
        e.add("repository/commentArticle", this::comment);
        e.add("repository/commentDetail", this::commentDetail);
        e.add("repository/commentToList", this::replies);
        e.add("repository/setCommentStar", this::starComment);
        e.add("repository/starCommentUser", this::commentStars);
        e.add("repository/deleteArticleComment", this::deleteComment);
        e.add("article/delComment", this::deleteComment); // the older article page's comment list
        e.add("repository/search", this::search);
    }

    static JsonObject seedArticle(Call c, int id) throws ApiException {
        JsonObject a = c.seed().find("articles", "article_id", id);
        if (a == null) {
            throw new ApiException(ApiException.NOT_FOUND, "文章不存在");
        }
        return a;
    }

    private static Store.Where mine(String key, Object id, Accounts.Account a) {
        return Store.and(Store.eq(key, id), Store.eq("user_id", a == null ? 0 : a.id));
    }

    // ---- articles -----------------------------------------------------------------------------

    /**
     * KLArticleDetailActivity: article_id -> the article as listed plus article_content,
     * article_summary, article_share_url, article_star_num, is_star, is_collect and is_follows
     * (whether the viewer follows its doctor, centre or company).
     */
    private Object detail(Call c) throws ApiException {
        Accounts.Account a = c.optionalUser();
        JsonObject seed = seedArticle(c, c.integer("article_id", 0));
        JsonObject out = RepositoryApi.article(c, seed);
        int id = Json.integer(out, "article_id", 0);
        if (!out.has("article_summary")) {
            out.addProperty("article_summary", Json.str(out, "article_title"));
        }
        out.addProperty("article_share_url", c.base() + "/page/article_share?article_id=" + id);
        out.addProperty("article_star_num", c.store().table("article_stars").count(Store.eq("article_id", id)));
        out.addProperty("is_star", c.store().table("article_stars").count(mine("article_id", id, a)) > 0 ? 1 : 0);
        out.addProperty("is_collect", c.store().table("article_collects").count(mine("article_id", id, a)) > 0 ? 1 : 0);
        out.addProperty("is_follows", FollowApi.isFollowing(c, a, Json.integer(out, "actor_type", 0),
                Json.integer(out, "article_actor_id", 0)) ? 1 : 0);
        return out;
    }

    /**
     * The detail page's related articles: class_id, menu_id, article_id -> data.list, other
     * articles of the same class, those of the same sub-menu first, then newest first, at most three.
     */
    private Object recommended(Call c) {
        String classId = c.str("class_id");
        final int menuId = c.integer("menu_id", 0);
        int self = c.integer("article_id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : c.seed().rows("articles")) {
            if (Json.integer(a, "article_id", 0) != self && classId.equals(Json.str(a, "article_class_id"))) {
                rows.add(a);
            }
        }
        rows.sort((x, y) -> {
            int sameMenu = Boolean.compare(Json.integer(y, "article_menu_id", 0) == menuId,
                    Json.integer(x, "article_menu_id", 0) == menuId);
            return sameMenu != 0 ? sameMenu : Long.compare(Json.num(y, "article_time", 0), Json.num(x, "article_time", 0));
        });
        JsonArray list = new JsonArray();
        for (JsonObject a : Store.page(rows, 1, RECOMMENDED)) {
            list.add(RepositoryApi.article(c, a));
        }
        return Json.obj("list", list);
    }

    /** article_id, type 1 star / 2 take it back -> data.article_star_num. */
    private Object star(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int id = Json.integer(seedArticle(c, c.integer("article_id", 0)), "article_id", 0);
        Store.Table t = c.store().table("article_stars");
        ShipinApi.mark(t, mine("article_id", id, a), Json.obj("article_id", id, "user_id", a.id, "time", Call.now()),
                c.integer("type", 1) == 1);
        return Json.obj("article_star_num", t.count(Store.eq("article_id", id)));
    }

    /** article_id, type 1 collect / 2 uncollect. */
    private Object collect(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int id = Json.integer(seedArticle(c, c.integer("article_id", 0)), "article_id", 0);
        ShipinApi.mark(c.store().table("article_collects"), mine("article_id", id, a),
                Json.obj("article_id", id, "user_id", a.id, "time", Call.now()), c.integer("type", 1) == 1);
        return null;
    }

    /** MyCollectionActivity: page, nums -> data.list (bean.MyCollection), newest collection first. */
    private Object collections(Call c) throws ApiException {
        Accounts.Account a = c.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : c.store().table("article_collects").findNewest(Store.eq("user_id", a.id))) {
            JsonObject seed = c.seed().find("articles", "article_id", Json.integer(f, "article_id", 0));
            if (seed != null) {
                JsonObject item = RepositoryApi.article(c, seed);
                item.addProperty("module", "article");
                rows.add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.page(rows, c.page(), Math.max(1, c.integer("nums", PAGE_SIZE)))) {
            list.add(row);
        }
        return Json.obj("list", list);
    }

    /** search: keywords, type "article" -> data.article; type "org" -> data.org (bean.Subscriber). */
    private Object search(Call c) {
        Accounts.Account a = c.optionalUser();
        String keywords = c.str("keywords").trim();
        List<JsonObject> rows = new ArrayList<>();
        if ("org".equals(c.str("type"))) {
            for (JsonObject d : c.seed().rows("doctors")) {
                if (FollowApi.matches(d, keywords, "doctor_name", "hospital", "section_office", "good_field")) {
                    rows.add(org(c, a, FollowApi.DOCTOR, Json.integer(d, "doctor_id", 0), Json.str(d, "doctor_name"),
                            Json.str(d, "avatar_thumb"), Json.str(d, "section_office"), Json.str(d, "job_title"),
                            d.get("good_field"), Json.str(d, "introduction")));
                }
            }
            for (JsonObject s : c.seed().rows("sections")) {
                if (FollowApi.matches(s, keywords, "section_name", "hospital", "good_field")) {
                    rows.add(org(c, a, FollowApi.SECTION, Json.integer(s, "section_id", 0), Json.str(s, "section_name"),
                            Json.str(s, "avatar_thumb"), Json.str(s, "hospital"), "", s.get("good_field"),
                            Json.str(s, "introduction")));
                }
            }
            for (JsonObject o : c.seed().rows("companies")) {
                if (FollowApi.matches(o, keywords, "company_name", "company_type_name")) {
                    rows.add(org(c, a, FollowApi.COMPANY, Json.integer(o, "company_id", 0), Json.str(o, "company_name"),
                            Json.str(o, "logo"), Json.str(o, "company_type_name"), "", null,
                            Json.str(o, "company_introduction")));
                }
            }
            return Json.obj("org", page(c, rows));
        }
        for (JsonObject s : c.seed().rows("articles")) {
            if (FollowApi.matches(s, keywords, "article_title", "article_author", "article_content")) {
                rows.add(RepositoryApi.article(c, s));
            }
        }
        return Json.obj("article", page(c, rows));
    }

    private static JsonObject org(Call c, Accounts.Account a, int type, int id, String name, String avatar,
                                  String office, String jobTitle, com.google.gson.JsonElement fields, String intro) {
        return Json.resolveObj(Json.obj("org_id", id, "list_id", id, "org_type", type, "org_name", name,
                "org_avatar", avatar, "org_section_office", office, "org_job_title", jobTitle,
                "org_good_field", fieldList(fields),
                "org_introduction", intro, "is_follow", FollowApi.isFollowing(c, a, type, id) ? 1 : 0), c.base());
    }

    /** Fields of work as an array: seed doctors list them, centres write them as "a,b". */
    private static JsonArray fieldList(com.google.gson.JsonElement fields) {
        if (fields != null && fields.isJsonArray()) {
            return fields.getAsJsonArray();
        }
        JsonArray out = new JsonArray();
        if (fields != null && fields.isJsonPrimitive()) {
            for (String f : fields.getAsString().split(",")) {
                if (!f.trim().isEmpty()) {
                    out.add(f.trim());
                }
            }
        }
        return out;
    }

    private static JsonArray page(Call c, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(rows, c.page(), PAGE_SIZE)) {
            list.add(r);
        }
        return list;
    }

    // ---- comments -----------------------------------------------------------------------------

    static Store.Table comments(Call c) {
        return c.store().table("article_comments", "comment_id");
    }

    private static JsonObject commentRow(Call c, int id) throws ApiException {
        JsonObject r = comments(c).byId(id);
        if (r == null) {
            throw new ApiException(ApiException.NOT_FOUND, "评论不存在");
        }
        return r;
    }

    private static JsonObject userInfo(Call c, int userId) {
        Accounts.Account u = c.accounts().byId(userId);
        return u == null ? new JsonObject() : UserApi.userInfo(c, u);
    }

    /**
     * A comment as the lists read it (bean.KLArticleComment, KnowledgeComment): its writer, reply
     * and star counts, is_star / is_user for viewer me, and for a reply to a reply the answered
     * one under "parent" (bean.ParentComment).
     */
    static JsonObject commentOut(Call c, JsonObject r, int me) {
        int id = Json.integer(r, "comment_id", 0);
        int userId = Json.integer(r, "comment_user_id", 0);
        JsonObject info = userInfo(c, userId);
        Store.Table stars = c.store().table("article_comment_stars");
        JsonObject out = Json.obj("comment_id", id,
                "article_id", Json.integer(r, "article_id", 0),
                "comment_time", Json.num(r, "comment_time", 0),
                "comment_num", comments(c).count(Store.eq("parent_id", id)),
                "star_num", stars.count(Store.eq("comment_id", id)),
                "comment_content", Json.str(r, "comment_content"),
                "comment_user_id", userId,
                "comment_user", Json.str(info, "username"),
                "comment_user_avatar", Json.str(info, "avatar"),
                "comment_user_avatar_thumb", Json.str(info, "avatar_thumb"),
                "comment_user_type", 0,
                "is_star", stars.count(Store.and(Store.eq("comment_id", id), Store.eq("user_id", me))) > 0 ? 1 : 0,
                "is_user", userId == me ? 1 : 0);
        JsonObject answered = Json.integer(r, "pid", 0) > 0 ? comments(c).byId(Json.integer(r, "pid", 0)) : null;
        if (answered != null) {
            int answeredUser = Json.integer(answered, "comment_user_id", 0);
            out.add("parent", Json.obj("comment_user_id", answeredUser,
                    "comment_user", Json.str(userInfo(c, answeredUser), "username"),
                    "comment_content", Json.str(answered, "comment_content")));
        } else {
            out.add("parent", new JsonArray());
        }
        return out;
    }

    static int me(Call c) {
        Accounts.Account a = c.optionalUser();
        return a == null ? 0 : a.id;
    }

    private static JsonArray commentPage(Call c, Store.Where where, int page, int size) {
        JsonArray list = new JsonArray();
        int me = me(c);
        for (JsonObject r : Store.page(comments(c).findNewest(where), page, size)) {
            list.add(commentOut(c, r, me));
        }
        return list;
    }

    /** KLArticleDetailActivity: article_id, page, nums (10) -> data.list, the comments on it, newest first. */
    private Object articleComments(Call c) throws ApiException {
        int id = Json.integer(seedArticle(c, c.integer("article_id", 0)), "article_id", 0);
        return Json.obj("list", commentPage(c, Store.and(Store.eq("article_id", id), Store.eq("parent_id", 0)),
                c.page(), Math.max(1, c.integer("nums", PAGE_SIZE))));
    }

    /**
     * article_id, comment_content, and for a reply comment_id (the thread's comment) and pid (the
     * reply answered, or the thread's comment itself) -> data: the new comment. A reply tells the
     * writer of the comment it answers through the message centre (not when answering oneself).
     */
    private Object comment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int articleId = Json.integer(seedArticle(c, c.integer("article_id", 0)), "article_id", 0);
        String text = c.required("comment_content");
        int threadId = Math.max(0, c.integer("comment_id", 0));
        int pid = Math.max(0, c.integer("pid", 0));
        JsonObject thread = null;
        if (threadId > 0) {
            thread = commentRow(c, threadId);
            if (Json.integer(thread, "article_id", 0) != articleId || Json.integer(thread, "parent_id", 0) != 0) {
                throw ApiException.badParam("comment_id");
            }
        }
        JsonObject answered = thread;
        if (thread != null && pid > 0 && pid != threadId) {
            answered = commentRow(c, pid);
            if (Json.integer(answered, "parent_id", 0) != threadId) {
                throw ApiException.badParam("pid");
            }
        } else {
            pid = 0;
        }
        JsonObject row = comments(c).insert(Json.obj("article_id", articleId, "parent_id", threadId, "pid", pid,
                "comment_user_id", a.id, "comment_content", text, "comment_time", Call.now()));
        if (answered != null && Json.integer(answered, "comment_user_id", 0) != a.id) {
            JsonObject info = UserApi.userInfo(c, a);
            JsonObject seed = seedArticle(c, articleId);
            c.store().table("messages", "list_id").insert(Json.obj("kind", "article",
                    "receiver_id", Json.integer(answered, "comment_user_id", 0), "time", Call.now(),
                    "article_id", articleId, "article_type", Json.integer(seed, "article_type", 1),
                    "article_module", "article", "comment_id", threadId,
                    "parent_id", Json.integer(answered, "comment_id", 0),
                    "parent_content", Json.str(answered, "comment_content"),
                    "comment_content", text, "post", a.id, "post_name", Json.str(info, "username"),
                    "post_avatar", Json.str(info, "avatar_thumb"), "post_time", Call.now(), "num", 1));
        }
        return commentOut(c, row, a.id);
    }

    /** CommentListActivity's head: comment_id -> data, the comment (with article_id). */
    private Object commentDetail(Call c) throws ApiException {
        return commentOut(c, commentRow(c, c.integer("comment_id", 0)), me(c));
    }

    /** CommentListActivity: comment_id, page -> data.list, the thread's replies, newest first. */
    private Object replies(Call c) throws ApiException {
        int id = Json.integer(commentRow(c, c.integer("comment_id", 0)), "comment_id", 0);
        return Json.obj("list", commentPage(c, Store.eq("parent_id", id), c.page(), PAGE_SIZE));
    }

    /** comment_id, type 1 star / 2 take it back -> data.result. */
    private Object starComment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        int id = Json.integer(commentRow(c, c.integer("comment_id", 0)), "comment_id", 0);
        ShipinApi.mark(c.store().table("article_comment_stars"), mine("comment_id", id, a),
                Json.obj("comment_id", id, "user_id", a.id, "time", Call.now()), c.integer("type", 1) == 1);
        return Json.obj("result", true);
    }

    /** comment_id, page, nums -> data.list of who starred it (bean.TotalLike), newest first. */
    private Object commentStars(Call c) throws ApiException {
        int id = Json.integer(commentRow(c, c.integer("comment_id", 0)), "comment_id", 0);
        return Json.obj("list", likers(c, c.store().table("article_comment_stars"), id));
    }

    /** Who starred comment id (rows comment_id, user_id of t), one page of nums, newest first. */
    static JsonArray likers(Call c, Store.Table t, int id) {
        JsonArray list = new JsonArray();
        for (JsonObject s : Store.page(t.findNewest(Store.eq("comment_id", id)), c.page(),
                Math.max(1, c.integer("nums", PAGE_SIZE)))) {
            int userId = Json.integer(s, "user_id", 0);
            JsonObject info = userInfo(c, userId);
            list.add(Json.obj("star_user_id", userId, "star_user", Json.str(info, "username"),
                    "star_user_avatar", Json.str(info, "avatar"), "star_user_avatar_thumb", Json.str(info, "avatar_thumb"),
                    "star_user_type", 0));
        }
        return list;
    }

    /** comment_id of one's own comment -> removed with its replies and stars. */
    private Object deleteComment(Call c) throws ApiException {
        Accounts.Account a = c.user();
        JsonObject r = commentRow(c, c.integer("comment_id", 0));
        if (Json.integer(r, "comment_user_id", 0) != a.id) {
            throw new ApiException(ApiException.BAD_PARAM, "只能删除自己的评论");
        }
        String id = Json.str(r, "comment_id");
        for (JsonObject reply : comments(c).find(Store.eq("parent_id", id))) {
            c.store().table("article_comment_stars").remove(Store.eq("comment_id", Json.str(reply, "comment_id")));
        }
        comments(c).remove(Store.eq("parent_id", id));
        comments(c).remove(Store.eq("comment_id", id));
        c.store().table("article_comment_stars").remove(Store.eq("comment_id", id));
        return null;
    }
}
