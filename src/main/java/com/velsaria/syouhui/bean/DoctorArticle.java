package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article or activity posted by a doctor or department (type 1 article, 2 activity; module is
 * the article's module, as text, for the article page). isRead is not in the JSON: the caller
 * passes the local message state (1 unread, 2 read).
 */
public class DoctorArticle {

    public static final String TYPE = "type";
    public static final String ARTICLE_ID = "article_id";
    public static final String MODULE = "module";
    public static final String ARTICLE_IMG = "article_img";
    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_SUMMARY = "article_summary";
    public static final String ARTICLE_TIME = "article_time";
    public static final String ARTICLE_AUTHOR = "article_author";
    public static final String COMMENT_NUM = "comment_num";
    public static final String STAR_NUM = "star_num";

    private int type;
    private int articleId;
    private String module;
    private String imageUrl;
    private String title;
    private String introduction;
    private String time;
    private String author;
    private int commment;
    private int star;
    private int isRead;

    public DoctorArticle() {
    }

    public int getType() {
        return type;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getModule() {
        return module;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTime() {
        return time;
    }

    public String getAuthor() {
        return author;
    }

    public int getCommment() {
        return commment;
    }

    public int getStar() {
        return star;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * An item of a message list, with its local read state.
     */
    public static DoctorArticle getEntity(JSONObject object, int isRead) {
        DoctorArticle doctorArticle = getEntity(object);
        doctorArticle.isRead = isRead;
        return doctorArticle;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static DoctorArticle getEntity(JSONObject object) {
        DoctorArticle doctorArticle = new DoctorArticle();
        doctorArticle.type = object.optInt(TYPE);
        doctorArticle.articleId = object.optInt(ARTICLE_ID);
        doctorArticle.module = object.optString(MODULE);
        doctorArticle.imageUrl = object.optString(ARTICLE_IMG);
        doctorArticle.title = object.optString(ARTICLE_TITLE);
        doctorArticle.introduction = object.optString(ARTICLE_SUMMARY);
        doctorArticle.time = object.optString(ARTICLE_TIME);
        doctorArticle.author = object.optString(ARTICLE_AUTHOR);
        doctorArticle.commment = object.optInt(COMMENT_NUM);
        doctorArticle.star = object.optInt(STAR_NUM);
        return doctorArticle;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<DoctorArticle> getList(JSONArray array) {
        ArrayList<DoctorArticle> list = new ArrayList<DoctorArticle>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
