/*
 * Represents one entry in a list of activity comments, built from server JSON and ordered newest
 * first. getEntity fills every field from the keys named by the constants, and getList maps a
 * JSONArray through getEntity in array order. compareTo lets a sorted collection place larger
 * post_time values ahead of smaller ones. Absent keys become 0 or an empty string rather than
 * errors.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc : 动态评论列表-我的真人
 */

public class ActionReplyMe implements Comparable<ActionReplyMe>{

    private int comment_id;             // 评论ID（主键）
    private int activities_id;          // 场景活动ID
    private int post;                   // 发帖人用户ID
    private String post_name;           // 发帖人用户名称
    private String post_avatar;           // 发帖人用户头像
    private int parent_id;              // 父级评论id
    private String comment_content;     // 评论内容
    /**
     * Read with optLong so large time values are kept in full; compareTo orders entries by this
     * value alone.
     */
    private long post_time;             // 评论时间
    private String parent_content;      // 父级内容
    private String activities_image;    // 场景图片
    private String activities_name;     // 场景名称
    private int list_id;                // 帖子id

    /**
     * JSON keys consumed by getEntity; changing one changes which server field fills the matching
     * property.
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String ACTIVITIES_ID = "activities_id";
    public static final String POST = "post";
    public static final String POST_NAME = "post_name";
    public static final String POST_AVATAR = "post_avatar";
    public static final String PARENT_ID = "parent_id";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String POST_TIME = "post_time";
    public static final String PARENT_CONTENT = "parent_content";
    public static final String ACTIVITIES_IMAGE = "activities_image";
    public static final String ACTIVITIES_NAME = "activities_name";
    public static final String LIST_ID = "list_id";

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getActivities_id() {
        return activities_id;
    }

    public void setActivities_id(int activities_id) {
        this.activities_id = activities_id;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public String getPost_name() {
        return post_name;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public String getPost_avatar() {
        return post_avatar;
    }

    public void setPost_avatar(String post_avatar) {
        this.post_avatar = post_avatar;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public long getPost_time() {
        return post_time;
    }

    public void setPost_time(long post_time) {
        this.post_time = post_time;
    }

    public String getParent_content() {
        return parent_content;
    }

    public void setParent_content(String parent_content) {
        this.parent_content = parent_content;
    }

    public String getActivities_image() {
        return activities_image;
    }

    public void setActivities_image(String activities_image) {
        this.activities_image = activities_image;
    }

    public String getActivities_name() {
        return activities_name;
    }

    public void setActivities_name(String activities_name) {
        this.activities_name = activities_name;
    }

    public int getList_id() {
        return list_id;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }

    public ActionReplyMe() {
    }

    /**
     * Fills every field with opt getters. A missing post_time gives 0, which compareTo places
     * after every positive time, so such entries sort to the end of a newest-first list.
     */
    public static ActionReplyMe getEntity(JSONObject obj){
        ActionReplyMe actionReplyMe = new ActionReplyMe();
        actionReplyMe.setActivities_id(obj.optInt(ACTIVITIES_ID));
        actionReplyMe.setActivities_image(obj.optString(ACTIVITIES_IMAGE));
        actionReplyMe.setActivities_name(obj.optString(ACTIVITIES_NAME));
        actionReplyMe.setComment_content(obj.optString(COMMENT_CONTENT));
        actionReplyMe.setComment_id(obj.optInt(COMMENT_ID));
        actionReplyMe.setParent_content(obj.optString(PARENT_CONTENT));
        actionReplyMe.setParent_id(obj.optInt(PARENT_ID));
        actionReplyMe.setPost_time(obj.optLong(POST_TIME));
        actionReplyMe.setPost_avatar(obj.optString(POST_AVATAR));
        actionReplyMe.setPost_name(obj.optString(POST_NAME));
        actionReplyMe.setPost(obj.optInt(POST));
        actionReplyMe.setList_id(obj.optInt(LIST_ID));
        return actionReplyMe;
    }

    /**
     * Elements that are not JSON objects print a stack trace and are skipped, so the list may be
     * shorter than arr. The list keeps array order and is not sorted here; sorting by compareTo is
     * left to the caller.
     */
    public static ArrayList<ActionReplyMe> getList(JSONArray arr){
        ArrayList<ActionReplyMe> actionReplyMes = new ArrayList<>();
        for(int i=0; i<arr.length(); i++){
            try {
                JSONObject obj = arr.getJSONObject(i);
                ActionReplyMe actionReplyMe = getEntity(obj);
                actionReplyMes.add(actionReplyMe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionReplyMes;
    }

    /**
     * Sorts descending by post_time. With this.post_time 200 and o's 100 the result is -1, so this
     * entry sorts first; equal times return 0. Comparisons are used instead of subtraction, so a
     * large gap between two long values cannot overflow or lose bits when turned into an int.
     * Collections.sort is stable, so tied entries keep their getList order.
     */
    @Override
    public int compareTo(ActionReplyMe o) {
        return post_time > o.getPost_time() ? -1 : (post_time == o.getPost_time() ? 0 : 1);
    }
}
