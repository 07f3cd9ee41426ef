package com.velsaria.syouhui.a_mvp.ui.personal.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON keys tab_id and tab_name land in fields named id and name.
 */
public class OrderSubClass {
    /** ID
     *  -1 综合订单 0 全部
     *  1待付款 2 待发货 3 已发货
     *  4 待使用 5 待结算 6 已完成
     */
    @SerializedName("tab_id")
    public int id;
    @SerializedName("tab_name")
    public String name;
}
