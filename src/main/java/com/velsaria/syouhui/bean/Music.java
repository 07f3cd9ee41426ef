package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Background music track of the video editor (v1/application/yinping list, read with Gson):
 * name, url of the audio file and a cover image. The editor adds two entries of its own, "停止"
 * first and "导入" last, with empty url and image.
 */
public class Music implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private String image;

    public Music(String name, String url, String image) {
        this.name = name;
        this.url = url;
        this.image = image;
    }

    protected Music(Parcel in) {
        name = in.readString();
        url = in.readString();
        image = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(image);
    }
}
