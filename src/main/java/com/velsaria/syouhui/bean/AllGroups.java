/*
 * Carries one group with its category, creator, membership flag and counts. It can be built from
 * server JSON or passed between Android components as a Parcelable. getEntity and getList map JSON
 * keys to fields. writeToParcel and the Parcel constructor serialize the same twelve fields in one
 * fixed order, which both must share. toString renders every field as text.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllGroups implements Parcelable {
    private int categoryId;
    private int groupId;
    private String categoryName;
    private String groupName;
    private String groupAvatar;
    private String groupThumbAvatar;
    private String groupIntro;
    private int creator;
    private String creatorName;
    /**
     * Membership flag, expected to be IS_JOINED or NOT_JOINED.
     */
    private int joined;
    private int userNum;
    private int statusNum;

    /**
     * Not every JSON key mirrors its field name: categoryId comes from cat_id, categoryName from
     * cat_name and groupAvatar from group_image.
     */
    public static final String CATEGORY_ID = "cat_id";
    public static final String GROUP_ID = "group_id";
    public static final String CATEGORY_NAME = "cat_name";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_AVATAR = "group_image";
    public static final String GROUP_THUMB_AVATAR = "group_thumb_avatar";
    public static final String GROUP_INTRO = "group_intro";
    public static final String CREATOR_NAME = "creator_name";
    /**
     * Key for the creator's user id; the static CREATOR below is the unrelated Parcelable factory.
     */
    public static final String CREATE = "creator";
    public static final String JOINED = "joined";
    public static final String USER_NUM = "user_num";
    public static final String STATUS_NUM = "status_num";

    public static final String TAG = "Groups";
    /**
     * Values expected in joined; getEntity stores whatever int the server sends, so other values
     * are not rejected.
     */
    public static final int IS_JOINED = 1;              //已经加入
    public static final int NOT_JOINED = 0;             //没有加入


    /**
     * Sets all twelve fields directly, in the same order as the Parcel layout; no value is
     * checked.
     */
    public AllGroups(int categoryId, int groupId, String categoryName, String groupName, String groupAvatar, String groupThumbAvatar, String groupIntro, int creator, String creatorName, int joined, int userNum, int statusNum) {
        this.categoryId = categoryId;
        this.groupId = groupId;
        this.categoryName = categoryName;
        this.groupName = groupName;
        this.groupAvatar = groupAvatar;
        this.groupThumbAvatar = groupThumbAvatar;
        this.groupIntro = groupIntro;
        this.creator = creator;
        this.creatorName = creatorName;
        this.joined = joined;
        this.userNum = userNum;
        this.statusNum = statusNum;
    }

    /**
     * Empty instance for getEntity to fill through setters.
     */
    public AllGroups() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values are untagged,
     * so moving one read or adding a field on only one side hands every later field the wrong
     * value.
     */
    protected AllGroups(Parcel in) {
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

    /**
     * Factory the Android framework uses to rebuild instances from a Parcel and to allocate arrays
     * of them. Parcelable requires it as a public static field named CREATOR.
     */
    public static final Creator<AllGroups> CREATOR = new Creator<AllGroups>() {
        @Override
        public AllGroups createFromParcel(Parcel in) {
            return new AllGroups(in);
        }

        @Override
        public AllGroups[] newArray(int size) {
            return new AllGroups[size];
        }
    };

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

    /**
     * The write order must stay identical to the read order in the Parcel constructor.
     */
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
     * Missing int keys yield 0 and missing string keys an empty string, so a group with no joined
     * key reads as NOT_JOINED.
     */
    public static AllGroups getEntity(JSONObject obj){
        AllGroups groups = new AllGroups();
        groups.setCategoryId(obj.optInt(CATEGORY_ID));
        groups.setGroupId(obj.optInt(GROUP_ID));
        groups.setCategoryName(obj.optString(CATEGORY_NAME));
        groups.setGroupName(obj.optString(GROUP_NAME));
        groups.setGroupAvatar(obj.optString(GROUP_AVATAR));
        groups.setGroupThumbAvatar(obj.optString(GROUP_THUMB_AVATAR));
        groups.setGroupIntro(obj.optString(GROUP_INTRO));
        groups.setCreator(obj.optInt(CREATE));
        groups.setCreatorName(obj.optString(CREATOR_NAME));
        groups.setJoined(obj.optInt(JOINED));
        groups.setUserNum(obj.optInt(USER_NUM));
        groups.setStatusNum(obj.optInt(STATUS_NUM));
        return groups;
    }

    /**
     * Elements that are not JSON objects are skipped after printing a stack trace; the others keep
     * their array order.
     */
    public static ArrayList<AllGroups> getList(JSONArray arr){
        ArrayList<AllGroups> category = new ArrayList<AllGroups>();
        for(int i = 0; i < arr.length(); i++) {
            try {
                JSONObject object = arr.getJSONObject(i);
                category.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return category;
    }

    /**
     * The text starts with "Groups{", matching TAG rather than the class name.
     */
    @Override
    public String toString() {
        return "Groups{" +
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
