/*
 * Full description of one package, read from JSON by Gson under the keys in its annotations and
 * carried between Android components as a Parcelable. It covers the merchant's location and phone,
 * the validity and use periods, the rules and the appointment settings. Prices are floats,
 * coordinates and dates are kept as the strings received, and flags such as is_free are ints. The
 * Parcel constructor and writeToParcel list all 27 fields in one shared order, so a new field must
 * be added at the same position in both.
 */
package com.velsaria.syouhui.a_mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ComboDetail implements Parcelable {
    @SerializedName("package_id")
    public int comboId;
    @SerializedName("package_name")
    public String name;
    @SerializedName("package_image")
    public String imageUrl;
    @SerializedName("package_type")
    public int classType;
    /**
     * Both prices are floats; referencePrice is read from package_retail_price and goes through
     * the Parcel with writeFloat and readFloat, right after price.
     */
    @SerializedName("package_price")
    public float price;
    @SerializedName("package_retail_price")
    public float referencePrice;
    @SerializedName("sold_number")
    public int soldCount;

    @SerializedName("service_name")
    public String serviceName;

    @SerializedName("service_id")
    public int serviceId;

    @SerializedName("service_type")
    public int serviceType;

    @SerializedName("hospital_address")
    public String serviceAddress;

    @SerializedName("hospital_tel")
    public String servicePhones;

    /**
     * Coordinates and distance arrive as strings and must be parsed before any numeric use; an
     * absent key leaves them null, because Gson keeps the field's default.
     */
    @SerializedName("hospital_lng")
    public String serviceLng;

    @SerializedName("hospital_lat")
    public String serviceLat;

    @SerializedName("package_summary")
    public String serviceIntro;

    /**
     * The validity and use periods are four plain strings in whatever format the JSON sends;
     * nothing here parses or checks them.
     */
    @SerializedName("effective_time_begin")
    public String validityStartDate;

    @SerializedName("effective_time_end")
    public String validityEndDate;

    @SerializedName("use_time_begin")
    public String useStartDate;

    @SerializedName("use_time_end")
    public String useEndDate;

    @SerializedName("for_people")
    public String users;

    @SerializedName("use_rules")
    public String useRule;

    @SerializedName("hospital_distance")
    public String distance;

    @SerializedName("introduce_url")
    public String textImageUrl;

    /**
     * Read from is_free as an int flag; an absent key leaves it at 0.
     */
    @SerializedName("is_free")
    public int isAppointment;

    @SerializedName("date_type")
    public int dataType;

    @SerializedName("appointment_start_time")
    public String appointmentStart;

    @SerializedName("appointment_end_time")
    public String appointmentEnd;

    public ComboDetail() {
    }

    /**
     * Reads in writeToParcel order with matching types, for example readFloat for price and
     * referencePrice at positions five and six. A type or order mismatch at any position misreads
     * every field after it.
     */
    protected ComboDetail(Parcel in) {
        comboId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        classType = in.readInt();
        price = in.readFloat();
        referencePrice = in.readFloat();
        soldCount = in.readInt();
        serviceName = in.readString();
        serviceId = in.readInt();
        serviceType = in.readInt();
        serviceAddress = in.readString();
        servicePhones = in.readString();
        serviceLng = in.readString();
        serviceLat = in.readString();
        serviceIntro = in.readString();
        validityStartDate = in.readString();
        validityEndDate = in.readString();
        useStartDate = in.readString();
        useEndDate = in.readString();
        users = in.readString();
        useRule = in.readString();
        distance = in.readString();
        textImageUrl = in.readString();
        isAppointment = in.readInt();
        dataType = in.readInt();
        appointmentStart = in.readString();
        appointmentEnd = in.readString();
    }

    public static final Creator<ComboDetail> CREATOR = new Creator<ComboDetail>() {
        @Override
        public ComboDetail createFromParcel(Parcel in) {
            return new ComboDetail(in);
        }

        @Override
        public ComboDetail[] newArray(int size) {
            return new ComboDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(comboId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(classType);
        dest.writeFloat(price);
        dest.writeFloat(referencePrice);
        dest.writeInt(soldCount);
        dest.writeString(serviceName);
        dest.writeInt(serviceId);
        dest.writeInt(serviceType);
        dest.writeString(serviceAddress);
        dest.writeString(servicePhones);
        dest.writeString(serviceLng);
        dest.writeString(serviceLat);
        dest.writeString(serviceIntro);
        dest.writeString(validityStartDate);
        dest.writeString(validityEndDate);
        dest.writeString(useStartDate);
        dest.writeString(useEndDate);
        dest.writeString(users);
        dest.writeString(useRule);
        dest.writeString(distance);
        dest.writeString(textImageUrl);
        dest.writeInt(isAppointment);
        dest.writeInt(dataType);
        dest.writeString(appointmentStart);
        dest.writeString(appointmentEnd);
    }
}
