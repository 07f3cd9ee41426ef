/*
 * Merchant profile read from JSON by Gson and passed between components as a Parcelable. The
 * Parcel order differs from the declaration order: it starts with imageUrl and ends with doctorId,
 * apply_free_appointment and apply_url. The constructor and writeToParcel must keep that shared
 * order, and a new field must go at the same position in both.
 */
package com.velsaria.syouhui.a_mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchantInfo implements Parcelable {
    @SerializedName("service_id")
    public int doctorId;

    @SerializedName("service_name")
    public String merchantName;

    @SerializedName("service_type")
    public int serviceType;

    @SerializedName("sale_num")
    public int salesCount;//销量

    @SerializedName("service_image")
    public String imageUrl;//商家图片

    @SerializedName("service_tag")
    public String tag;

    @SerializedName("service_address")
    public String address;

    /**
     * Longitude and latitude stay strings as received and must be parsed before any numeric use.
     */
    @SerializedName("service_lng")
    public String lng;

    @SerializedName("service_lat")
    public String lat;

    @SerializedName("service_tel")
    public String callPhone;

    @SerializedName("image_nums")
    public int imageCount;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("follows")
    public int follows;

    @SerializedName("more_package_info")
    public String moreComboTip;

    /**
     * Keeps its JSON key as the field name; it is an int flag, 0 when the key is absent.
     */
    @SerializedName("apply_free_appointment")
    public int apply_free_appointment;

    @SerializedName("apply_url")
    public String apply_url;

    public MerchantInfo() {
    }

    /**
     * Reads all 16 fields in writeToParcel order, not declaration order. For example, the fifth
     * read is address, a string; reading an int there would misalign every later field.
     */
    protected MerchantInfo(Parcel in) {
        imageUrl = in.readString();
        merchantName = in.readString();
        serviceType = in.readInt();
        tag = in.readString();
        address = in.readString();
        callPhone = in.readString();
        detailUrl = in.readString();
        imageCount = in.readInt();
        salesCount = in.readInt();
        moreComboTip = in.readString();
        lng = in.readString();
        lat = in.readString();
        follows = in.readInt();
        doctorId = in.readInt();
        apply_free_appointment = in.readInt();
        apply_url = in.readString();
    }

    public static final Creator<MerchantInfo> CREATOR = new Creator<MerchantInfo>() {
        @Override
        public MerchantInfo createFromParcel(Parcel in) {
            return new MerchantInfo(in);
        }

        @Override
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imageUrl);
        parcel.writeString(merchantName);
        parcel.writeInt(serviceType);
        parcel.writeString(tag);
        parcel.writeString(address);
        parcel.writeString(callPhone);
        parcel.writeString(detailUrl);
        parcel.writeInt(imageCount);
        parcel.writeInt(salesCount);
        parcel.writeString(moreComboTip);
        parcel.writeString(lng);
        parcel.writeString(lat);
        parcel.writeInt(follows);
        parcel.writeInt(doctorId);
        parcel.writeInt(apply_free_appointment);
        parcel.writeString(apply_url);
    }
}
