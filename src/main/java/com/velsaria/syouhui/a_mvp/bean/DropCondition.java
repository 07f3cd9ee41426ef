/*
 * Gson target for a sort option in a drop-down filter; type and isPitchOn come from DropMenuBase.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class DropCondition extends DropMenuBase {
    @SerializedName("sort_id")
    public int conditionId;
    @SerializedName("sort_name")
    public String name;
}
