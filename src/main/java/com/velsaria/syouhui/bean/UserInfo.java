/*
 * Builds the user profile from a JSON object: getEntity copies each key named by the constants
 * into its field, and the getters read part of the result back. Most fields are public, so callers
 * may read or change them directly. userLevel is private and is reached only through getUserLevel.
 */
package com.velsaria.syouhui.bean;

import org.json.JSONObject;

/**
 * The signed-in user's profile (v3/user/showUserInfo and the personal pages), also kept in
 * UserSharePreference. birthday, ill_date and last_login_time are epoch seconds.
 */
public class UserInfo {

    /**
     * These are the JSON key names getEntity reads. Each one fills the field of similar name,
     * except RELATIONSHIP, which fills userRelation.
     */
    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_THUMB = "avatar_thumb";
    public static final String GENDER = "gender";
    public static final String BIRTHDAY = "birthday";
    public static final String ADDRESS = "address";
    public static final String ILL_DATE = "ill_date";
    public static final String TREAT_TYPE = "treat_type";
    public static final String SCORE = "score";
    public static final String LAST_LOGIN_TIME = "last_login_time";
    public static final String USER_INTRO = "user_intro";
    public static final String RELATIONSHIP = "relationship";
    public static final String USER_LEVEL = "user_level";
    public static final String MOBILE = "mobile";
    public static final String FANS_NUM = "fans_num";
    public static final String FOLLOW_NUM = "follow_num";

    public int userId;
    public String userName;
    public String avatar;
    public String avatarThumb;
    public String gender;
    public long birthday;
    public String address;
    public long illDate;
    public String treatType;
    public int score;
    public long lastLoginTime;
    public String userIntro;
    public String userRelation;
    /**
     * This is the only private field, and only getEntity sets it, so getUserLevel returns 0 for an
     * instance made with the plain constructor.
     */
    private int userLevel;
    public String mobile;
    public int fansNum;
    public int followNum;

    public UserInfo() {
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public String getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public long getIllDate() {
        return illDate;
    }

    public String getUserIntro() {
        return userIntro;
    }

    public int getUserLevel() {
        return userLevel;
    }

    /**
     * Missing keys give 0, false or "".
     */
    public static UserInfo getEntity(JSONObject object) {
        // Each call returns a new instance. The opt getters also coerce a value of another type
        // where org.json can, so "12" read by optInt gives 12; anything that cannot be coerced
        // falls back to the same defaults as a missing key.
        UserInfo userInfo = new UserInfo();
        userInfo.userId = object.optInt(USER_ID);
        userInfo.userName = object.optString(USERNAME);
        userInfo.avatar = object.optString(AVATAR);
        userInfo.avatarThumb = object.optString(AVATAR_THUMB);
        userInfo.gender = object.optString(GENDER);
        // optLong keeps the whole range of epoch seconds. A birthday stored as 0 looks the same as
        // a missing key.
        userInfo.birthday = object.optLong(BIRTHDAY);
        userInfo.address = object.optString(ADDRESS);
        userInfo.illDate = object.optLong(ILL_DATE);
        userInfo.treatType = object.optString(TREAT_TYPE);
        userInfo.score = object.optInt(SCORE);
        userInfo.lastLoginTime = object.optLong(LAST_LOGIN_TIME);
        userInfo.userIntro = object.optString(USER_INTRO);
        // The key "relationship" ends up in userRelation, the one field whose name does not follow
        // its key.
        userInfo.userRelation = object.optString(RELATIONSHIP);
        userInfo.userLevel = object.optInt(USER_LEVEL);
        userInfo.mobile = object.optString(MOBILE);
        userInfo.fansNum = object.optInt(FANS_NUM);
        userInfo.followNum = object.optInt(FOLLOW_NUM);
        return userInfo;
    }
}
