/*
 * Carries one user record filled by Gson from the keys named in its annotations and passable
 * through Android's Parcel; writeToParcel and the Parcel constructor move the same seven fields.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FansItem implements Parcelable {
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("username")
    public String username;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("avatar_thumb")
    public String avatar_thumb;
    @SerializedName("introduce")
    public String introduce;
    @SerializedName("released")
    public String released;
    @SerializedName("has_follows")
    public int has_follows;

    /**
     * Reads int user_id, five strings, then int has_follows, matching writeToParcel position by
     * position; a mismatch shifts every later value.
     */
    protected FansItem(Parcel in) {
        user_id = in.readInt();
        username = in.readString();
        avatar = in.readString();
        avatar_thumb = in.readString();
        introduce = in.readString();
        released = in.readString();
        has_follows = in.readInt();
    }

    /**
     * Android's entry point for unparcelling; newArray just allocates an array of nulls of the
     * given size.
     */
    public static final Creator<FansItem> CREATOR = new Creator<FansItem>() {
        @Override
        public FansItem createFromParcel(Parcel in) {
            return new FansItem(in);
        }

        @Override
        public FansItem[] newArray(int size) {
            return new FansItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor expects; change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(avatar_thumb);
        dest.writeString(introduce);
        dest.writeString(released);
        dest.writeInt(has_follows);
    }
}
