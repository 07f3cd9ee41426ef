/*
 * Represents one reply under a knowledge video or audio item, parsed from a server JSON object.
 * getEntity reads all eleven keys named by the constants into the matching fields. getList runs
 * getEntity over each element of a JSON array and collects the results in order.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频评论回复
 */
public class MediaReply {
    /**
     * These are the key names getEntity looks up. Each constant's text equals the name of the
     * field it fills.
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String SHIPIN_ID = "shipin_id";
    public static final String POST = "post";
    public static final String POST_NAME = "post_name";
    public static final String POST_AVATAR = "post_avatar";
    public static final String PARENT_ID = "parent_id";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String POST_TIME = "post_time";
    public static final String LIST_ID = "list_id";
    public static final String SHIPIN_TYPE = "shipin_type";
    public static final String SHIPIN_TIME = "shipin_time";

    /**
     * 评论ID
     */
    private int comment_id;
    /**
     * 知识音频或视频ID
     */
    private int shipin_id;
    /**
     * 发帖用户ID
     */
    private int post;
    /**
     * 用户昵称
     */
    private String post_name;
    /**
     * 用户头像
     */
    private String post_avatar;
    /**
     * 父评论ID，若没有父评论则为0
     */
    private int parent_id;
    /**
     * 评论内容
     */
    private String comment_content;
    /**
     * 发表时间
     */
    private long post_time;

    /**
     * 知识视频、音频数据ID
     */
    private int list_id;
    /**
     *  视频类型
     */
    private int shipin_type;
    /**
     * 视频时长
     */
    private String shipin_time;

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getShipin_id() {
        return shipin_id;
    }

    public void setShipin_id(int shipin_id) {
        this.shipin_id = shipin_id;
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

    public int getShipin_type() {
        return shipin_type;
    }

    public void setShipin_type(int shipin_type) {
        this.shipin_type = shipin_type;
    }

    public String getShipin_time() {
        return shipin_time;
    }

    public void setShipin_time(String shipin_time) {
        this.shipin_time = shipin_time;
    }

    public int getList_id() {
        return list_id;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }

    /**
     * Absent keys never throw here: optInt and optLong give 0, and optString gives an empty
     * string. So a reply whose parent_id key is missing reads exactly like one marked 0, which the
     * field comment defines as having no parent. optString also turns a non-string value into
     * text, so a numeric shipin_time of 125 is stored as "125".
     */
    public static MediaReply  getEntity(JSONObject object){
        MediaReply article =new MediaReply();

        article.setShipin_id(object.optInt(SHIPIN_ID));
        article.setComment_content(object.optString(COMMENT_CONTENT));
        article.setComment_id(object.optInt(COMMENT_ID));
        article.setParent_id(object.optInt(PARENT_ID));
        article.setPost(object.optInt(POST));
        article.setPost_avatar(object.optString(POST_AVATAR));
        article.setPost_name(object.optString(POST_NAME));
        // post_time is read as a long, so epoch-sized numbers fit. A value written as text in the
        // JSON is still parsed if it holds digits.
        article.setPost_time(object.optLong(POST_TIME));
        article.setList_id(object.optInt(LIST_ID));
        article.setShipin_type(object.optInt(SHIPIN_TYPE));
        article.setShipin_time(object.optString(SHIPIN_TIME));

        return article;
    }

    /**
     * Keeps array order. Entries that are not JSON objects are skipped after their exception is
     * printed, so the result can be shorter than the input, and an empty array returns an empty
     * ArrayList.
     */
    public static  ArrayList<MediaReply> getList(JSONArray array){
        ArrayList<MediaReply> statusList = new ArrayList<>();
        for(int i=0;i<array.length();i++){
            JSONObject object;
            try {
                object = array.getJSONObject(i);
                statusList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }


}
