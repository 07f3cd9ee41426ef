/*
 * Holds one doctor entry for a section's expert list, parsed from JSON by getEntity and collected
 * by getList. It is a plain object with no database or Parcel support, and each parse builds a new
 * instance.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentExpert {
    /**
     * Server keys; several fill differently named fields: AVATAR goes to imageUrl, JOB_TITLE to
     * postName and SECION_OFFICE to sectionName.
     */
    public static final String DOCTOR_ID = "doctor_id";
    public static final String DOCTOR_NAME = "doctor_name";
    public static final String GOOD_FIELD = "good_field";
    public static final String HOSPITAL = "hospital";
    public static final String JOB_TITLE = "job_title";
    public static final String SECION_OFFICE = "section_office";
    public static final String AVATAR = "avatar";
    private int doctorId;
    private String doctorName;
    private String sectionName;
    private String postName;
    private String hospital;
    private String goodField;
    private String imageUrl;

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getGoodField() {
        return goodField;
    }

    public void setGoodField(String goodField) {
        this.goodField = goodField;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Maps one JSON object onto a new instance with opt accessors, so missing keys leave doctorId
     * 0 and text at the string default instead of throwing. For example
     * {"doctor_id":5,"job_title":"X"} yields getDoctorId() 5 and getPostName() "X", since
     * job_title lands in postName.
     */
    public static DepartmentExpert getEntity(JSONObject object){
        DepartmentExpert departmentExpert = new DepartmentExpert();
        departmentExpert.setImageUrl(object.optString(AVATAR));
        departmentExpert.setDoctorId(object.optInt(DOCTOR_ID));
        departmentExpert.setDoctorName(object.optString(DOCTOR_NAME));
        departmentExpert.setGoodField(object.optString(GOOD_FIELD));
        departmentExpert.setHospital(object.optString(HOSPITAL));
        departmentExpert.setPostName(object.optString(JOB_TITLE));
        departmentExpert.setSectionName(object.optString(SECION_OFFICE));
        return departmentExpert;
    }
    /**
     * Converts elements in order; a non-object element throws inside the loop, is printed and
     * skipped, so the result may have fewer entries than the array. An empty array gives an empty
     * list.
     */
    public static ArrayList<DepartmentExpert> getList(JSONArray array){
        ArrayList<DepartmentExpert> departmentExpertList = new ArrayList<>();
        for (int i = 0; i <array.length() ; i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                departmentExpertList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return departmentExpertList;

    }
}
