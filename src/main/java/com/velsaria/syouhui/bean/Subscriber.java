/*
 * Describes one subscriber profile parsed from server JSON. getList sends each array element to
 * getEntity, which copies the keys named by the constants into fields and passes the good-field
 * array to getFieldList. Absent keys give 0 or an empty string, except the good-field list, which
 * stays null when the key does not hold an array.
 */
package com.velsaria.syouhui.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅者
 */

public class Subscriber {

    public static final String ORG_ID = "org_id";
    public static final String ORG_AVATAR = "org_avatar";
    public static final String ORG_SECTION_OFFICE = "org_section_office";//科室
    public static final String ORG_GOOD_FIELD = "org_good_field";//擅长
    public static final String ORG_INTRODUCTION = "org_introduction";//简介
    public static final String ORG_TYPE = "org_type";//机构职业
    public static final String ORG_JOB_TITLE = "org_job_title";//医生身份
    public static final String ORG_NAME = "org_name";//名字
    public static final String IS_FOLLOW = "is_follow";
    public static final String LIST_ID = "list_id";

    /**
     * is_follow and list_id are read from their own keys alongside the org_ fields; all four ints
     * default to 0 when missing.
     */
    private int org_id, org_type, is_follow, list_id;
    private String org_avatar, org_section_office, org_introduction, org_job_title, org_name;
    /**
     * Filled only from a JSON array under org_good_field and left null otherwise, so readers must
     * handle null as well as an empty list.
     */
    private List<String> org_good_field;

    public int getList_id() {
        return list_id;
    }

    public void setList_id(int list_id) {
        this.list_id = list_id;
    }

    public int getOrg_id() {
        return org_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getOrg_avatar() {
        return org_avatar;
    }

    public void setOrg_avatar(String org_avatar) {
        this.org_avatar = org_avatar;
    }

    public String getOrg_introduction() {
        return org_introduction;
    }

    public void setOrg_introduction(String org_introduction) {
        this.org_introduction = org_introduction;
    }

    public List<String> getOrg_good_field() {
        return org_good_field;
    }

    public void setOrg_good_field(List<String> org_good_field) {
        this.org_good_field = org_good_field;
    }

    public String getOrg_job_title() {
        return org_job_title;
    }

    public void setOrg_job_title(String org_job_title) {
        this.org_job_title = org_job_title;
    }

    public String getOrg_section_office() {
        return org_section_office;
    }

    public void setOrg_section_office(String org_section_office) {
        this.org_section_office = org_section_office;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getOrg_type() {
        return org_type;
    }

    public void setOrg_type(int org_type) {
        this.org_type = org_type;
    }

    public static Subscriber getEntity(JSONObject object){
        Subscriber subscriber = new Subscriber();
        subscriber.setIs_follow(object.optInt(IS_FOLLOW));
        subscriber.setList_id(object.optInt(LIST_ID));
        subscriber.setOrg_id(object.optInt(ORG_ID));
        subscriber.setOrg_avatar(object.optString(ORG_AVATAR));
        subscriber.setOrg_section_office(object.optString(ORG_SECTION_OFFICE));
        // Debug output of the whole incoming object and of its good-field array under a fixed log
        // tag; neither call affects the result.
        Log.d("cccccccczzzzzz",""+object);
        Log.d("cccccccczzzzzz",""+object.optJSONArray(ORG_GOOD_FIELD));
        // optJSONArray returns null when the key is missing or holds a non-array value such as a
        // string, and in that case the field is not set.
        if (object.optJSONArray(ORG_GOOD_FIELD) != null) {
            subscriber.setOrg_good_field(Subscriber.getFieldList(object.optJSONArray(ORG_GOOD_FIELD)));
        }
        subscriber.setOrg_introduction(object.optString(ORG_INTRODUCTION));
        subscriber.setOrg_job_title(object.optString(ORG_JOB_TITLE));
        subscriber.setOrg_name(object.optString(ORG_NAME));
        subscriber.setOrg_type(object.optInt(ORG_TYPE));
        return subscriber;
    }

    /**
     * Collects the array's entries as strings, in order. An entry that getString cannot read is
     * logged and skipped, so ["a", "b"] gives a two-item list and an empty array gives an empty
     * list.
     */
    public static List<String> getFieldList(JSONArray array) {
        List<String> knowledgeField = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                knowledgeField.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return knowledgeField;
    }

    /**
     * Builds one Subscriber per JSON object. Non-object elements are logged and skipped, and the
     * rest keep their order.
     */
    public static List<Subscriber> getList(JSONArray array) {
        List<Subscriber> statusList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                statusList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusList;
    }
}
