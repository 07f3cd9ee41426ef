/*
 * Turns the JSON payload of a pass-through push into a message. getEntity reads each key with the
 * opt methods, so a partial payload still gives a message.
 */
package com.velsaria.syouhui.bean;

import org.json.JSONObject;

/**
 * Pass-through push message: type_id tells the observers and the notification what it is about;
 * article_type / article_id name the article a notice opens.
 */
public class PushMessage {

    /**
     * typeId is read from the snake-case key "type_id". The two article fields keep the snake-case
     * names of their keys.
     */
    public static final String TYPE_ID = "type_id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String ARTICLE_TYPE = "article_type";
    public static final String ARTICLE_ID = "article_id";

    private int typeId;
    private String title;
    private String content;
    private int article_type;
    private int article_id;

    public PushMessage() {
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getArticle_type() {
        return article_type;
    }

    public int getArticle_id() {
        return article_id;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static PushMessage getEntity(JSONObject object) {
        // A null object throws NullPointerException at the first optInt, so no message is built.
        PushMessage pushMessage = new PushMessage();
        pushMessage.typeId = object.optInt(TYPE_ID);
        pushMessage.title = object.optString(TITLE);
        pushMessage.content = object.optString(CONTENT);
        // Android's optInt coerces a numeric string, so "12" gives 12 and a non-numeric value
        // gives 0. A payload that names no article leaves both fields at 0.
        pushMessage.article_type = object.optInt(ARTICLE_TYPE);
        pushMessage.article_id = object.optInt(ARTICLE_ID);
        return pushMessage;
    }
}
