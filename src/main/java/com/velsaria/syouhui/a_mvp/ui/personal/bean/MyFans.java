/*
 * Plain data holder for one fan row, filled either by Gson, which matches the JSON key named in
 * each annotation, or by the constructor.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.bean;

import com.google.gson.annotations.SerializedName;

public class MyFans {

    @SerializedName("avater")
    public String avater;
    @SerializedName("name")
    public String   name;
    @SerializedName("content")
    public String  content;
    @SerializedName("isFollow")
    public int isFollow;

    /**
     * Copies all four arguments as given, with no checks, so null strings stay null.
     */
    public MyFans(String avater, String name, String content, int isFollow) {
        this.avater = avater;
        this.name = name;
        this.content = content;
        this.isFollow = isFollow;
    }
}
