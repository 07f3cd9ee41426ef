/*
 * Turns one comment JSON object into a ToComment with public fields, or a JSON array into a list
 * of them. The quoted comment under "parent" is attached through ToCommentParent.getEntity. Absent
 * keys become 0 or an empty string rather than errors.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToComment {
    public int commentId;
    public int postsId;
    public long commentTime;
    public int commentCount;
    public int starCount;
    public String commentContent;
    public int cUserType;
    public int cUserId;
    public String cUserName;
    public String cUserAvatar;
    public String cUserPost;
    public String cUserHospital;
    public int isUser;
    public int isStar;
    public ToCommentParent itemParent;

    public static ToComment getEntity(JSONObject object) {
        ToComment item = new ToComment();
        item.commentId = object.optInt("comment_id");
        // The JSON key read here is "status_id", stored in the field postsId.
        item.postsId = object.optInt("status_id");
        item.commentTime = object.optLong("comment_time");
        item.commentCount = object.optInt("comment_num");
        item.starCount = object.optInt("star_num");
        item.commentContent = object.optString("comment_content");
        item.cUserType = object.optInt("comment_user_type");
        item.cUserId = object.optInt("comment_user_id");
        item.cUserName = object.optString("comment_user");
        item.cUserAvatar = object.optString("comment_user_avatar");
        item.cUserPost = object.optString("comment_user_section_office");
        item.cUserHospital = object.optString("comment_user_hospital");
        item.isUser = object.optInt("is_user");
        item.isStar = object.optInt("is_star");
        // optJSONObject returns null when "parent" is missing or is not an object, and
        // ToCommentParent.getEntity then returns null. itemParent is therefore null for such
        // comments, and readers must check it.
        item.itemParent = ToCommentParent.getEntity(object.optJSONObject("parent"));
        return item;
    }

    /**
     * An element that is not an object throws JSONException, which is printed and skipped, so the
     * result may be shorter than the array.
     */
    public static ArrayList<ToComment> getList(JSONArray array) {
        ArrayList<ToComment> list = new ArrayList<ToComment>();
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
