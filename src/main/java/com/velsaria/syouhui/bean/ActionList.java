/*
 * Holds one entry of the activity list and builds it from server JSON. getEntity copies each key
 * named by the constants into the matching field. getList applies getEntity to every element of a
 * JSONArray and returns the entries in array order. Parsing is lenient: a missing or mistyped key
 * falls back to 0 or an empty string instead of failing, so callers cannot tell an absent value
 * from a real zero or blank.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc : 动态列表实体
 */

public class ActionList {
    private int article_id;                 // ID主键
    private String article_title;           // 动态标题
    private String article_time;            // 动态发布日期
    private String article_summary;         // 动态摘要
    private String article_img;             // 动态缩至图
    private String share_url;               // 动态分享链接
    private int comment_num;                // 动态评论数
    private int collect_num;                // 动态收藏数
    /**
     * Kept as the raw int the server sends, with 0 when the key is absent; no boolean conversion
     * is done in this class.
     */
    private int is_collect;                 // 用户是否已收藏
    private int is_star;                    // 用户是否已点赞
    private int star_num;                   // 动态点赞数
    private int article_type;               // 动态类型

    /**
     * JSON key names read by getEntity, each matching the field of the same name, so a server-side
     * key rename needs a change only here.
     */
    public static final String ARTICLE_ID = "article_id";
    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_TIME = "article_time";
    public static final String ARTICLE_SUMMARY = "article_summary";
    public static final String ARTICLE_IMG = "article_img";
    public static final String SHARE_URL = "share_url";
    public static final String COMMENT_NUM = "comment_num";
    public static final String COLLECT_NUM = "collect_num";
    public static final String IS_COLLECT = "is_collect";
    public static final String IS_STAR = "is_star";
    public static final String STAR_NUM = "star_num";
    public static final String ARTICLE_TYPE = "article_type";

    public ActionList(){}

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_time() {
        return article_time;
    }

    public void setArticle_time(String article_time) {
        this.article_time = article_time;
    }

    public String getArticle_summary() {
        return article_summary;
    }

    public void setArticle_summary(String article_summary) {
        this.article_summary = article_summary;
    }

    public String getArticle_img() {
        return article_img;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_star() {
        return is_star;
    }

    public void setIs_star(int is_star) {
        this.is_star = is_star;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    public int getArticle_type() {
        return article_type;
    }

    public void setArticle_type(int article_type) {
        this.article_type = article_type;
    }

    /**
     * Builds an entry with the opt getters, which do not throw for a missing key: ints become 0
     * and strings become an empty string. For example {"article_id":7} yields id 7, a title of ""
     * and every count 0. A numeric string such as "7" is also accepted for an int key.
     */
    public static ActionList getEntity(JSONObject object) {
        ActionList actionList = new ActionList();
        actionList.setArticle_id(object.optInt(ARTICLE_ID));
        actionList.setArticle_title(object.optString(ARTICLE_TITLE));
        actionList.setArticle_time(object.optString(ARTICLE_TIME));
        actionList.setArticle_summary(object.optString(ARTICLE_SUMMARY));
        actionList.setArticle_img(object.optString(ARTICLE_IMG));
        actionList.setShare_url(object.optString(SHARE_URL));
        actionList.setComment_num(object.optInt(COMMENT_NUM));
        actionList.setCollect_num(object.optInt(COLLECT_NUM));
        actionList.setIs_collect(object.optInt(IS_COLLECT));
        actionList.setIs_star(object.optInt(IS_STAR));
        actionList.setStar_num(object.optInt(STAR_NUM));
        actionList.setArticle_type(object.optInt(ARTICLE_TYPE));
        return actionList;
    }

    /**
     * Each index is parsed on its own, so an element that is not a JSON object only prints a stack
     * trace and is skipped. For [{...}, 3, {...}] the result holds two entries, and an empty array
     * gives an empty list rather than null.
     */
    public static ArrayList<ActionList> getList(JSONArray objs) {
        ArrayList<ActionList> actionLists = new ArrayList<>();
        for(int i=0; i<objs.length(); i++){
            try {
                JSONObject obj = objs.getJSONObject(i);
                ActionList actionList = getEntity(obj);
                actionLists.add(actionList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionLists;
    }
}
