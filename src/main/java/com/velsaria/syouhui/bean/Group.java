/*
 * Holds one health group and moves it three ways: getEntity and getList build instances from
 * server JSON, the Parcelable members pass them between Android components, and the LitePal
 * DataSupport base lets them be stored. getList feeds each array element to getEntity, which reads
 * every field with optInt or optString, so a missing key leaves 0 or an empty string instead of
 * failing. The Parcel constructor must read fields in exactly the order writeToParcel writes them,
 * because a Parcel carries no field names.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 健康组插入表
 */
public class Group extends DataSupport implements Parcelable {
    public static final String TAG = "Group";
    /**
     * The string constants here are the JSON keys read by getEntity; changing one changes which
     * server field is picked up, and CREATE names the key for the creator's user id, not the
     * creator's name.
     */
    public static final String CATEGORY_ID = "cat_id";
    public static final String GROUP_ID = "group_id";
    public static final String CATEGORY_NAME = "cat_name";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_AVATAR = "group_avatar";
    public static final String GROUP_THUMB_AVATAR = "group_thumb_avatar";
    public static final String GROUP_INTRO = "group_intro";
    public static final String CREATE = "creator";
    public static final String CREATOR_NAME = "creator_name";
    public static final String JOINED = "joined";
    public static final String USER_NUM = "user_num";
    public static final String STATUS_NUM = "status_num";
    /**
     * Expected values of the joined field. Nothing here enforces them, so any integer from the
     * JSON is kept as it is, and a missing joined key yields 0, which reads the same as
     * NOT_JOINED.
     */
    public static final int IS_JOINED = 1;
    public static final int NOT_JOINED = 0;
    //健康组分组ID
    private int categoryId;
    //健康组ID
    private int groupId;
    //健康组分组名称
    private String categoryName;
    //健康组名称
    private String groupName;
    //健康组主图
    private String groupAvatar;
    //健康组缩略图
    private String groupThumbAvatar;
    //健康组简述
    private String groupIntro;
    //创建健康组用户ID
    private int creator;
    //创建健康组用户名
    private String creatorName;
    //当前用户是否加入健康组
    private int joined;
    //健康组总用户数
    private int userNum;
    //健康组微状态总数
    private int statusNum;

    public Group() {
    }


    /**
     * Rebuilds a Group from a Parcel in the order writeToParcel wrote it: two ints, five strings,
     * an int, a string, then three ints. A new field must be added at the same position in both
     * methods, or every later read picks up the wrong value.
     */
    protected Group(Parcel in) {
        categoryId = in.readInt();
        groupId = in.readInt();
        categoryName = in.readString();
        groupName = in.readString();
        groupAvatar = in.readString();
        groupThumbAvatar = in.readString();
        groupIntro = in.readString();
        creator = in.readInt();
        creatorName = in.readString();
        joined = in.readInt();
        userNum = in.readInt();
        statusNum = in.readInt();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupIntro() {
        return groupIntro;
    }

    public void setGroupIntro(String groupIntro) {
        this.groupIntro = groupIntro;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getStatusNum() {
        return statusNum;
    }

    public void setStatusNum(int statusNum) {
        this.statusNum = statusNum;
    }

    public String getGroupThumbAvatar() {
        return groupThumbAvatar;
    }

    public void setGroupThumbAvatar(String groupThumbAvatar) {
        this.groupThumbAvatar = groupThumbAvatar;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeInt(groupId);
        dest.writeString(categoryName);
        dest.writeString(groupName);
        dest.writeString(groupAvatar);
        dest.writeString(groupThumbAvatar);
        dest.writeString(groupIntro);
        dest.writeInt(creator);
        dest.writeString(creatorName);
        dest.writeInt(joined);
        dest.writeInt(userNum);
        dest.writeInt(statusNum);
    }

    /**
     * Factory the Android framework uses to recreate Group objects and arrays from a Parcel;
     * Parcelable requires it to be public, static and named CREATOR.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    /**
     * Maps one JSON object to a new Group key by key. Example: {"group_id":7,"group_name":"Run"}
     * gives groupId 7, groupName "Run", and 0 or "" for every other field. Missing keys never
     * throw, but a null json throws NullPointerException.
     */
    public static Group getEntity(JSONObject json) {
        Group group = new Group();
        group.setCategoryId(json.optInt(CATEGORY_ID));
        group.setGroupId(json.optInt(GROUP_ID));
        group.setCategoryName(json.optString(CATEGORY_NAME));
        group.setGroupName(json.optString(GROUP_NAME));
        group.setGroupAvatar(json.optString(GROUP_AVATAR));
        group.setGroupThumbAvatar(json.optString(GROUP_THUMB_AVATAR));
        group.setGroupIntro(json.optString(GROUP_INTRO));
        group.setCreator(json.optInt(CREATE));
        group.setCreatorName(json.optString(CREATOR_NAME));
        group.setJoined(json.optInt(JOINED));
        group.setUserNum(json.optInt(USER_NUM));
        group.setStatusNum(json.optInt(STATUS_NUM));
        return group;
    }

    /**
     * 解析json数据，获取健康组列表
     */
    public static ArrayList<Group> getList(JSONArray jsonArray) {
        // Returns a new list even for an empty array. An element that is not a JSON object makes
        // getJSONObject throw; that element is logged and skipped, so for [object, 5, object] the
        // result holds two groups in their original order.
        ArrayList<Group> list = new ArrayList<>();
        JSONObject object;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                object = jsonArray.getJSONObject(i);
                list.add(Group.getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "Group{" +
                "categoryId=" + categoryId +
                ", groupId=" + groupId +
                ", categoryName='" + categoryName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", groupThumbAvatar='" + groupThumbAvatar + '\'' +
                ", groupIntro='" + groupIntro + '\'' +
                ", creator=" + creator +
                ", creatorName='" + creatorName + '\'' +
                ", joined=" + joined +
                ", userNum=" + userNum +
                ", statusNum=" + statusNum +
                '}';
    }
}
