/*
 * Gson target for a doctor listed under a merchant, with id, name, job title, hospital,
 * department, avatar and field, all read from the snake_case keys in its annotations.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

public class MerchantDoctor {
    @SerializedName("doctor_id")
    public int doctorId;

    @SerializedName("doctor_name")
    public String doctorName;

    @SerializedName("job_title")
    public String postName;

    @SerializedName("hospital")
    public String hospital;

    @SerializedName("section_office")
    public String sectionName;

    @SerializedName("avatar")
    public String imageUrl;

    @SerializedName("good_field")
    public String goodField;
}
