package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Order state tab of the personal page (read with Gson): type id, name, icon url and how many
 * orders are in that state. Travels as a Parcelable list ("list") to the order state page.
 */
public class OrderStatus implements Parcelable {

    @SerializedName("type_id")
    public int type_id;
    @SerializedName("type_name")
    public String type_name;
    @SerializedName("type_ico_url")
    public String type_ico_url;
    @SerializedName("type_num")
    public int type_num;

    public OrderStatus() {
    }

    protected OrderStatus(Parcel in) {
        type_id = in.readInt();
        type_name = in.readString();
        type_ico_url = in.readString();
        type_num = in.readInt();
    }

    public static final Creator<OrderStatus> CREATOR = new Creator<OrderStatus>() {
        @Override
        public OrderStatus createFromParcel(Parcel in) {
            return new OrderStatus(in);
        }

        @Override
        public OrderStatus[] newArray(int size) {
            return new OrderStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type_id);
        dest.writeString(type_name);
        dest.writeString(type_ico_url);
        dest.writeInt(type_num);
    }
}
