package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Patient's comment on a department or doctor. satisfy is the score 1-5 (1-3 so-so, 4 satisfied,
 * 5 very satisfied).
 */
public class DepartmentComment {

    public static final String AVATAR = "avatar";
    public static final String USER_NAME = "user_name";
    public static final String SATISFY = "satisfy";
    public static final String CONTENT = "content";

    private String imageUrl;
    private String userName;
    private int satisfy;
    private String content;

    public DepartmentComment() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public int getSatisfy() {
        return satisfy;
    }

    public String getContent() {
        return content;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static DepartmentComment getEntity(JSONObject object) {
        DepartmentComment departmentComment = new DepartmentComment();
        departmentComment.imageUrl = object.optString(AVATAR);
        departmentComment.userName = object.optString(USER_NAME);
        departmentComment.satisfy = object.optInt(SATISFY);
        departmentComment.content = object.optString(CONTENT);
        return departmentComment;
    }

    /**
     * Elements that are not JSON objects are logged and skipped; a null array gives an empty list.
     */
    public static ArrayList<DepartmentComment> getList(JSONArray array) {
        ArrayList<DepartmentComment> list = new ArrayList<DepartmentComment>();
        if (array == null) {
            return list;
        }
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
