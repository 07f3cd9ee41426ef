package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hot article of the search page (v3/article/hotSearchArticle): title and HTML content, and the
 * article's module and id, which WebResultActivity opens it by.
 */
public class HotSearch {

    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_CONTENT = "article_content";
    public static final String ARTICLE_ID = "article_id";
    public static final String ARTICLE_MODULE = "article_module";

    private String title;
    private String content;
    private int articleId;
    private String module;

    public HotSearch() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getModule() {
        return module;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static HotSearch getEntity(JSONObject object) {
        HotSearch hotSearch = new HotSearch();
        hotSearch.title = object.optString(ARTICLE_TITLE);
        hotSearch.content = object.optString(ARTICLE_CONTENT);
        hotSearch.articleId = object.optInt(ARTICLE_ID);
        hotSearch.module = object.optString(ARTICLE_MODULE);
        return hotSearch;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<HotSearch> getList(JSONArray array) {
        ArrayList<HotSearch> list = new ArrayList<HotSearch>();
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
