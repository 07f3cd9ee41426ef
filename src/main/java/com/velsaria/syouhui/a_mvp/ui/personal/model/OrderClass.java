/*
 * Gson-mapped order category: a numeric type id with its display name.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import com.google.gson.annotations.SerializedName;

public class OrderClass {
    /** 订单分类 1 特惠约课 3 或惠商品 5 限量抢购 4 限时转让 */
    @SerializedName("type_id")
    public int type_id;
    @SerializedName("type_name")
    public String type_name;
}
