/*
 * LitePal-persisted night urine option with an id, a value text and a status, created either from
 * JSON or directly through the three-argument constructor.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class NightUrine extends DataSupport{
    /**
     * These are the JSON keys read by getEntity; they are public and non-final, so they can be
     * reassigned.
     */
    public static String S_ID = "s_id";
    public static String S_VALUES = "s_values";

    private int s_id;
    private String s_values;
    private int status;

    public NightUrine() {
    }

    public NightUrine(int id, String value, int status) {
        this.s_id = id;
        this.s_values = value;
        this.status = status;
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

    /**
     * Fills only the id and the value, so status stays 0. Missing keys give 0 for the id and an
     * empty string for the value.
     */
    public static NightUrine getEntity(JSONObject mobject) {

        NightUrine NightUrineStatus = new NightUrine();

        NightUrineStatus.setS_id(mobject.optInt(S_ID));
        NightUrineStatus.setS_values(mobject.optString(S_VALUES));


        return NightUrineStatus;
    }

    /**
     * Elements that are not JSON objects are logged and skipped, so the result can be shorter than
     * the array.
     */
    public static ArrayList<NightUrine> getList(JSONArray array) {
        ArrayList<NightUrine> mailList = new ArrayList<NightUrine>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject mobject;
            try {
                mobject = array.getJSONObject(i);
                mailList.add(getEntity(mobject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mailList;
    }
}
