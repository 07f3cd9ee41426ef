/*
 * Gson target for a city option in a drop-down filter, with its package count; type and isPitchOn
 * come from DropMenuBase.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class DropCity extends DropMenuBase {
    @SerializedName("city_id")
    public int cityId;

    @SerializedName("city_name")
    public String name;

    @SerializedName("package_num")
    public int count;
}
