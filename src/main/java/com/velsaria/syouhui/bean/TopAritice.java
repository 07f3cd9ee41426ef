/*
 * Carries one headline article entry, whose fields Gson fills from the @SerializedName keys, and
 * which Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order and types, because Parcel data is read back by
 * position only. Reordering either side alone would shift every later value.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopAritice implements Parcelable{





        @SerializedName("article_id")
        public int article_id;
        @SerializedName("article_title")
        public String article_title;
        @SerializedName("article_type")
        public int article_type;
        @SerializedName("article_status")
        public int article_status;
        /**
         * article_time is an int, so the JSON value has to fit in the int range for Gson to read
         * it.
         */
        @SerializedName("article_time")
        public int article_time;
        @SerializedName("toutiao_type")
        public int toutiao_type;

    protected TopAritice(Parcel in) {
        article_id = in.readInt();
        article_title = in.readString();
        article_type = in.readInt();
        article_status = in.readInt();
        article_time = in.readInt();
        toutiao_type = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(article_id);
        dest.writeString(article_title);
        dest.writeInt(article_type);
        dest.writeInt(article_status);
        dest.writeInt(article_time);
        dest.writeInt(toutiao_type);
    }

    public static final Creator<TopAritice> CREATOR = new Creator<TopAritice>() {
        @Override
        public TopAritice createFromParcel(Parcel in) {
            return new TopAritice(in);
        }

        @Override
        public TopAritice[] newArray(int size) {
            return new TopAritice[size];
        }
    };
}
