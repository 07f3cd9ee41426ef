/*
 * Maps kidney-disease category JSON to holders: getList passes each array element to getEntity,
 * which copies type_id, type_image and type_name into fields. The fields have getters only, so
 * entries cannot change after parsing.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category of the kidney disease questions: id, image and name.
 */
public class KidneyDisease {

    public static final String TYPE_ID = "type_id";
    public static final String TYPE_IMAGE = "type_image";
    public static final String TYPE_NAME = "type_name";

    private int type_id;
    private String type_image;
    private String type_name;

    public KidneyDisease() {
    }

    public int getType_id() {
        return type_id;
    }

    public String getType_image() {
        return type_image;
    }

    public String getType_name() {
        return type_name;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static KidneyDisease getEntity(JSONObject object) {
        KidneyDisease kidneyDisease = new KidneyDisease();
        kidneyDisease.type_id = object.optInt(TYPE_ID);
        // type_image is copied as sent; no check is made that it is a URL.
        kidneyDisease.type_image = object.optString(TYPE_IMAGE);
        kidneyDisease.type_name = object.optString(TYPE_NAME);
        return kidneyDisease;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<KidneyDisease> getList(JSONArray array) {
        ArrayList<KidneyDisease> list = new ArrayList<KidneyDisease>();
        // The array must not be null: length() is called without a check, so a null array throws
        // NullPointerException instead of giving an empty list.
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
