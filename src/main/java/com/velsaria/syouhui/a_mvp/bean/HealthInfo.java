/*
 * Gson target for a patient's health profile. Unannotated fields match JSON keys by name, gender
 * and isSocial are ints, and the images come both as the imageIds string and as a list of
 * PatientPhoto objects.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.velsaria.syouhui.bean.PatientPhoto;

import java.util.List;

public class HealthInfo {
    public String name;
    public int gender;
    @SerializedName("mobile")
    public String phone;
    public String address;
    public String birthday;
    @SerializedName("start_dialysis_time")
    public String dialysisTime;
    public String hospital;
    @SerializedName("is_social_security")
    public int isSocial;
    public String clinical;
    @SerializedName("image_ids")
    public String imageIds;
    @SerializedName("images")
    public List<PatientPhoto> images;
}
