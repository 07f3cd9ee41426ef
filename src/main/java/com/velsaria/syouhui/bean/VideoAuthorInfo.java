/*
 * Holds a video author's profile as Gson fills it. Each field is bound to the JSON key in its
 * @SerializedName, and the class has no logic of its own.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

public class VideoAuthorInfo {

    @SerializedName("username")
    public String username;
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("gender")
    public int gender;
    @SerializedName("illness")
    public String illness;
    @SerializedName("illness_id")
    public int illness_id;
    @SerializedName("avatar_thumb")
    public String avatar_thumb;
    /**
     * birthday is numeric while birthdate is text, and both are kept as received.
     */
    @SerializedName("birthday")
    public long birthday;
    @SerializedName("birthdate")
    public String birthdate;
    @SerializedName("address")
    public String address;
    @SerializedName("hospital")
    public String hospital;
    @SerializedName("introduce")
    public String introduce;

}
