package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One value of a goods specification (e.g. one size). check marks the value the user picked;
 * it is local state, never read from JSON.
 */
public class StandardChildren {

    public static final String NAME = "name";

    private String name;
    private boolean check;

    public StandardChildren() {
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static StandardChildren getEntity(JSONObject object) {
        StandardChildren standardChildren = new StandardChildren();
        standardChildren.name = object.optString(NAME);
        return standardChildren;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<StandardChildren> getList(JSONArray array) {
        ArrayList<StandardChildren> list = new ArrayList<StandardChildren>();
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
