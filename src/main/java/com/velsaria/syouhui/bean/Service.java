/*
 * Holds one service entry for Gson to fill. Each SerializedName gives the JSON key copied into the
 * field below it. Coordinates and distance stay strings, so numeric use needs parsing first.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

public class Service
{
    @SerializedName("service_address")
    public String service_address;
    @SerializedName("service_distance")
    public String service_distance;
    @SerializedName("service_id")
    public int service_id;
    @SerializedName("service_image")
    public String service_image;
    @SerializedName("service_lat")
    public String service_lat;
    @SerializedName("service_lng")
    public String service_lng;
    @SerializedName("service_name")
    public String service_name;
    @SerializedName("service_tag")
    public String service_tag;
    @SerializedName("service_tel")
    public String service_tel;
    @SerializedName("service_type")
    public int service_type;

}
