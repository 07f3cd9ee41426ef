/*
 * Gson target for one hospital card. The unannotated fields tag, name and address map to JSON keys
 * with the same names.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class GoodHospital {
    @SerializedName("team_id")
    public int teamId;

    @SerializedName("team_type")
    public int teamType;

    public String tag;

    public String name;

    public String address;

    @SerializedName("img_url")
    public String iamgeUrl;
}
