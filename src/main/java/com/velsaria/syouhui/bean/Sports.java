/*
 * Maps one sports entry between server JSON and a LitePal-persistable model. getList turns each
 * object of a JSON array into a Sports through getEntity, and logs and skips elements that are not
 * objects.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class Sports extends DataSupport {
    private int s_id;
    private String s_values;
    private int status;
    public static String S_ID = "s_id";
    public static String S_VALUES = "s_values";

    /**
     * Sets all three fields directly, including status, which getEntity never fills.
     */
    public Sports(int sId, String sValues, int status) {
        s_id = sId;
        s_values = sValues;
        this.status = status;
    }

    public Sports() {
    }

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public String getS_values() {
        return s_values;
    }

    public void setS_values(String s_values) {
        this.s_values = s_values;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static Sports getEntity(JSONObject object){
        Sports SportsStatus = new Sports();
        // Only the id and value keys are read, so status stays 0 as the no-arg constructor left
        // it. A missing key yields 0 or an empty string.
        SportsStatus.setS_id(object.optInt(S_ID));
        SportsStatus.setS_values(object.optString(S_VALUES));
        return SportsStatus;
    }

    public static ArrayList<Sports> getList(JSONArray array){
        ArrayList<Sports> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                list.add(Sports.getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
