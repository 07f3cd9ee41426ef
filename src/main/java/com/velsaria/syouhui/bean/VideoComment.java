/*
 * Carries one video comment, whose fields Gson fills from the @SerializedName keys, and which
 * Android can pass between components as a Parcelable. The Parcel constructor must read back
 * exactly the sequence that writeToParcel writes. Changing a field's type or position on one side
 * alone shifts every value after it. Gson binds parentComment from the "parent" key.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoComment implements Parcelable {

    @SerializedName("comment_id")
    public int comment_id;
    @SerializedName("shipin_id")
    public int shipin_id;
    @SerializedName("comment_time")
    public long comment_time;
    @SerializedName("comment_num")
    public int comment_num;
    @SerializedName("star_num")
    public int star_num;
    @SerializedName("comment_content")
    public String comment_content;
    @SerializedName("comment_user_id")
    public int comment_user_id;
    @SerializedName("comment_user")
    public String comment_user;
    @SerializedName("comment_user_avatar")
    public String comment_user_avatar;
    @SerializedName("comment_user_avatar_thumb")
    public String comment_user_avatar_thumb;
    @SerializedName("is_star")
    public int is_star;
    @SerializedName("is_user")
    public int is_user;
    @SerializedName("parent")
    public ParentComments parentComment;

    protected VideoComment(Parcel in) {
        comment_id = in.readInt();
        shipin_id = in.readInt();
        // comment_time is written with writeLong and read with readLong. If the two sides
        // disagreed on its size, every field after it would be misread.
        comment_time = in.readLong();
        comment_num = in.readInt();
        star_num = in.readInt();
        comment_content = in.readString();
        comment_user_id = in.readInt();
        comment_user = in.readString();
        comment_user_avatar = in.readString();
        comment_user_avatar_thumb = in.readString();
        is_star = in.readInt();
        is_user = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(comment_id);
        dest.writeInt(shipin_id);
        dest.writeLong(comment_time);
        dest.writeInt(comment_num);
        dest.writeInt(star_num);
        dest.writeString(comment_content);
        dest.writeInt(comment_user_id);
        dest.writeString(comment_user);
        dest.writeString(comment_user_avatar);
        dest.writeString(comment_user_avatar_thumb);
        dest.writeInt(is_star);
        dest.writeInt(is_user);
    }

    /**
     * Android looks up this field by name to rebuild instances, so it must stay public static
     * final and be named CREATOR.
     */
    public static final Creator<VideoComment> CREATOR = new Creator<VideoComment>() {
        @Override
        public VideoComment createFromParcel(Parcel in) {
            return new VideoComment(in);
        }

        @Override
        public VideoComment[] newArray(int size) {
            return new VideoComment[size];
        }
    };
}
