/*
 * Two header values that Gson fills from the JSON keys header_name and header_status.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 首页Header
 */
public class Header {
    @SerializedName("header_name")
    public String header_name;
    @SerializedName("header_status")
    public int header_status;
}
