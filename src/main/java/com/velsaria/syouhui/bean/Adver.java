/*
 * Describes one splash-screen advertisement and parses it from server JSON. getList walks a
 * JSONArray and hands each object to getEntity, which copies the keys named by the constants into
 * fields. Elements that are not objects are skipped after a printed stack trace.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc : 应用开屏动画广告页实体
 */

public class Adver {

    private int load_id;            // 广告ID
    private int ad_type;            // 广告对象类型 1打开特定模块页面、2打开指定文章、3打开WEB
    private int ad_module;          // 广告所属模块 1社区、2首页
    private int ad_article_type;    // ad_type为2时，指定ID为文章。ad_article_type为文章表中的ID，0为动态表 做对应处理
    private String ad_img;          // 广告图片URL完整地址
    private String ad_link;         // 广告link指向 ad_type为1时始终为空，为2时为对应文章的ID，为3时为对应地址
    private String ad_title;        // 广告title

    /**
     * JSON keys read by getEntity, one per field.
     */
    public static final String AD_IMG = "ad_img";
    public static final String AD_LINK = "ad_link";
    public static final String AD_TITLE = "ad_title";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_MODULE = "ad_module";
    public static final String LOAD_ID = "load_id";
    public static final String AD_ARTICLE_TYPE = "ad_article_type";

    public String getAd_img() {
        return ad_img;
    }

    public void setAd_img(String ad_img) {
        this.ad_img = ad_img;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public int getAd_module() {
        return ad_module;
    }

    public void setAd_module(int ad_module) {
        this.ad_module = ad_module;
    }

    public int getLoad_id() {
        return load_id;
    }

    public void setLoad_id(int load_id) {
        this.load_id = load_id;
    }

    public int getAd_article_type() {
        return ad_article_type;
    }

    public void setAd_article_type(int ad_article_type) {
        this.ad_article_type = ad_article_type;
    }

    /**
     * Keeps array order; an empty or fully invalid array yields an empty list, not null.
     */
    public static ArrayList<Adver> getList(JSONArray arr){
        ArrayList<Adver> advers = new ArrayList<>();
        for(int i=0; i<arr.length(); i++){
            try {
                JSONObject obj = arr.getJSONObject(i);
                Adver adver = getEntity(obj);
                advers.add(adver);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return advers;
    }

    /**
     * Missing int keys become 0, so an ad without ad_type or ad_module matches none of the values
     * listed beside those fields, and callers must handle that case. A missing ad_article_type
     * also reads as 0, the same value the field note gives for the activity table. ad_link is
     * always taken as a string, even when it carries an article ID, so converting it to a number
     * is left to the caller.
     */
    public static Adver getEntity(JSONObject obj){
        Adver adver = new Adver();
        adver.setAd_article_type(obj.optInt(AD_ARTICLE_TYPE));
        adver.setAd_img(obj.optString(AD_IMG));
        adver.setAd_link(obj.optString(AD_LINK));
        adver.setAd_module(obj.optInt(AD_MODULE));
        adver.setAd_title(obj.optString(AD_TITLE));
        adver.setAd_type(obj.optInt(AD_TYPE));
        adver.setLoad_id(obj.optInt(LOAD_ID));
        return adver;
    }

}
