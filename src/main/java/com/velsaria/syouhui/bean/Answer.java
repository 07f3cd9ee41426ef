package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question of the points exchange Q&A list. QUESTION_ID is both the JSON key of the id and
 * the name of the extra / request parameter that carries it to the answer page.
 */
public class Answer {

    public static final String QUESTION_ID = "question_id";
    public static final String TITLE = "title";

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Missing keys give 0 and "".
     */
    public static Answer getEntity(JSONObject object) {
        Answer answer = new Answer();
        answer.id = object.optInt(QUESTION_ID);
        answer.title = object.optString(TITLE);
        return answer;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<Answer> getList(JSONArray array) {
        ArrayList<Answer> list = new ArrayList<Answer>();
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
