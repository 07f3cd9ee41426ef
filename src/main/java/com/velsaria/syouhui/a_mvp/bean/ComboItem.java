/*
 * Gson target for one package row in a list. It uses the same package keys as the detail record
 * plus sold count and favorable rate, and it is not Parcelable.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class ComboItem {
    @SerializedName("favorable_rate")
    public int grade;//好评率

    @SerializedName("sold_number")
    public int soldCount; //已销量

    @SerializedName("package_id")
    public int comboId;//套餐代码

    @SerializedName("service_name")
    public String serviceName;

    @SerializedName("service_type")
    public int serviceType;

    @SerializedName("package_image")
    public String imageUrl;

    @SerializedName("package_name")
    public String name;

    @SerializedName("package_price")
    public float price;

    @SerializedName("package_retail_price")
    public float referencePrice;//原价

    @SerializedName("package_type")
    public int type;

    /**
     * Read from is_free as an int flag; an absent key leaves it at 0.
     */
    @SerializedName("is_free")
    public int isAppointment;

    @SerializedName("appointment_start_time")
    public String appointmentStart;

    @SerializedName("appointment_end_time")
    public String appointmentEnd;
}
