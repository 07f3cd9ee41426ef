package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Line of the health coin statement: task name, time (epoch seconds as text) and the coins as
 * text. type is not in the JSON: the caller passes the list it asked for (1 coins earned, else
 * coins spent).
 */
public class TaskDetail {

    public static final String TASK_NAME = "task_name";
    public static final String TIME = "time";
    public static final String HEALTH_CURRENCY = "health_currency";

    private String name;
    private String time;
    private String score;
    private int type;

    public TaskDetail() {
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static TaskDetail getEntity(JSONObject object, int type) {
        TaskDetail taskDetail = new TaskDetail();
        taskDetail.name = object.optString(TASK_NAME);
        taskDetail.time = object.optString(TIME);
        taskDetail.score = object.optString(HEALTH_CURRENCY);
        taskDetail.type = type;
        return taskDetail;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<TaskDetail> getList(JSONArray array, int type) {
        ArrayList<TaskDetail> list = new ArrayList<TaskDetail>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i), type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
