/*
 * Turns JSON activity records into HotActions objects with public fields, one per object in a
 * JSONArray. getList walks the array and hands each element to getEntity. getEntity reads every
 * field by its key constant with org.json's opt getters, so missing or mistyped keys yield 0, 0L
 * or an empty string instead of an exception. The caller's isMyAction flag is copied onto every
 * built item, since the JSON itself carries no such field.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotActions {
    public int activity_id;
    public String activity_name;
    public int activity_status;
    public String city_name;
    public long end_time;
    public long start_time;
    public int has_joined;
    public String poster_photo;
    public String poster_photo_thumb;
    public  int join_num;
    public int read_num;
    public int is_insurance;
    /**
     * Not read from JSON; it comes only from the flag passed to getEntity or getList.
     */
    public boolean isMyAction;

    public HotActions() {
    }

    /**
     * Never throws on absent keys because each opt call falls back to its default, e.g. an object
     * without end_time gives end_time 0 and one without city_name gives an empty city_name.
     */
    public static HotActions getEntity(JSONObject jsonObject , boolean isMyAction) {
        HotActions hotActions=new HotActions();
        hotActions.activity_id = jsonObject.optInt(ACTIVITY_ID);
        hotActions.activity_name = jsonObject.optString(ACTIVITY_NAME);
        hotActions.activity_status = jsonObject.optInt(ACTIVITY_STATUS);
        hotActions.city_name = jsonObject.optString(CITY_NAME);
        hotActions.end_time = jsonObject.optLong(END_TIME);
        hotActions.start_time = jsonObject.optLong(START_TIME);
        hotActions.has_joined = jsonObject.optInt(HAS_JOINED);
        hotActions.poster_photo = jsonObject.optString(POSTER_PHOTO);
        hotActions.poster_photo_thumb = jsonObject.optString(POSTER_PHOTO_THUMB);
        hotActions.join_num = jsonObject.optInt(JOIN_NUM);
        hotActions.read_num = jsonObject.optInt(READ_NUM);
        hotActions.is_insurance = jsonObject.optInt(IS_INSURANCE);
        if (isMyAction) {
            hotActions.isMyAction=true;
        }else {
            hotActions.isMyAction=false;
        }
        return hotActions;
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw; that element is logged and
     * skipped. The result can therefore be shorter than the input but keeps the order of the rest,
     * and an empty array gives an empty list.
     */
    public static List<HotActions> getList(JSONArray jsonArray,boolean isMyAction) {
        List<HotActions> statusList = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject= jsonArray.getJSONObject(i);
                HotActions status=getEntity(jsonObject,isMyAction);
                statusList.add(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }

    public final  static String ACTIVITY_ID="activity_id";
    public final  static String ACTIVITY_NAME="activity_name";
    public final  static String ACTIVITY_STATUS="activity_status";
    public final  static String CITY_NAME="city_name";
    public final  static String END_TIME="end_time";
    public final  static String START_TIME="start_time";
    public final  static String HAS_JOINED="has_joined";
    public final  static String POSTER_PHOTO="poster_photo";
    public final  static String POSTER_PHOTO_THUMB="poster_photo_thumb";
    public final  static String JOIN_NUM="join_num";
    public final  static String READ_NUM="read_num";
    public final  static String IS_INSURANCE="is_insurance";
}
