/*
 * Represents one meal article with its counters and the reader's own collect and star flags,
 * parsed from JSON and storable through LitePal as a DataSupport subclass. getList passes each
 * array object to getEntity, which copies all twelve keyed values through the setters into a
 * fresh, unsaved instance. No state is shared between instances.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class Diet extends DataSupport {
    /**
     * JSON keys read by getEntity, each spelled exactly like the field it fills.
     */
    public static final String ARTICLE_ID = "article_id";
    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_TIME = "article_time";
    public static final String ARTICLE_SUMMARY = "article_summary";
    public static final String ARTICLE_IMG = "article_img";
    public static final String SHARE_URL = "share_url";
    public static final String COMMENT_NUM = "comment_num";
    public static final String COLLECT_NUM = "collect_num";
    public static final String STAR_NUM = "star_num";
    public static final String IS_COLLECT = "is_collect";
    public static final String IS_STAR = "is_star";
    public static final String NOON = "noon";
    private int article_id;//文章ID
    private String article_title;//文章标题
    private String article_time;//美味在这里 　时间
    private String article_summary;//美味在这里 　概要
    private String article_img;//美味在这里 　图片
    private String share_url;//分享URL
    private int comment_num;//评论数
    private int collect_num;//收藏数
    private int star_num;//点赞数
    private int is_collect;//自己是否收藏 1已收藏0未收藏
    private int is_star;//自己是否点赞 1已点赞0未点赞
    private int noon;//哪顿饭 0早餐1中餐2晚餐
    /**
     * Neither updateTime nor userId comes from the JSON; getEntity leaves both at 0, so a stored
     * row carries 0 here unless a caller sets them first.
     */
    private long updateTime;
    private int userId;

    public int getNoon() {
        return noon;
    }

    public void setNoon(int noon) {
        this.noon = noon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }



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

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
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




    /**
     * Creates a fresh Diet from one object using opt accessors, so missing keys give 0 or the
     * string default rather than an exception. article_time is kept as the raw string here, unlike
     * the long used by Department and DoctorList, and the flags are stored as ints without
     * checking their range, e.g. an is_star of 2 is kept as 2. A missing noon gives 0.
     */
    public static Diet getEntity(JSONObject object){
        Diet diet = new Diet();
        diet.setArticle_id(object.optInt(ARTICLE_ID));
        diet.setArticle_title(object.optString(ARTICLE_TITLE));
        diet.setArticle_time(object.optString(ARTICLE_TIME));
        diet.setArticle_summary(object.optString(ARTICLE_SUMMARY));
        diet.setArticle_img(object.optString(ARTICLE_IMG));
        diet.setShare_url(object.optString(SHARE_URL));
        diet.setComment_num(object.optInt(COMMENT_NUM));
        diet.setCollect_num(object.optInt(COLLECT_NUM));
        diet.setIs_collect(object.optInt(IS_COLLECT));
        diet.setIs_star(object.optInt(IS_STAR));
        diet.setStar_num(object.optInt(STAR_NUM));
        diet.setNoon(object.optInt(NOON));
        return diet;
    }
    /**
     * Returns entries in array order; a non-object element throws JSONException, which is printed
     * and that element dropped. An empty array yields an empty list.
     */
    public static ArrayList<Diet> getList(JSONArray array){
        ArrayList<Diet> dietList = new ArrayList<>();
        for (int i = 0; i <array.length() ; i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                dietList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dietList;
    }
}
