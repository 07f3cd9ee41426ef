/*
 * Gson target for a drop-down menu option read from menu_id and menu_name, with its package count;
 * type and isPitchOn come from DropMenuBase.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class DropType extends DropMenuBase {
    @SerializedName("menu_id")
    public int typeId;

    @SerializedName("menu_name")
    public String name;

    @SerializedName("package_num")
    public int count;
}
