/*
 * Describes one activity banner with its id, name, poster image and thumbnail. getList hands each
 * array element to getEntity, which writes the public fields directly rather than through the
 * setters, reading missing keys as 0 or an empty string.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotActionBanner {
    public int activity_id;
    public String activity_name;
    public String poster_photo;
    public String poster_photo_thumb;

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getPoster_photo() {
        return poster_photo;
    }

    public void setPoster_photo(String poster_photo) {
        this.poster_photo = poster_photo;
    }

    public String getPoster_photo_thumb() {
        return poster_photo_thumb;
    }

    public void setPoster_photo_thumb(String poster_photo_thumb) {
        this.poster_photo_thumb = poster_photo_thumb;
    }

    public static HotActionBanner getEntity(JSONObject json) {
        HotActionBanner entity = new HotActionBanner();
        // The JSON keys are written inline here and match the field names, so renaming a field
        // does not change which key is read.
        entity.activity_id = json.optInt("activity_id");
        entity.activity_name = json.optString("activity_name");
        entity.poster_photo = json.optString("poster_photo");
        entity.poster_photo_thumb = json.optString("poster_photo_thumb");
        return entity;
    }

    public static List<HotActionBanner> getList(JSONArray jsonArray) {
        List<HotActionBanner> statusList = new ArrayList<>();
        JSONObject json;
        // Elements that are not JSON objects make getJSONObject throw; each such element is logged
        // and left out, and the list keeps the order of the valid ones.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                json = jsonArray.getJSONObject(i);
                statusList.add(HotActionBanner.getEntity(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }
}
