/*
 * Holds one article parsed from JSON by getEntity or getList, and passes between components as a
 * Parcelable. The JSON keys are the public constants. The Parcel carries the id followed by the
 * four strings in field order, and the parcel constructor must read them back in exactly that
 * order.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article of the search results and of the article page (v3/article/searchArticle and
 * getArticleInfo). Travels in a Bundle under "Article".
 */
public class Article implements Parcelable {

    public static final String ARTICLE_ID = "article_id";
    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_SUMMARY = "article_summary";
    public static final String ARTICLE_CONTENT = "article_content";
    public static final String ARTICLE_TIME = "article_time";

    private int articleId;
    private String articleTitle;
    private String articleSummary;
    private String articleContent;
    private String articleTime;

    public Article() {
    }

    /**
     * Must mirror writeToParcel field for field; changing the order on one side only shifts every
     * later value into the wrong field.
     */
    protected Article(Parcel in) {
        articleId = in.readInt();
        articleTitle = in.readString();
        articleSummary = in.readString();
        articleContent = in.readString();
        articleTime = in.readString();
    }

    public int getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleSummary() {
        return articleSummary;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public String getArticleTime() {
        return articleTime;
    }

    /**
     * Missing keys give 0 and "".
     */
    public static Article getEntity(JSONObject object) {
        Article article = new Article();
        article.articleId = object.optInt(ARTICLE_ID);
        article.articleTitle = object.optString(ARTICLE_TITLE);
        article.articleSummary = object.optString(ARTICLE_SUMMARY);
        article.articleContent = object.optString(ARTICLE_CONTENT);
        article.articleTime = object.optString(ARTICLE_TIME);
        return article;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<Article> getList(JSONArray array) {
        ArrayList<Article> list = new ArrayList<Article>();
        // The result keeps the array's order, minus any skipped elements.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Used by Parcel and Bundle to rebuild an Article on the receiving side; newArray serves typed
     * array reads.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(articleId);
        dest.writeString(articleTitle);
        dest.writeString(articleSummary);
        dest.writeString(articleContent);
        dest.writeString(articleTime);
    }
}
