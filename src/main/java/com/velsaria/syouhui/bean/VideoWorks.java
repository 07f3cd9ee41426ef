/*
 * Gson target for a video list entry, with no logic of its own. Each public field is filled from
 * the JSON key named in its annotation. Unlike VideoInfo it has juli, lacks video_url and is not
 * Parcelable.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

public class VideoWorks {
    @SerializedName("shipin_id")
    public int shipin_id;
    @SerializedName("shipin_type")
    public int shipin_type;
    @SerializedName("title")
    public String title;
    @SerializedName("front_conver")
    public String front_conver;
    @SerializedName("play_num")
    public int play_num;
    @SerializedName("star_num")
    public int star_num;
    @SerializedName("shipin_time")
    public long shipin_time;
    @SerializedName("location_lng")
    public String location_lng;
    @SerializedName("location_lat")
    public String location_lat;
    /**
     * Kept as the string the server sends.
     */
    @SerializedName("juli")
    public String juli;
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("username")
    public String username;
    @SerializedName("avatar")
    public String avatar;
}
