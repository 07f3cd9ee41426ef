/*
 * Banner record holding a link, an image, a description and a numeric id. It is built from server
 * JSON and passed between Android components as a Parcelable. getList turns a JSON array into
 * banners through getEntity. The Parcel constructor and writeToParcel move the four fields in one
 * shared order.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Banner implements Parcelable {

    private String activity_link;
    private String activity_image;
    private String activity_desc;
    /**
     * These are the JSON keys that getEntity reads.
     */
    public static final String ACTIVITY_IMAGE = "activity_image";
    public static final String ACTIVITY_LINK = "activity_link";
    public static final String ACTIVITY_DESC = "activity_desc";
    public static final String ACTIVITY_ID = "activity_id";
    private int activity_id;

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getActivity_image() {
        return activity_image;
    }

    public void setActivity_image(String activity_image) {
        this.activity_image = activity_image;
    }

    public String getActivity_link() {
        return activity_link;
    }

    public void setActivity_link(String activity_link) {
        this.activity_link = activity_link;
    }

    public Activity_Banner() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: link, image, description,
     * id. Changing one side without the other would mix fields up.
     */
    protected Activity_Banner(Parcel in) {
        activity_link = in.readString();
        activity_image = in.readString();
        activity_desc = in.readString();
        activity_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(activity_link);
        dest.writeString(activity_image);
        dest.writeString(activity_desc);
        dest.writeInt(activity_id);
    }

    /**
     * Parcelable requires this Creator so the platform can rebuild banners, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<Activity_Banner> CREATOR = new Creator<Activity_Banner>() {
        @Override
        public Activity_Banner createFromParcel(Parcel in) {
            return new Activity_Banner(in);
        }

        @Override
        public Activity_Banner[] newArray(int size) {
            return new Activity_Banner[size];
        }
    };

    /**
     * Missing keys do not throw: optString yields an empty string and optInt yields 0.
     */
    public static Activity_Banner getEntity(JSONObject object) {
        Activity_Banner banner = new Activity_Banner();
        banner.setActivity_image(object.optString(ACTIVITY_IMAGE));
        banner.setActivity_link(object.optString(ACTIVITY_LINK));
        banner.setActivity_desc(object.optString(ACTIVITY_DESC));
        banner.setActivity_id(object.optInt(ACTIVITY_ID));
        return banner;
    }

    /**
     * An element that is not a JSON object is logged and skipped, so the result can be shorter
     * than the array; an empty array gives an empty list.
     */
    public static List<Activity_Banner> getList(JSONArray array) {
        List<Activity_Banner> list = new ArrayList<Activity_Banner>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object;
            try {
                object = array.getJSONObject(i);
                list.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
