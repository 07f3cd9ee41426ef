/*
 * Holds one section listing entry, parsed from JSON and storable locally through LitePal because
 * the class extends DataSupport. getList feeds each array object to getEntity, which fills the
 * server-supplied fields, resets isShow to false and tags the row with the current user's id from
 * MyApplication. userId and isShow are the only fields not taken from the JSON.
 */
package com.velsaria.syouhui.bean;

import com.velsaria.syouhui.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class Department extends DataSupport{
    /**
     * JSON keys read by getEntity; ARTICLE_TIME and ARTICLE_TITLE fill the camel-case fields
     * articleTime and articleTitle.
     */
    public static final String  SECTION_ID = "section_id";
    public static final String SECTION_NAME = "section_name";
    public static final String AVATAR_THUMB = "avatar_thumb";
    public static final String HOSPITAL = "hospital";
    public static final String JOB_TITLE = "job_title";
    public static final String SECTION_OFFICE = "section_office";
    public static final String GOOD_FIELD = "good_field";
    public static final String PATIENTS = "patients";
    public static final String ARTICLE_TIME = "article_time";
    public static final String ARTICLE_TITLE = "article_title";
    /**
     * Id of the app user the row was parsed for, taken from MyApplication at parse time rather
     * than from the server.
     */
    private int userId;
    private int section_id;//科室id  1001  新陈代谢
    private String section_name;//科室名称
    private String avatar_thumb;//医生头像,缩略图      /data/file/default.png
    private String hospital;//医院名称
    private String job_title;//职称   医生职称（主任医师、副主任医师、主治医师、住院医）
    private String section_office;//所在科室           血管外科
    private String good_field;//擅长领域
    private int patients;//所管理的患者数
    /**
     * Read with optLong, so a missing or non-numeric value stores 0.
     */
    private long articleTime;//最新文章发表时间
    private String articleTitle;//最新文章标题
    /**
     * Local flag, not in the JSON; getEntity always starts it at false.
     */
    private boolean isShow;

    public int getSection_id() {
        return section_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getSection_office() {
        return section_office;
    }

    public void setSection_office(String section_office) {
        this.section_office = section_office;
    }

    public String getGood_field() {
        return good_field;
    }

    public void setGood_field(String good_field) {
        this.good_field = good_field;
    }

    public int getPatients() {
        return patients;
    }

    public void setPatients(int patients) {
        this.patients = patients;
    }

    public long getArticleTime() {
        return articleTime;
    }

    public void setArticleTime(long articleTime) {
        this.articleTime = articleTime;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }



    /**
     * Builds an unsaved Department from one JSON object; opt accessors mean absent keys give 0 or
     * the string default instead of an exception. It calls MyApplication.getInstance().getUserId()
     * on every call, so parsing needs the application instance ready and stamps whichever user is
     * current at that moment. For example {"section_id":1001,"patients":12} yields section 1001,
     * 12 patients and articleTime 0.
     */
    public static Department getEntity(JSONObject object){
        Department department = new Department();
        department.setSection_id(object.optInt(SECTION_ID));
        department.setSection_name(object.optString(SECTION_NAME));
        department.setAvatar_thumb(object.optString(AVATAR_THUMB));
        department.setGood_field(object.optString(GOOD_FIELD));
        department.setHospital(object.optString(HOSPITAL));
        department.setPatients(object.optInt(PATIENTS));
        department.setJob_title(object.optString(JOB_TITLE));
        department.setSection_office(object.optString(SECTION_OFFICE));
        department.setArticleTime(object.optLong(ARTICLE_TIME));
        department.setArticleTitle(object.optString(ARTICLE_TITLE));
        department.setShow(false);
        department.setUserId(MyApplication.getInstance().getUserId());
        return department;
    }
    /**
     * Parses each element in order, skipping any that is not a JSON object after printing the
     * exception; nothing is saved to the database here, so callers decide whether to store the
     * returned rows.
     */
    public static ArrayList<Department> getList(JSONArray array){
        ArrayList<Department> departmentList = new ArrayList<>();
        for (int i = 0; i <array.length() ; i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                departmentList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return departmentList;
    }

}
