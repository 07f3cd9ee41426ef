/*
 * Describes one group record built from a JSON object by getEntity or rebuilt from a Parcel, and
 * written back to a Parcel for passing between Android components. getList maps a JSON array
 * through getEntity. The Parcel constructor and writeToParcel share one fixed order for the nine
 * fields.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleItem implements Parcelable {
    public int groupId;
    public String groupName;
    public String groupAvatar;
    public int isFollow;
    public int groupType;
    public String recommendedReason;
    public int postsCount;
    public int fansCount;
    public int dayPostsCount;

    /**
     * Reads fields in the same order writeToParcel writes them. A field added to one method must
     * be added at the same position in the other, or later values shift into the wrong fields.
     */
    protected CircleItem(Parcel in) {
        groupId = in.readInt();
        groupName = in.readString();
        groupAvatar = in.readString();
        isFollow = in.readInt();
        groupType = in.readInt();
        recommendedReason = in.readString();
        postsCount = in.readInt();
        fansCount = in.readInt();
        dayPostsCount = in.readInt();
    }

    public CircleItem() {
    }

    /**
     * Server keys differ from the field names. group_image fills groupAvatar, joined fills
     * isFollow, group_star_type fills groupType and intro fills recommendedReason. status_num,
     * user_num and today_status_num fill the three counts. Missing numeric keys become 0 and
     * missing strings become empty.
     */
    public static CircleItem getEntity(JSONObject object) {
        CircleItem circleItem = new CircleItem();
        circleItem.groupId = object.optInt("group_id");
        circleItem.groupName = object.optString("group_name");
        circleItem.groupAvatar = object.optString("group_image");
        circleItem.isFollow = object.optInt("joined");
        circleItem.groupType = object.optInt("group_star_type");
        circleItem.recommendedReason = object.optString("intro");
        circleItem.postsCount = object.optInt("status_num");
        circleItem.fansCount = object.optInt("user_num");
        circleItem.dayPostsCount = object.optInt("today_status_num");
        return circleItem;
    }

    /**
     * Skips any element that is not a JSON object, after printing its stack trace, so the list may
     * be shorter than the array.
     */
    public static ArrayList<CircleItem> getList(JSONArray array) {
        ArrayList<CircleItem> list = new ArrayList<CircleItem>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                CircleItem item = getEntity(object);
                list.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeString(groupAvatar);
        dest.writeInt(isFollow);
        dest.writeInt(groupType);
        dest.writeString(recommendedReason);
        dest.writeInt(postsCount);
        dest.writeInt(fansCount);
        dest.writeInt(dayPostsCount);
    }

    public static final Creator<CircleItem> CREATOR = new Creator<CircleItem>() {
        @Override
        public CircleItem createFromParcel(Parcel in) {
            return new CircleItem(in);
        }

        @Override
        public CircleItem[] newArray(int size) {
            return new CircleItem[size];
        }
    };
}
