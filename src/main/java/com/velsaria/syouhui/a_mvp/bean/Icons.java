/*
 * Menu icon that is either read from JSON with an image_url or built locally with an int
 * drawableId, and is passed between components as a Parcelable. The four-argument constructor sets
 * imageUrl to an empty string rather than null. setDrawableId copies an image URL onto an icon by
 * matching ids.
 */
package com.velsaria.syouhui.a_mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Icons implements Parcelable {
    @SerializedName("tubiao_id")
    public int id;

    public String name;

    @SerializedName("img_url")
    public String imageUrl;

    /**
     * No JSON key maps to this field, so Gson leaves it at 0; it is set by the constructor and
     * kept across Parcel round trips.
     */
    public int drawableId;

    @SerializedName("umeng_active_id")
    public int umengCode;

    @SerializedName("url")
    public String htmlUrl;

    @SerializedName("isYouzan")
    public int isYouzan;

    public Icons() {
    }

    public Icons(int id, String name, int drawableId, int umengCode) {
        this.id = id;
        this.name = name;
        this.drawableId = drawableId;
        this.imageUrl = "";
        this.umengCode = umengCode;
    }

    /**
     * This must read in the same order writeToParcel writes: id, name, imageUrl, drawableId,
     * umengCode, htmlUrl, isYouzan.
     */
    protected Icons(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        drawableId = in.readInt();
        umengCode = in.readInt();
        htmlUrl = in.readString();
        isYouzan = in.readInt();
    }

    public static final Creator<Icons> CREATOR = new Creator<Icons>() {
        @Override
        public Icons createFromParcel(Parcel in) {
            return new Icons(in);
        }

        @Override
        public Icons[] newArray(int size) {
            return new Icons[size];
        }
    };

    /**
     * Copies imageUrl from the first entry in icons whose id equals icon.id; with no match or an
     * empty list, icon is left unchanged. Example: for icon id 3 and list ids [1, 3, 3], the URL
     * comes from the second entry.
     */
    public void setDrawableId(List<Icons> icons, Icons icon) {
        for (Icons item : icons) {
            if (item.id == icon.id) {
                icon.imageUrl = item.imageUrl;
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(imageUrl);
        parcel.writeInt(drawableId);
        parcel.writeInt(umengCode);
        parcel.writeString(htmlUrl);
        parcel.writeInt(isYouzan);
    }
}
