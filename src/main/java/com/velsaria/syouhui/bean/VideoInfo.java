/*
 * Holds one video's details, which Gson fills from JSON through the SerializedName keys and which
 * pass between Android components as a Parcelable. The Parcel constructor and writeToParcel copy
 * the same twenty fields in the same order. serverTime is not among them, so it is 0 in any copy
 * rebuilt through CREATOR.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoInfo implements Parcelable {
    /**
     * Gson maps by the annotation value, so a Java field can be renamed without breaking parsing,
     * but each value must match the server key exactly.
     */
    @SerializedName("shipin_id")
    public int shipin_id;
    @SerializedName("shipin_type")
    public int shipin_type;
    @SerializedName("title")
    public String title;
    @SerializedName("front_conver")
    public String front_conver;
    @SerializedName("video_url")
    public String video_url;
    @SerializedName("play_num")
    public int play_num;
    @SerializedName("star_num")
    public int star_num;
    @SerializedName("comment_num")
    public int comment_num;
    @SerializedName("shipin_time")
    public long shipin_time;
    @SerializedName("attribute")
    public String attribute;
    /**
     * The coordinates are kept as the strings received; nothing here parses them into numbers.
     */
    @SerializedName("location_lng")
    public String location_lng;
    @SerializedName("location_lat")
    public String location_lat;
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("username")
    public String username;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("is_user")
    public int is_user;
    @SerializedName("has_follows")
    public int has_follows;
    @SerializedName("has_star")
    public int has_star;
    @SerializedName("has_collect")
    public int has_collect;
    @SerializedName("share_url")
    public String share_url;
    @SerializedName("serverTime")
    public long serverTime;




    /**
     * Public no-argument constructor that Gson can use before assigning the annotated fields.
     */
    public VideoInfo() {
    }


    /**
     * Reads in exactly the order writeToParcel writes. A field added to one method and not the
     * other shifts every later value.
     */
    protected VideoInfo(Parcel in) {
        shipin_id = in.readInt();
        shipin_type = in.readInt();
        title = in.readString();
        front_conver = in.readString();
        video_url = in.readString();
        play_num = in.readInt();
        star_num = in.readInt();
        comment_num = in.readInt();
        shipin_time = in.readLong();
        attribute = in.readString();
        location_lng = in.readString();
        location_lat = in.readString();
        user_id = in.readInt();
        username = in.readString();
        avatar = in.readString();
        is_user = in.readInt();
        has_follows = in.readInt();
        has_star = in.readInt();
        has_collect = in.readInt();
        share_url = in.readString();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shipin_id);
        dest.writeInt(shipin_type);
        dest.writeString(title);
        dest.writeString(front_conver);
        dest.writeString(video_url);
        dest.writeInt(play_num);
        dest.writeInt(star_num);
        dest.writeInt(comment_num);
        dest.writeLong(shipin_time);
        dest.writeString(attribute);
        dest.writeString(location_lng);
        dest.writeString(location_lat);
        dest.writeInt(user_id);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeInt(is_user);
        dest.writeInt(has_follows);
        dest.writeInt(has_star);
        dest.writeInt(has_collect);
        dest.writeString(share_url);
    }
}
