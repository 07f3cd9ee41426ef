/*
 * Holds one doctor list entry with profile text, follower count and latest article, parsed from
 * JSON, storable through LitePal as a DataSupport subclass and passable through Android's Parcel.
 * getList hands each array object to getEntity, which fills the server fields, sets isShow to
 * false and stamps the current user's id from MyApplication. The Parcel path carries only eight of
 * the twelve fields, so parcelled and parsed copies can differ.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsaria.syouhui.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class DoctorList extends DataSupport implements Parcelable{
    /**
     * Server keys; ARTICLE_TIME and ARTICLE_TITLE fill the camel-case articleTime and articleTitle
     * fields.
     */
    public static final String DOCTOR_ID = "doctor_id";
    public static final String DOCTOR_NAME = "doctor_name";
    public static final String AVATAR_THUMB = "avatar_thumb";
    public static final String HOSPITAL = "hospital";
    public static final String JOB_TITLE = "job_title";
    public static final String SECTION_OFFICE = "section_office";
    public static final String GOOD_FIELD = "good_field";
    public static final String FOLLOWS = "follows";
    public static final String ARTICLE_TIME = "article_time";
    public static final String ARTICLE_TITLE = "article_title";
    private int doctor_id;//医生id
    private String doctor_name;//医生姓名
    private String avatar_thumb;//医生头像,缩略图      /data/file/default.png
    private String hospital;//医院名称
    private String job_title;//职称   医生职称（主任医师、副主任医师、主治医师、住院医）
    private String section_office;//所在科室           血管外科
    private String good_field;//擅长领域
    private int follows;//医生的被关注数
    private long articleTime;//最新文章发表时间
    private String articleTitle;//最新文章标题
    /**
     * isShow and userId are local: neither comes from the JSON nor crosses a Parcel.
     */
    private boolean isShow;
    private int userId;

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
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

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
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
     * No-arg constructor used by getEntity; fields start at 0, false or null.
     */
    public DoctorList() {    }

    /**
     * Reads the eight parcelled fields in writeToParcel's order: int doctor_id, six strings, int
     * follows. articleTime, articleTitle, isShow and userId are not read, so a copy rebuilt here
     * has 0, null, false and 0 for them; adding one means writing and reading it at the same
     * position on both sides.
     */
    protected DoctorList(Parcel in) {
        doctor_id = in.readInt();
        doctor_name = in.readString();
        avatar_thumb = in.readString();
        hospital = in.readString();
        job_title = in.readString();
        section_office = in.readString();
        good_field = in.readString();
        follows = in.readInt();
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel; newArray only allocates null
     * slots of the given size.
     */
    public static final Creator<DoctorList> CREATOR = new Creator<DoctorList>() {
        @Override
        public DoctorList createFromParcel(Parcel in) {
            return new DoctorList(in);
        }

        @Override
        public DoctorList[] newArray(int size) {
            return new DoctorList[size];
        }
    };

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must stay identical to the Parcel constructor, since values are read back by position
     * only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(doctor_id);
        dest.writeString(doctor_name);
        dest.writeString(avatar_thumb);
        dest.writeString(hospital);
        dest.writeString(job_title);
        dest.writeString(section_office);
        dest.writeString(good_field);
        dest.writeInt(follows);
    }
    /**
     * Builds an unsaved entry from one object; missing keys give 0 or the string default rather
     * than throwing. Each call reads the user id from MyApplication.getInstance(), so the
     * application instance must be available and the id reflects the user current at parse time.
     * articleTime is read with optLong, so a missing value stores 0.
     */
    public static DoctorList getEntity(JSONObject object){
        DoctorList doctorList = new DoctorList();
        doctorList.setDoctor_id(object.optInt(DOCTOR_ID));
        doctorList.setAvatar_thumb(object.optString(AVATAR_THUMB));
        doctorList.setDoctor_name(object.optString(DOCTOR_NAME));
        doctorList.setFollows(object.optInt(FOLLOWS));
        doctorList.setGood_field(object.optString(GOOD_FIELD));
        doctorList.setJob_title(object.optString(JOB_TITLE));
        doctorList.setHospital(object.optString(HOSPITAL));
        doctorList.setSection_office(object.optString(SECTION_OFFICE));
        doctorList.setArticleTime(object.optLong(ARTICLE_TIME));
        doctorList.setArticleTitle(object.optString(ARTICLE_TITLE));
        doctorList.setShow(false);
        doctorList.setUserId(MyApplication.getInstance().getUserId());
        return doctorList;
    }
    /**
     * Parses in array order and drops any non-object element after printing its exception, so the
     * list can be shorter than the input; an empty array gives an empty list.
     */
    public static ArrayList<DoctorList> getList(JSONArray array){
        ArrayList<DoctorList> doctorList = new ArrayList<>();
        for (int i = 0; i <array.length() ; i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                doctorList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return doctorList;
    }
}
