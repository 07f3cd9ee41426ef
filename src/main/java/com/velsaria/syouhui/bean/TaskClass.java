/*
 * Holds one task category's progress (completed and total counts) and its award value parsed from
 * server JSON. getList maps each object of a JSON array through getEntity.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskClass {
    public static final String TYPE ="type";
    public static final String COMPLETE ="complete";
    public static final String TOTAL ="total";
    /**
     * Maps to the "health_currency" key; getEntity keeps its value as a String rather than a
     * number.
     */
    public static final String TOTAL_SCORE ="health_currency";
    private int type, completeCount, totalCount;
    private String awardScore;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getAwardScore() {
        return awardScore;
    }

    public void setAwardScore(String awardScore) {
        this.awardScore = awardScore;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public static TaskClass getEntity(JSONObject object) {
        TaskClass item = new TaskClass();
        item.setType(object.optInt(TYPE));
        // Missing counts become 0 and a missing award becomes an empty string. The counts are
        // copied as given, so nothing here keeps completeCount at or below totalCount.
        item.setCompleteCount(object.optInt(COMPLETE));
        item.setTotalCount(object.optInt(TOTAL));
        item.setAwardScore(object.optString(TOTAL_SCORE));
        return item;
    }

    public static ArrayList<TaskClass> getList(JSONArray array) {
        ArrayList<TaskClass> list = new ArrayList<>();
        // Non-object elements are logged and skipped, so the list can be shorter than the array.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                list.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
