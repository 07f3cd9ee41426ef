/*
 * Builds the kidney disease Q&A tab list from JSON: getList feeds each array element to getEntity,
 * which copies type_id and type_name into getter-only fields, so tab entries stay fixed once
 * parsed.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab of the kidney disease Q&A page: category id and name.
 */
public class NephropathyQusetionCategory {

    public static final String TYPE_ID = "type_id";
    public static final String TYPE_NAME = "type_name";

    private int type_id;
    private String type_name;

    public NephropathyQusetionCategory() {
    }

    public int getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static NephropathyQusetionCategory getEntity(JSONObject object) {
        NephropathyQusetionCategory nephropathyQusetionCategory = new NephropathyQusetionCategory();
        // A missing or non-numeric type_id becomes 0, which cannot be told apart from a real id of
        // 0.
        nephropathyQusetionCategory.type_id = object.optInt(TYPE_ID);
        nephropathyQusetionCategory.type_name = object.optString(TYPE_NAME);
        return nephropathyQusetionCategory;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<NephropathyQusetionCategory> getList(JSONArray array) {
        ArrayList<NephropathyQusetionCategory> list = new ArrayList<NephropathyQusetionCategory>();
        // The array must not be null; length() is called on it unchecked, so null throws
        // NullPointerException.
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
