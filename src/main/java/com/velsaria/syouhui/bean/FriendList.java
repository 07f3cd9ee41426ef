/*
 * Gson fills four string fields from keys avater, name, content and num; num stays text.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

public class FriendList {
    @SerializedName("avater")
    public String avater;
    @SerializedName("name")
    public String name;
    @SerializedName("content")
    public String content;
    @SerializedName("num")
    public String num;
}
