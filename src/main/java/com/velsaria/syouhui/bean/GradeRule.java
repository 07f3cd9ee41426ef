package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credit level rule: the score at which a level starts.
 */
public class GradeRule {

    public static final String LEVEL = "level";
    public static final String SCORE = "score";

    private int level;
    private int score;

    public GradeRule() {
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static GradeRule getEntity(JSONObject object) {
        GradeRule gradeRule = new GradeRule();
        gradeRule.level = object.optInt(LEVEL);
        gradeRule.score = object.optInt(SCORE);
        return gradeRule;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<GradeRule> getList(JSONArray array) {
        ArrayList<GradeRule> list = new ArrayList<GradeRule>();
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
