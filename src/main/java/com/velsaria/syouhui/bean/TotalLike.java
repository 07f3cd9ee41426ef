/*
 * Describes one user who liked something. getEntity builds it from JSON, and getList collects
 * these into a List. The fields take the JSON key spelling as their names. getEntity fills them
 * with the opt methods, so missing keys give 0 or an empty string instead of an exception.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalLike {

    private int star_user_id;
    private int star_user_type;
    private String star_user;
    private String star_user_avatar;
    private String star_user_avatar_thumb;

    public int getStar_user_id() {
        return star_user_id;
    }

    public void setStar_user_id(int star_user_id) {
        this.star_user_id = star_user_id;
    }

    public int getStar_user_type() {
        return star_user_type;
    }

    public void setStar_user_type(int star_user_type) {
        this.star_user_type = star_user_type;
    }

    public String getStar_user() {
        return star_user;
    }

    public void setStar_user(String star_user) {
        this.star_user = star_user;
    }

    public String getStar_user_avatar() {
        return star_user_avatar;
    }

    public void setStar_user_avatar(String star_user_avatar) {
        this.star_user_avatar = star_user_avatar;
    }

    public String getStar_user_avatar_thumb() {
        return star_user_avatar_thumb;
    }

    public void setStar_user_avatar_thumb(String star_user_avatar_thumb) {
        this.star_user_avatar_thumb = star_user_avatar_thumb;
    }


    /**
     * Copies the five "star_user" keys through the setters. data must not be null, while absent or
     * mistyped keys fall back to defaults.
     */
    public static TotalLike getEntity(JSONObject data){
        TotalLike totalLike=new TotalLike();
        totalLike.setStar_user(data.optString("star_user"));
        totalLike.setStar_user_avatar(data.optString("star_user_avatar"));
        totalLike.setStar_user_avatar_thumb(data.optString("star_user_avatar_thumb"));
        totalLike.setStar_user_id(data.optInt("star_user_id"));
        totalLike.setStar_user_type(data.optInt("star_user_type"));

        return totalLike;
    }

    /**
     * Walks the array in order. An element that is not an object throws JSONException, which is
     * printed and skipped, so for [{...}, "x"] the result has one entry. The returned object is an
     * ArrayList behind the List type.
     */
    public static List<TotalLike> getList(JSONArray array){
        List<TotalLike> statusList=new ArrayList<>();
        for (int i=0;i<array.length();i++){
            try {
                JSONObject data=array.getJSONObject(i);
                statusList.add(getEntity(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }
}
