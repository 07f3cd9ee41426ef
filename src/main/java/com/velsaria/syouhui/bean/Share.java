/*
 * Wraps the share text from the server. getEntity maps share_title, share_content and share_url
 * onto name, content and link, and getList applies getEntity to each element of an array.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share text of the app (v3/application/getShareText): title, text and link.
 */
public class Share {

    /**
     * The field names differ from the keys: share_title is stored in name and share_url is stored
     * in link.
     */
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_URL = "share_url";

    private String name;
    private String content;
    private String link;

    public Share() {
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static Share getEntity(JSONObject object) {
        Share share = new Share();
        share.name = object.optString(SHARE_TITLE);
        share.content = object.optString(SHARE_CONTENT);
        share.link = object.optString(SHARE_URL);
        return share;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<Share> getList(JSONArray array) {
        // A null array throws NullPointerException at array.length(), and an empty array gives an
        // empty list.
        ArrayList<Share> list = new ArrayList<Share>();
        for (int i = 0; i < array.length(); i++) {
            try {
                // getJSONObject throws JSONException for an element that is not an object, so only
                // that element is dropped and the loop goes on. For example, three elements whose
                // middle one is a string give a list of two entries.
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
