/*
 * Parses comments under a status from JSON into read-only objects through getEntity and getList;
 * nothing else sets their fields. Each comment keeps its own author, text and time. A reply also
 * carries the replied author's name and text, so a list can draw the quoted part without looking
 * up the parent comment.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment under a status (v3/group status comment lists). post is the commenter's user id;
 * parent_id is 0 for a first-level comment, otherwise the reply carries the replied comment's
 * author and text. post_time is in seconds.
 */
public class Comment {

    public static final String COMMENT_ID = "comment_id";
    public static final String STATUS_ID = "status_id";
    public static final String POST = "post";
    public static final String POST_NAME = "post_name";
    public static final String POST_AVATAR = "post_avatar";
    public static final String PARENT_ID = "parent_id";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String POST_TIME = "post_time";
    public static final String REPLIED_NAME = "replied_name";
    public static final String REPLIED_CONTENT = "replied_content";

    private int commentId;
    private int statusId;
    /**
     * Filled from the "post" key, so the commenter's id lives under a key that is not named after
     * it.
     */
    private int userId;
    private String postName;
    private String postAvatar;
    private int parentId;
    private String commentContent;
    /**
     * Read with optLong, so a seconds value beyond the int range is kept whole.
     */
    private long postTime;
    private String repliedName;
    private String repliedContent;

    public Comment() {
    }

    public int getCommentId() {
        return commentId;
    }

    public int getStatusId() {
        return statusId;
    }

    public int getUserId() {
        return userId;
    }

    public String getPostName() {
        return postName;
    }

    public String getPostAvatar() {
        return postAvatar;
    }

    public int getParentId() {
        return parentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getRepliedName() {
        return repliedName;
    }

    public String getRepliedContent() {
        return repliedContent;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static Comment getEntity(JSONObject object) {
        Comment comment = new Comment();
        comment.commentId = object.optInt(COMMENT_ID);
        comment.statusId = object.optInt(STATUS_ID);
        comment.userId = object.optInt(POST);
        comment.postName = object.optString(POST_NAME);
        comment.postAvatar = object.optString(POST_AVATAR);
        // Decides between a first-level comment and a reply: 0 is first-level, any other value
        // means the replied fields apply.
        comment.parentId = object.optInt(PARENT_ID);
        comment.commentContent = object.optString(COMMENT_CONTENT);
        comment.postTime = object.optLong(POST_TIME);
        // When the keys are absent, as a first-level comment may have them, these become "" rather
        // than null.
        comment.repliedName = object.optString(REPLIED_NAME);
        comment.repliedContent = object.optString(REPLIED_CONTENT);
        return comment;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<Comment> getList(JSONArray array) {
        ArrayList<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < array.length(); i++) {
            try {
                // getJSONObject throws for an element that is not an object; the catch skips only
                // that element and the loop continues.
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
