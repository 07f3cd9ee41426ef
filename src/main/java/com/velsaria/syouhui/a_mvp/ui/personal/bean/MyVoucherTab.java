/*
 * Gson-mapped voucher tab holding a label, a type code, an int flag and a count.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.bean;

import com.google.gson.annotations.SerializedName;

public class MyVoucherTab {
    @SerializedName("tab_name")
    public String tab_name;
    /* 0 有效期内 1 未开始  2 失效*/
    @SerializedName("tab_type")
    public int tab_type;
    /** 0显示 1 不显示*/
    @SerializedName("instruction_url")
    public int instruction_url;
    /**
     * Stays 0 when the JSON lacks this key.
     */
    @SerializedName("tab_nums")
    public int tab_nums;
}
