/*
 * Holds one friend entry for Gson, which fills these public fields by matching each JSON key named
 * in @SerializedName. This class contains no parsing code, and any key absent from the JSON leaves
 * its field at 0 or null.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 我的好友
 */
public class MyFriend {

    @SerializedName("user_id")
    public int user_id;
    @SerializedName("username")
    public String username;
    @SerializedName("has_follows")
    public int has_follows;
    @SerializedName("is_user")
    public int is_user;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("avatar_thumb")
    public String avatar_thumb;
    @SerializedName("released")
    public String released;
    @SerializedName("introduce")
    public String introduce;
}
