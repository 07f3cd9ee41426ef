/*
 * Holds one kidney-disease question-and-answer item, with its id, title and content, parsed from a
 * server JSON object. getEntity reads the three keys, and getList applies it to every element of a
 * JSON array, in order.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 肾病问答
 */
public class NephropathyQusetion {
    public static final String WENDA_ID = "wenda_id";
    public static final String WENDA_TITLE = "wenda_title";
    public static final String CONTENT = "content";

    /**
     * 问答ID
     */
    private int wenda_id;
    /**
     * 问答标题
     */
    private String wenda_title;
    /**
     * 问答内容
     */
    private String content;

    public int getWenda_id() {
        return wenda_id;
    }

    public void setWenda_id(int wenda_id) {
        this.wenda_id = wenda_id;
    }

    public String getWenda_title() {
        return wenda_title;
    }

    public void setWenda_title(String wenda_title) {
        this.wenda_title = wenda_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Absent keys do not throw: optInt gives 0 for wenda_id, and optString gives an empty string
     * for the title and content.
     */
    public  static NephropathyQusetion  getEntity(JSONObject jsonobject){
        NephropathyQusetion nephropathyQusetion =new NephropathyQusetion();

        nephropathyQusetion.setWenda_id(jsonobject.optInt(WENDA_ID));
        nephropathyQusetion.setContent(jsonobject.optString(CONTENT));
        nephropathyQusetion.setWenda_title(jsonobject.optString(WENDA_TITLE));

        return nephropathyQusetion;
    }

    /**
     * An element that is not a JSON object is skipped after its stack trace is printed, so the
     * list can hold fewer items than the array. An empty array gives an empty list.
     */
    public static ArrayList<NephropathyQusetion> getList(JSONArray jsonArray){
        ArrayList<NephropathyQusetion> mailList = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonobject = null;
            try {
                jsonobject = jsonArray.getJSONObject(i);
                mailList.add(getEntity(jsonobject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mailList;
    }

}
