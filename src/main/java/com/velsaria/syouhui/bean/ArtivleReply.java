/*
 * Holds one reply to an article, built from a JSON object whose keys are the string constants
 * below. getEntity copies each key into its field, and getList applies getEntity to every element
 * of a JSON array. compareTo orders replies by post_time, newest first, so a list from getList can
 * be passed to Collections.sort to put the latest replies on top.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtivleReply implements Comparable<ArtivleReply> {
    private int article_type;
    private int comment_id;
    private int article_id;
    private String article_module;
    private int post;
    private String post_name;
    private String post_avatar;
    private int parent_id;
    private String comment_content;
    /**
     * Compared directly in compareTo. It is read with optLong, so a missing key leaves 0, which
     * sorts after every positive time.
     */
    private long post_time;
    private String parent_content;
    private int num;
    private int list_id;

    /**
     * JSON key names read by getEntity. Each constant names the field of the same name, so a
     * renamed server key means changing only its string here.
     */
    public static final String ARTICLE_TYPE = "article_type";
    public static final String COMMENT_ID = "comment_id";
    public static final String ARTICLE_ID = "article_id";

    public static final String ARTICLE_MODULE = "article_module";
    public static final String POST = "post";
    public static final String POST_NAME = "post_name";
    public static final String POST_AVATAR = "post_avatar";
    public static final String PARENT_ID = "parent_id";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String POST_TIME = "post_time";
    public static final String PARENT_CONTENT = "parent_content";
    public static final String NUM = "num";
    public static final String LIST_ID = "list_id";


    public int getArticle_type() {
        return article_type;
    }

    public void setArticle_type(int article_type) {
        this.article_type = article_type;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getArticle_module() {
        return article_module;
    }

    public void setArticle_module(String article_module) {
        this.article_module = article_module;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getList_id() {
        return list_id;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }


    /**
     * Uses only the opt* readers, so no key is required. A missing or unconvertible number becomes
     * 0 and a missing string becomes the empty string, and an absent field never raises an
     * exception.
     */
    public static ArtivleReply getEntity(JSONObject object) {
        ArtivleReply article = new ArtivleReply();
        article.setArticle_id(object.optInt(ARTICLE_ID));
        article.setArticle_module(object.optString(ARTICLE_MODULE));
        article.setComment_content(object.optString(COMMENT_CONTENT));
        article.setComment_id(object.optInt(COMMENT_ID));
        article.setNum(object.optInt(NUM));
        article.setParent_content(object.optString(PARENT_CONTENT));
        article.setParent_id(object.optInt(PARENT_ID));
        article.setPost(object.optInt(POST));
        article.setPost_avatar(object.optString(POST_AVATAR));
        article.setPost_name(object.optString(POST_NAME));
        article.setPost_time(object.optLong(POST_TIME));
        article.setList_id(object.optInt(LIST_ID));
        article.setArticle_type(object.optInt(ARTICLE_TYPE));
        return article;
    }

    /**
     * Builds one reply per array element, in array order. An element that is not a JSON object
     * makes getJSONObject throw. That element is skipped after its stack trace is printed and the
     * loop goes on, so the result can be shorter than the array.
     */
    public static ArrayList<ArtivleReply> getList(JSONArray array) {
        ArrayList<ArtivleReply> list = new ArrayList<ArtivleReply>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                ArtivleReply reply = getEntity(object);
                list.add(reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Orders by post_time descending: for times 200 and 100 this returns -1, placing the 200 reply
     * first, and equal times return 0. Comparing with > and == rather than subtracting the two
     * longs avoids overflow when the times are far apart.
     */
    @Override
    public int compareTo(ArtivleReply another) {
        return this.post_time > another.getPost_time() ? -1 : this.post_time == another.getPost_time() ? 0 : 1;
    }

}
