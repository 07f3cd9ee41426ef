/*
 * Holds a banner article parsed from JSON and, through LitePal's DataSupport base, storable in the
 * local database. getList walks a JSONArray and passes each object to getEntity, which copies
 * fields by the key constants using opt getters, so absent keys become 0 or an empty string.
 * Unlike KnowledgeArticle, images is kept here as one string rather than a list. No layout,
 * recommend or server-time data is derived here.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class KnowledgeBanner extends DataSupport {

    private int article_id;
    private String article_title;
    private int article_comment_num;
    private String article_author;
    private int actor_type ;
    private int article_actor_id;
    private String article_shiping_url;
    private int article_type;
    private int article_status;
    /**
     * One string, not a list: getEntity stores whatever sits under the images key in its string
     * form, and an empty string when the key is absent.
     */
    private String images;

    /**
     * The empty constructor is the one getEntity uses before filling fields through setters.
     */
    public KnowledgeBanner() {
    }

    /**
     * Assigns all ten fields at once, taking them in the same order as they are declared.
     */
    public KnowledgeBanner(int article_id, String article_title, int article_comment_num, String article_author, int actor_type, int article_actor_id, String article_shiping_url, int article_type, int article_status, String images) {
        this.article_id = article_id;
        this.article_title = article_title;
        this.article_comment_num = article_comment_num;
        this.article_author = article_author;
        this.actor_type = actor_type;
        this.article_actor_id = article_actor_id;
        this.article_shiping_url = article_shiping_url;
        this.article_type = article_type;
        this.article_status = article_status;
        this.images = images;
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

    public int getArticle_comment_num() {
        return article_comment_num;
    }

    public void setArticle_comment_num(int article_comment_num) {
        this.article_comment_num = article_comment_num;
    }

    public String getArticle_author() {
        return article_author;
    }

    public void setArticle_author(String article_author) {
        this.article_author = article_author;
    }

    public int getActor_type() {
        return actor_type;
    }

    public void setActor_type(int actor_type) {
        this.actor_type = actor_type;
    }

    public int getArticle_actor_id() {
        return article_actor_id;
    }

    public void setArticle_actor_id(int article_actor_id) {
        this.article_actor_id = article_actor_id;
    }

    public String getArticle_shiping_url() {
        return article_shiping_url;
    }

    public void setArticle_shiping_url(String article_shiping_url) {
        this.article_shiping_url = article_shiping_url;
    }

    public int getArticle_type() {
        return article_type;
    }

    public void setArticle_type(int article_type) {
        this.article_type = article_type;
    }

    public int getArticle_status() {
        return article_status;
    }

    public void setArticle_status(int article_status) {
        this.article_status = article_status;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }


    /**
     * Reads the same keys as KnowledgeArticle.getEntity except the avatar, class, menu, recommend
     * and read-count keys. Missing values fall back to 0 or an empty string, e.g. an object
     * holding only article_id 7 gives id 7, title "" and status 0.
     */
    public static KnowledgeBanner getEntity(JSONObject jsonObject) {
        KnowledgeBanner banner=new KnowledgeBanner();
        banner.setArticle_id(jsonObject.optInt(ARTICLE_ID));
        banner.setArticle_title(jsonObject.optString(ARTICLE_TITLE));
        banner.setArticle_comment_num(jsonObject.optInt(ARTICLE_COMMENT_NUM));
        banner.setArticle_author(jsonObject.optString(ARTICLE_AUTHOR));

        banner.setActor_type(jsonObject.optInt(ACTOR_TYPE));
        banner.setArticle_actor_id(jsonObject.optInt(ARTICLE_ACTOR_ID));
        banner.setArticle_shiping_url(jsonObject.optString(ARTICLE_SHIPING_URL));
        banner.setArticle_type(jsonObject.optInt(ARTICLE_TYPE));
        banner.setArticle_status(jsonObject.optInt(ARTICLE_STATUS));

        // optString does not return null when a key is missing, so images ends up as an empty
        // string rather than null.
        banner.setImages(jsonObject.optString(IMAGES));
        return banner;
    }

    /**
     * An element that is not an object is logged and skipped. The output keeps the order of the
     * others, and an empty array gives an empty list.
     */
    public static ArrayList<KnowledgeBanner> getList(JSONArray jsonArray) {
        ArrayList<KnowledgeBanner> bannerList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                KnowledgeBanner status = getEntity(jsonObject);
                bannerList.add(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bannerList;
    }

    /**
     * These are the exact JSON key names that getEntity reads; changing one changes which server
     * field is parsed.
     */
    public final static String ARTICLE_ID="article_id";
    public final static String ARTICLE_TITLE="article_title";
    public final static String ARTICLE_COMMENT_NUM="article_comment_num";
    public final static String ARTICLE_AUTHOR="article_author";
    public final static String ACTOR_TYPE="actor_type";
    public final static String ARTICLE_ACTOR_ID="article_actor_id";
    public final static String ARTICLE_SHIPING_URL="article_shiping_url";
    public final static String ARTICLE_TYPE="article_type";
    public final static String ARTICLE_STATUS="article_status";
    public final static String IMAGES="images";



}
