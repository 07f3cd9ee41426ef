/*
 * Holds one task parsed from a JSON object, and builds lists of them from a JSON array. getList
 * walks the array and hands each object to getEntity, which copies every key named by the string
 * constants into the matching field. The constants are the only link between JSON names and
 * fields, so changing a key means changing just its constant. Missing keys never throw: optInt
 * yields 0 and optString yields an empty string.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskList {
    public static final String ID="task_id";
    public static final String NAME="task_name";
    /**
     * The reward is read as text rather than as a number, so gainGold keeps whatever form the
     * server sent.
     */
    public static final String GAIN_GOLD="health_currency";
    public static final String TOTAL_COUNT="task_total_num";
    public static final String EXPERIENCE="task_score";//经验值
    public static final String STATE="task_status";//操作状态

    public static final String COMPLETE_COUNT="complete_num";//完成的次数
    public static final String DAY_COUNT="day_times";//当天完成次数

    public static final String URL="url";


    private int id; //任务id
    private String name;//任务名字
    private String gainGold;//奖励健康币
    private int totalCount;//任务总次数
    private int experience;//经验值
    private int completeCount;//任务完成次数
    private int dayCount;//每天都有完成次数
    private int state;
    private String url;//中转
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

    public String getGainGold() {
        return gainGold;
    }

    public void setGainGold(String gainGold) {
        this.gainGold = gainGold;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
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

    /**
     * Every field is read with an opt method, so an object lacking all keys still yields a
     * TaskList with ids and counts at 0 and strings empty; jsonObject itself must not be null.
     */
    public static TaskList getEntity(JSONObject jsonObject){
        TaskList item=new TaskList();
        item.setId(jsonObject.optInt(ID));
        item.setName(jsonObject.optString(NAME));
        item.setGainGold(jsonObject.optString(GAIN_GOLD));
        item.setTotalCount(jsonObject.optInt(TOTAL_COUNT));
        item.setExperience(jsonObject.optInt(EXPERIENCE));
        item.setCompleteCount(jsonObject.optInt(COMPLETE_COUNT));
        item.setDayCount(jsonObject.optInt(DAY_COUNT));
        item.setState(jsonObject.optInt(STATE));
        item.setUrl(jsonObject.optString(URL));
        return item;
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw. The exception is printed and
     * that index is skipped, so the list can be shorter than the array: for [{...}, 5, {...}] it
     * holds two tasks. An empty array returns an empty list.
     */
    public static ArrayList<TaskList> getList(JSONArray array) {
        ArrayList<TaskList> list = new ArrayList<TaskList>();
        for (int i=0;i<array.length();i++){
            try {
                JSONObject object=array.getJSONObject(i);
                list.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
}
