package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article the user collected (same keys as KnowledgeArticle, plus module). article_module is
 * text, as the article page reads it. article_type 1 is a picture article, otherwise
 * media_type 1 is a picture and anything else a video. editPattern is local state: the list shows
 * delete buttons while it is on.
 */
public class MyCollection {

    public static final String ARTICLE_ID = "article_id";
    public static final String MODULE = "module";
    public static final String ARTICLE_TITLE = "article_title";
    public static final String ARTICLE_AUTHOR = "article_author";
    public static final String ARTICLE_AUTHOR_AVATAR = "article_author_avatar";
    public static final String ARTICLE_COMMENT_NUM = "article_comment_num";
    public static final String IMAGES = "images";
    public static final String ARTICLE_TYPE = "article_type";
    public static final String MEDIA_TYPE = "media_type";

    private int article_id;
    private String article_module;
    private String title;
    private String authorName;
    private String authorAvatar;
    private int commentCount;
    private List<String> images;
    private int articleType;
    private int mediaType;
    private boolean editPattern;

    public MyCollection() {
    }

    public int getId() {
        return article_id;
    }

    public String getArticle_module() {
        return article_module;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<String> getImages() {
        return images;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isEditPattern() {
        return editPattern;
    }

    public void setEditPattern(boolean editPattern) {
        this.editPattern = editPattern;
    }

    public int getArticle_id() {
        return article_id;
    }

    /**
     * Items parsed with editPattern already set, for a list shown in edit mode.
     */
    public static ArrayList<MyCollection> getList(JSONArray array, boolean editPattern) {
        ArrayList<MyCollection> list = getList(array);
        for (MyCollection collection : list) {
            collection.editPattern = editPattern;
        }
        return list;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static MyCollection getEntity(JSONObject object) {
        MyCollection myCollection = new MyCollection();
        myCollection.article_module = object.optString(MODULE);
        myCollection.title = object.optString(ARTICLE_TITLE);
        myCollection.authorName = object.optString(ARTICLE_AUTHOR);
        myCollection.authorAvatar = object.optString(ARTICLE_AUTHOR_AVATAR);
        myCollection.commentCount = object.optInt(ARTICLE_COMMENT_NUM);
        myCollection.articleType = object.optInt(ARTICLE_TYPE);
        myCollection.mediaType = object.optInt(MEDIA_TYPE);
        myCollection.article_id = object.optInt(ARTICLE_ID);
        JSONArray images = object.optJSONArray(IMAGES);
        if (images != null) {
            myCollection.images = new ArrayList<String>();
            for (int i = 0; i < images.length(); i++) {
                myCollection.images.add(images.optString(i));
            }
        }
        return myCollection;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<MyCollection> getList(JSONArray array) {
        ArrayList<MyCollection> list = new ArrayList<MyCollection>();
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
