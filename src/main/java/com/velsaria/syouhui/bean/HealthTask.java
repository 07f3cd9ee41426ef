/*
 * Describes one health task from the server, with its reward, daily progress, icons and callback
 * URL. getList passes each array element to getEntity, which fills every field through its setter
 * with optInt or optString, so absent keys leave 0 or an empty string. The key constants decide
 * which JSON field lands in which member.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康任务
 */
public class HealthTask {
    //任务ID
    public static final String ID = "task_id";
    //任务名
    public static final String NAME = "task_name";
    //健康币
    public static final String SCORE = "health_currency";
    //当日完成数量
    public static final String COMPLETE_COUNT = "complete_num";
    //当日限定上限
    public static final String LIMIT_COUNT = "day_times";
    //任务回调
    public static final String URL = "url";
    //健康任务彩色图标
    public static final String ICON = "image";
    //健康任务灰色图标
    public static final String TRUE_ICON = "gray_image";
    //任务状态
    public static final String STATE = "task_status";
    //   任务ID
    private int id;
    //   任务名
    private String name;
    //   健康币
    private String awardScore;
    //   当日完成数量
    private int completeCount;
    //   当日限定上限
    private int limitCount;
    //   健康任务彩色图标
    private String icon;
    //    健康任务灰色图标
    private String trueIcon;
    //    任务状态
    private int state;
    //    任务回调
    private String url;

    public HealthTask() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTrueIcon() {
        return trueIcon;
    }

    public void setTrueIcon(String trueIcon) {
        this.trueIcon = trueIcon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static HealthTask getEntity(JSONObject json) {
        HealthTask task = new HealthTask();
        task.setId(json.optInt(ID));
        task.setName(json.optString(NAME));
        // The reward is kept as text: optString turns a numeric JSON value such as 5 into "5", so
        // callers parse it themselves if they need a number.
        task.setAwardScore(json.optString(SCORE));
        // completeCount and limitCount are stored independently; nothing here checks that the
        // count stays within the limit, so a count of 3 with a limit of 2 is kept as given.
        task.setCompleteCount(json.optInt(COMPLETE_COUNT));
        task.setLimitCount(json.optInt(LIMIT_COUNT));
        // The coloured icon goes to icon, while the gray_image key goes to trueIcon.
        task.setIcon(json.optString(ICON));
        task.setTrueIcon(json.optString(TRUE_ICON));
        task.setState(json.optInt(STATE));
        task.setUrl(json.optString(URL));
        return task;
    }

    public static ArrayList<HealthTask> getList(JSONArray jsonArray) {
        ArrayList<HealthTask> list = new ArrayList<>();
        JSONObject json;
        // Non-object elements make getJSONObject throw; they are logged and skipped, so an array
        // of four with one bad element yields three tasks.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                json = jsonArray.getJSONObject(i);
                list.add(HealthTask.getEntity(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
