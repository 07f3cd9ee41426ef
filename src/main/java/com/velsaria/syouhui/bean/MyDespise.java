/*
 * Holds one entry of the user's "despise" records, parsed from a server JSON object. Each entry
 * carries a user's id, name and avatars, a timestamp, and ids and types for the related status and
 * list item. getEntity fills one instance, and getList converts a whole array. compareTo orders
 * entries newest first, so a sorted list puts the most recent records at the top.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的鄙视
 */
public class MyDespise implements Comparable<MyDespise> {
    public static final String ACTION_TYPE = "action_type";
    public static final String LIST_ID = "list_id";
    public static final String LIST_TYPE = "list_type";
    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    /**
     * The timestamp comes from the "ctime" key, while the field and its getter are named time.
     */
    public static final String TIME = "ctime";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_THUMB = "avatar_thumb";
    public static final String STATUS_ID = "status_id";

    private int action_type;
    private int list_type;

    private int user_id;

    private String username;

    private long time;

    private String avatar;

    private String avatar_thumb;

    private int status_id;

    private int list_id;

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public int getList_type() {
        return list_type;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    public int getList_id() {
        return list_id;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public int getStatus_id() {
        return status_id;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Absent keys become 0 or an empty string through the opt calls. A record without ctime
     * therefore gets time 0 and sorts after every record with a positive time.
     */
    public static MyDespise getEntity(JSONObject object){
        MyDespise myDespise =new MyDespise();
        myDespise.setAvatar(object.optString(AVATAR));
        myDespise.setAvatar_thumb(object.optString(AVATAR_THUMB));
        myDespise.setStatus_id(object.optInt(STATUS_ID));
        myDespise.setUser_id(object.optInt(USER_ID));
        myDespise.setUsername(object.optString(USERNAME));
        myDespise.setTime(object.optLong(TIME));
        myDespise.setList_id(object.optInt(LIST_ID));
        myDespise.setList_type(object.optInt(LIST_TYPE));
        myDespise.setAction_type(object.optInt(ACTION_TYPE));
        return myDespise;
    }
    /**
     * Element order is kept. A non-object element is skipped after its stack trace is printed, and
     * an empty array yields an empty list.
     */
    public static ArrayList<MyDespise> getList(JSONArray array){
        ArrayList<MyDespise> statusList = new ArrayList<>();
        for(int i=0;i<array.length();i++){
            JSONObject object = null;
            try {
                object = array.getJSONObject(i);
                statusList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }

    @Override
    public int compareTo(MyDespise despise) {
        if (time > despise.getTime()) {
            return -1;
        } else if (time == despise.getTime()) {
            return 0;
        } else {
            return 1;
        }
    }
}
