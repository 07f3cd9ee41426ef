/*
 * Holds one entry of the user's "like" records, parsed from a server JSON object. Each entry
 * carries a user's id, name and avatars, the record time, and the type and ids of the related
 * status and list item. getEntity builds one instance, getList converts an array, and compareTo
 * puts the newest likes first when a list is sorted.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的喜欢
 */
public class MyLike implements Comparable<MyLike> {
    public static final String LIST_ID = "list_id";
    public static final String LIST_TYPE = "list_type";
    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    /**
     * The time value is read from the "ctime" key.
     */
    public static final String TIME = "ctime";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_THUMB = "avatar_thumb";
    public static final String STATUS_ID = "status_id";

    private int list_type;

    private int user_id;

    private String username;

    private long time;

    private String avatar;

    private String avatar_thumb;

    private int status_id;

    private int list_id;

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
     * Missing keys yield 0 for numbers and an empty string for texts, because every read uses an
     * opt method. A like without ctime gets time 0 and sorts after every like with a positive
     * time.
     */
    public static MyLike getEntity(JSONObject object){
        MyLike myLike =new MyLike();
        myLike.setAvatar(object.optString(AVATAR));
        myLike.setAvatar_thumb(object.optString(AVATAR_THUMB));
        myLike.setStatus_id(object.optInt(STATUS_ID));
        myLike.setUser_id(object.optInt(USER_ID));
        myLike.setUsername(object.optString(USERNAME));
        myLike.setTime(object.optLong(TIME));
        myLike.setList_id(object.optInt(LIST_ID));
        myLike.setList_type(object.optInt(LIST_TYPE));
        return myLike;
    }
    /**
     * The result follows array order. Elements that are not JSON objects are dropped after their
     * stack trace is printed, and an empty array yields an empty list.
     */
    public static ArrayList<MyLike> getList(JSONArray array){
        ArrayList<MyLike> statusList = new ArrayList<>();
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
    public int compareTo(MyLike like) {
        if (time > like.getTime()) {
            return -1;
        } else if (time == like.getTime()) {
            return 0;
        } else {
            return 1;
        }
    }
}
