/*
 * Gson target for one doctor or team entry with job title, department, field and package count.
 * The hospital field has no annotation, so under default Gson settings it is filled only from a
 * JSON key named exactly hospital.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class FameDoctors {
    @SerializedName("service_id")
    public int teamId;

    @SerializedName("service_type")
    public int teamType;

    @SerializedName("img_url")
    public String imageUrl;

    @SerializedName("service_name")
    public String name;

    @SerializedName("job_title")
    public String posts;

    @SerializedName("section_office")
    public String departments;

    @SerializedName("good_field")
    public String goodsField;

    @SerializedName("package_num")
    public int comboCount;

    @SerializedName("package_num_str")
    public String packageTip;

    public String hospital;
}
