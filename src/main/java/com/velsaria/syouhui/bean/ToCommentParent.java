/*
 * Parses the parent comment that ToComment.getEntity finds under the "parent" key, keeping a
 * subset of a comment's fields. getEntity treats a null object as no parent and returns null
 * instead of throwing.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToCommentParent {
    public int commentId;
    public int statusId;
    public long commentTime;
    public int commentCount;
    public String commentContent;
    public int commentUserType;
    public int commentUserId;
    public String commentUserName;

    public static ToCommentParent getEntity(JSONObject object) {
        // The result starts as null so that a null input falls straight through to the return.
        ToCommentParent item = null;
        if (object != null) {
            item = new ToCommentParent();
            item.commentId = object.optInt("comment_id");
            item.statusId = object.optInt("status_id");
            item.commentTime = object.optLong("comment_time");
            item.commentUserType = object.optInt("comment_user_type");
            item.commentContent = object.optString("comment_content");
            item.commentUserId = object.optInt("comment_user_id");
            item.commentUserName = object.optString("comment_user");
            item.commentCount = object.optInt("comment_num");
        }

        return item;
    }

    /**
     * Every object that reaches getEntity here is non-null, so the list holds no null entries;
     * elements that are not objects are printed and dropped.
     */
    public static ArrayList<ToCommentParent> getList(JSONArray array) {
        ArrayList<ToCommentParent> list = new ArrayList<ToCommentParent>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                list.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

}
