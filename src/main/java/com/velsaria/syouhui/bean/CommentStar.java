/*
 * Holds one user entry read from the star_user_* keys of a JSON object by getEntity, or built
 * directly with an avatar and optional id. getList maps a whole JSON array through getEntity.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentStar {

    public CommentStar() {
    }

    /**
     * Leaves userName and userType at 0. The one-argument form below also leaves userId at 0.
     */
    public CommentStar(int userId, String userAvatar) {
        this.userId = userId;
        this.userAvatar = userAvatar;
    }

    public CommentStar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int userId;
    public int userName;
    public String userAvatar;
    public int userType;


    public static CommentStar getEntity(JSONObject object) {
        CommentStar commentStar = new CommentStar();
        commentStar.userId = object.optInt("star_user_id");
        commentStar.userType = object.optInt("star_user_type");
        commentStar.userName = object.optInt("star_user");
        commentStar.userAvatar = object.optString("star_user_avatar");
        return commentStar;
    }

    /**
     * Elements that are not JSON objects are skipped after their stack trace is printed, so the
     * result can be shorter than the array.
     */
    public static ArrayList<CommentStar> getList(JSONArray array) {
        ArrayList<CommentStar> arrayList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                CommentStar commentStar = CommentStar.getEntity(object);
                arrayList.add(commentStar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }
}
