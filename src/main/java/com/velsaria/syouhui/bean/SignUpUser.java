/*
 * Maps each entry of an activity's sign-up list to a user. getList walks the array in order and
 * calls getEntity for each element, which reads avatar, username, age and gender with the opt
 * methods.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User who signed up for an activity: avatar, name, age and gender (1 male, 2 female).
 */
public class SignUpUser {

    /**
     * The avatar key is stored in the field image and read back through getImage.
     */
    public static final String AVATAR = "avatar";
    public static final String USERNAME = "username";
    public static final String AGE = "age";
    public static final String GENDER = "gender";

    private String image;
    private String username;
    private int age;
    /**
     * gender stays 0 when the key is missing, which is neither 1 nor 2.
     */
    private int gender;

    public SignUpUser() {
    }

    public String getImage() {
        return image;
    }

    public String getUsername() {
        return username;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static SignUpUser getEntity(JSONObject object) {
        SignUpUser signUpUser = new SignUpUser();
        signUpUser.image = object.optString(AVATAR);
        signUpUser.username = object.optString(USERNAME);
        // A numeric string such as "30" is coerced to 30, and any non-numeric value gives 0.
        signUpUser.age = object.optInt(AGE);
        signUpUser.gender = object.optInt(GENDER);
        return signUpUser;
    }

    /**
     * Elements that are not JSON objects are logged and skipped.
     */
    public static ArrayList<SignUpUser> getList(JSONArray array) {
        // A null array throws NullPointerException at array.length(), and an empty array gives an
        // empty list.
        ArrayList<SignUpUser> list = new ArrayList<SignUpUser>();
        for (int i = 0; i < array.length(); i++) {
            try {
                // The list keeps the array's order, minus any element that getJSONObject rejects.
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
