/*
 * Gson target for one merchant entry in a package listing, with its name, address, coordinates,
 * phone, tag, package count and rating. Coordinates and distance stay strings as received, and the
 * package count comes both as the int count and as two preformatted strings.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class ComboHospital {
    @SerializedName("service_id")
    public int hospitalId;
    @SerializedName("service_name")
    public String hospitalName;
    @SerializedName("service_address")
    public String hospitalAddress;
    @SerializedName("distance")
    public String distance;//距离
    @SerializedName("service_image")
    public String imageUrl;
    @SerializedName("service_lat")
    public String lat;
    @SerializedName("service_lng")
    public String lng;
    @SerializedName("service_tel")
    public String hospitalPhone;
    @SerializedName("service_tag")
    public String tag;
    @SerializedName("package_num")
    public int count; //套餐数
    @SerializedName("service_type")
    public int hospitalType;
    @SerializedName("follows")
    public int follows;
    /**
     * The rating is read as a float from the "synthesis" key.
     */
    @SerializedName("synthesis")
    public float evaluate;
    @SerializedName("package_num_str")
    public String package_num_str;
    @SerializedName("package_num_str_long")
    public String package_num_str_long;
}
