/*
 * Turns knowledge-article comment JSON into plain holders: getList walks an array and hands each
 * element to getEntity, which copies nine keys into fields. Only the reply count, like count and
 * like flag can change afterwards, through their setters. Every other field keeps what getEntity
 * left in it, or the null and 0 the no-argument constructor leaves.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment on a knowledge article (same keys as KnowledgeComment). comment_time is in seconds;
 * is_star is 1 when the current user liked the comment.
 */
public class KLArticleComment {

    public static final String COMMENT_ID = "comment_id";
    public static final String COMMENT_USER_ID = "comment_user_id";
    public static final String COMMENT_USER = "comment_user";
    public static final String COMMENT_USER_AVATAR_THUMB = "comment_user_avatar_thumb";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String COMMENT_TIME = "comment_time";
    public static final String COMMENT_NUM = "comment_num";
    public static final String STAR_NUM = "star_num";
    public static final String IS_STAR = "is_star";

    private int commentId;
    private int userId;
    private String userName;
    private String userAvatarThumb;
    private String commentContent;
    /**
     * Kept as a long because optLong reads the seconds value; multiply by 1000 for APIs that take
     * milliseconds, so 90 becomes 90000.
     */
    private long commentTime;
    private int commentCount;
    private int starCount;
    /**
     * Raw int from is_star, not a boolean; setIsStar lets a caller change it together with
     * setStarCount without parsing again.
     */
    private int isStar;

    /**
     * Leaves every String field null, unlike getEntity, whose optString calls never yield null.
     */
    public KLArticleComment() {
    }

    public int getCommentId() {
        return commentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatarThumb() {
        return userAvatarThumb;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static KLArticleComment getEntity(JSONObject object) {
        KLArticleComment kLArticleComment = new KLArticleComment();
        kLArticleComment.commentId = object.optInt(COMMENT_ID);
        kLArticleComment.userId = object.optInt(COMMENT_USER_ID);
        kLArticleComment.userName = object.optString(COMMENT_USER);
        kLArticleComment.userAvatarThumb = object.optString(COMMENT_USER_AVATAR_THUMB);
        kLArticleComment.commentContent = object.optString(COMMENT_CONTENT);
        kLArticleComment.commentTime = object.optLong(COMMENT_TIME);
        // comment_num goes to commentCount and star_num to starCount, so the key names and field
        // names differ here.
        kLArticleComment.commentCount = object.optInt(COMMENT_NUM);
        kLArticleComment.starCount = object.optInt(STAR_NUM);
        kLArticleComment.isStar = object.optInt(IS_STAR);
        return kLArticleComment;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<KLArticleComment> getList(JSONArray array) {
        ArrayList<KLArticleComment> list = new ArrayList<KLArticleComment>();
        // Null is answered with a new empty list, so callers can add to or iterate the result
        // without a null check.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // getJSONObject throws for an element that is not an object and the catch below
                // handles it, so one bad element costs only that entry and the others keep their
                // order.
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
