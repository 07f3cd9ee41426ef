/*
 * Holds the author id, author name and text of the comment that a reply points to. getEntity fills
 * an instance from that "parent" JSON object, and nothing in the class changes the fields
 * afterwards.
 */
package com.velsaria.syouhui.bean;

import org.json.JSONObject;

/**
 * The comment a knowledge or video comment replies to (its "parent" object), with the same keys
 * as the comment itself.
 */
public class ParentComment {

    /**
     * These are the JSON keys that getEntity reads, and each one has the same spelling as the
     * field it fills.
     */
    public static final String COMMENT_USER_ID = "comment_user_id";
    public static final String COMMENT_USER = "comment_user";
    public static final String COMMENT_CONTENT = "comment_content";

    private int comment_user_id;
    private String comment_user;
    private String comment_content;

    public ParentComment() {
    }

    public int getComment_user_id() {
        return comment_user_id;
    }

    public String getComment_user() {
        return comment_user;
    }

    public String getComment_content() {
        return comment_content;
    }

    @Override
    public String toString() {
        // The strings are wrapped in single quotes but not escaped, so a quote inside the content
        // shows as it is.
        return "ParentComment{comment_user_id=" + comment_user_id + ", comment_user='" + comment_user
                + "', comment_content='" + comment_content + "'}";
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static ParentComment getEntity(JSONObject object) {
        // A null object throws NullPointerException at the first optInt, before any instance is
        // returned.
        ParentComment parentComment = new ParentComment();
        parentComment.comment_user_id = object.optInt(COMMENT_USER_ID);
        parentComment.comment_user = object.optString(COMMENT_USER);
        parentComment.comment_content = object.optString(COMMENT_CONTENT);
        return parentComment;
    }
}
