/*
 * Gson-mapped pair: a code string and its is_used int flag.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

public class CouponCode {
    @SerializedName("code")
    public String code;
    @SerializedName("is_used")
    public int is_used;
}
