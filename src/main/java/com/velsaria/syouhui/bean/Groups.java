/*
 * Holds a health group like Group, plus two extra values, serveTime and userId, that the JSON
 * never supplies and only getList(JSONArray, String) fills in. Data enters through the
 * twelve-argument constructor, through getEntity for one JSON object, or through either getList
 * overload, which runs each array element through getEntity and skips elements that are not
 * objects. The timed getList stamps every parsed entry with the given time and the user id held by
 * MyApplication at that moment. Parcel writing and reading cover all fourteen fields in one shared
 * order, and the LitePal DataSupport base allows instances to be stored.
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

public class Groups extends DataSupport implements Parcelable {
    public static final String TAG = "Groups";
    //分类id
    public static final String CATEGORY_ID = "cat_id";
    //健康组ID
    public static final String GROUP_ID = "group_id";
    //健康组分类名称
    public static final String CATEGORY_NAME = "cat_name";
    //健康组组名
    public static final String GROUP_NAME = "group_name";
    //健康组图片
    public static final String GROUP_AVATAR = "group_avatar";
    //健康组缩略图
    public static final String GROUP_THUMB_AVATAR = "group_thumb_avatar";
    //健康组简述
    public static final String GROUP_INTRO = "group_intro";
    //创建健康组用户ID
    public static final String CREATE = "creator";
    //创建健康组用户名
    public static final String CREATOR_NAME = "creator_name";
    //当前用户是否加入健康组
    public static final String JOINED = "joined";
    //健康组总用户数
    public static final String USER_NUM = "user_num";
    //健康组微状态总数
    public static final String STATUS_NUM = "status_num";
    //当前用户已加入健康组
    public static final int IS_JOINED = 1;
    //当前用户未加入健康组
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

    /**
     * Not part of the JSON: set only by setServeTime or the timed getList, so it stays null after
     * getEntity or either constructor.
     */
    private String serveTime;
    /**
     * Also not read from JSON; filled from MyApplication's current user id in the timed getList,
     * otherwise 0 unless set.
     */
    private int userId;
    /**
     * Sets the twelve group fields directly; serveTime and userId are left null and 0.
     */
    public Groups(int categoryId, int groupId, String categoryName, String groupName, String groupAvatar, String groupThumbAvatar, String groupIntro, int creator, String creatorName, int joined, int userNum, int statusNum) {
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

    public Groups() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with serveTime and userId last;
     * both methods must change together or every later field is misread.
     */
    protected Groups(Parcel in) {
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
        serveTime = in.readString();
        userId = in.readInt();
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

    public String getServeTime() {
        return serveTime;
    }

    public void setServeTime(String serveTime) {
        this.serveTime = serveTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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
        dest.writeString(serveTime);
        dest.writeInt(userId);


    }

    /**
     * Framework hook that rebuilds Groups objects and arrays from a Parcel through the protected
     * constructor; Parcelable requires it to be public, static and named CREATOR.
     */
    public static final Creator<Groups> CREATOR = new Creator<Groups>() {
        @Override
        public Groups createFromParcel(Parcel in) {
            return new Groups(in);
        }

        @Override
        public Groups[] newArray(int size) {
            return new Groups[size];
        }
    };

    /**
     * Copies the twelve JSON fields with optInt and optString, so a missing key becomes 0 or an
     * empty string; serveTime and userId are not touched here.
     */
    public static Groups getEntity(JSONObject json) {
        Groups entity = new Groups();
        entity.setCategoryId(json.optInt(CATEGORY_ID));
        entity.setGroupId(json.optInt(GROUP_ID));
        entity.setCategoryName(json.optString(CATEGORY_NAME));
        entity.setGroupName(json.optString(GROUP_NAME));
        entity.setGroupAvatar(json.optString(GROUP_AVATAR));
        entity.setGroupThumbAvatar(json.optString(GROUP_THUMB_AVATAR));
        entity.setGroupIntro(json.optString(GROUP_INTRO));
        entity.setCreator(json.optInt(CREATE));
        entity.setCreatorName(json.optString(CREATOR_NAME));
        entity.setJoined(json.optInt(JOINED));
        entity.setUserNum(json.optInt(USER_NUM));
        entity.setStatusNum(json.optInt(STATUS_NUM));
        return entity;
    }

    /**
     * Parses without stamping: entries keep serveTime null and userId 0. Elements that are not
     * JSON objects are logged and dropped, so the list can be shorter than the array.
     */
    public static ArrayList<Groups> getList(JSONArray jsonArray) {
        ArrayList<Groups> list = new ArrayList<>();
        JSONObject json;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                json = jsonArray.getJSONObject(i);
                list.add(getEntity(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Same parsing as getList(JSONArray), then stamps each entry with time and with
     * MyApplication's user id, read once per element. Example: two objects and time "12:00" give
     * two entries whose serveTime is "12:00" and whose userId is the current user's id; a skipped
     * element gets no stamp because it is never added.
     */
    public static ArrayList<Groups> getList(JSONArray jsonArray, String time) {
        ArrayList<Groups> list = new ArrayList<>();
        JSONObject json;
        Groups entity;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                json = jsonArray.getJSONObject(i);
                entity = getEntity(json);
                entity.setServeTime(time);
                entity.setUserId(MyApplication.getInstance().getUserId());
                list.add(entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    @Override
    public String toString() {
        // Lists only the twelve JSON-derived fields; serveTime and userId do not appear in the
        // output.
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
