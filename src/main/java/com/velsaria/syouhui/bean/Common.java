/*
 * Holds one article summary with its counters and flags, parsed from JSON by getEntity and carried
 * between Android components as a Parcelable. getList maps each element of a JSON array through
 * getEntity. The Parcel constructor and writeToParcel handle the fourteen fields in the same
 * order, and the key constants below are the names getEntity reads.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common implements Parcelable {

    private int article_id;
    private String article_title;
    private String article_summary;
    /**
     * The time fields are kept as the strings the server sends, with no parsing here. An absent
     * key gives an empty string.
     */
    private String article_time;
    private String article_img;
    private String start_time;
    private String end_time;

    private String article_menu_name;
    private int comment_num;
    private int collect_num;
    /**
     * is_collect and is_star are stored as ints straight from the JSON, and are 0 when the key is
     * missing.
     */
    private int is_collect;
    private int is_star;
    private String article_module;


    /**
     * Keys read by getEntity. Each matches the field of the same name, except ARTICLE_MODULE,
     * whose key is module rather than article_module.
     */
    public static String ARTICLE_ID = "article_id";
    public static String ARTICLE_TITLE = "article_title";
    public static String ARTICLE_SUMMARY = "article_summary";
    public static String ARTICLE_TIME = "article_time";
    public static String ARTICLE_IMG = "article_img";
    public static String START_TIME = "start_time";
    public static String END_TIME = "end_time";
    public static String ARTICLE_MENU_NAME = "article_menu_name";
    public static String COMMENT_NUM = "comment_num";
    public static String COLLECT_NUM = "collect_num";
    public static String IS_COLLECT = "is_collect";
    public static String IS_STAR = "is_star";
    public static String ARTICLE_MODULE = "module";

    /**
     * Key for star_num. That field is declared further down, but getEntity still parses it and it
     * is written last to the Parcel.
     */
    public static String STAR_NUM = "star_num";

    public Common() {
    }

    /**
     * Must read in writeToParcel's order, with star_num last in both. A new field belongs at the
     * same position in both methods, or every later value lands in the wrong field.
     */
    protected Common(Parcel in) {
        article_id = in.readInt();
        article_title = in.readString();
        article_summary = in.readString();
        article_time = in.readString();
        article_img = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        article_menu_name = in.readString();
        comment_num = in.readInt();
        collect_num = in.readInt();
        is_collect = in.readInt();
        is_star = in.readInt();
        article_module = in.readString();
        star_num = in.readInt();
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    /**
     * Parsed from the star_num key and parcelled last, after article_module.
     */
    private int star_num;


    public String getArticle_module() {
        return article_module;
    }

    public void setArticle_module(String article_module) {
        this.article_module = article_module;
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

    public String getArticle_summary() {
        return article_summary;
    }

    public void setArticle_summary(String article_summary) {
        this.article_summary = article_summary;
    }

    public String getArticle_time() {
        return article_time;
    }

    public void setArticle_time(String article_time) {
        this.article_time = article_time;
    }

    public String getArticle_img() {
        return article_img;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getArticle_menu_name() {
        return article_menu_name;
    }

    public void setArticle_menu_name(String article_menu_name) {
        this.article_menu_name = article_menu_name;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(article_id);
        dest.writeString(article_title);
        dest.writeString(article_summary);
        dest.writeString(article_time);
        dest.writeString(article_img);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(article_menu_name);
        dest.writeInt(comment_num);
        dest.writeInt(collect_num);
        dest.writeInt(is_collect);
        dest.writeInt(is_star);
        dest.writeString(article_module);
        dest.writeInt(star_num);
    }

    /**
     * Parcelable factory: createFromParcel delegates to the Parcel constructor and newArray
     * allocates typed arrays.
     */
    public static final Creator<Common> CREATOR = new Creator<Common>() {
        @Override
        public Common createFromParcel(Parcel in) {
            return new Common(in);
        }

        @Override
        public Common[] newArray(int size) {
            return new Common[size];
        }
    };

    /**
     * Uses opt* readers, so any missing key yields 0 or an empty string instead of an exception.
     * article_module is filled from the module key.
     */
    public static Common getEntity(JSONObject object) {
        Common article = new Common();
        article.setArticle_id(object.optInt(ARTICLE_ID));
        article.setArticle_img(object.optString(ARTICLE_IMG));
        article.setArticle_menu_name(object.optString(ARTICLE_MENU_NAME));
        article.setArticle_summary(object.optString(ARTICLE_SUMMARY));
        article.setArticle_time(object.optString(ARTICLE_TIME));
        article.setArticle_title(object.optString(ARTICLE_TITLE));
        article.setCollect_num(object.optInt(COLLECT_NUM));
        article.setIs_collect(object.optInt(IS_COLLECT));
        article.setIs_star(object.optInt(IS_STAR));
        article.setComment_num(object.optInt(COMMENT_NUM));
        article.setEnd_time(object.optString(END_TIME));
        article.setStart_time(object.optString(START_TIME));
        article.setArticle_module(object.optString(ARTICLE_MODULE));
        article.setStar_num(object.optInt(STAR_NUM));
        return article;
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw. It is skipped after the
     * stack trace is printed, so the result may be shorter than the input, and an empty array
     * gives an empty list.
     */
    public static ArrayList<Common> getList(JSONArray array) {
        ArrayList<Common> list = new ArrayList<Common>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                Common article = Common.getEntity(object);
                list.add(article);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

}
