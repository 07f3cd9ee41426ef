/*
 * Carries a user's verification details, filled by Gson through the @SerializedName keys and
 * passed between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. A new field must go at the same position in both,
 * or every later value is read into the wrong field.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthInfo implements Parcelable {

    /**
     * Lets Gson or callers create an empty instance, while the Parcel constructor is reached
     * through CREATOR.
     */
    public AuthInfo() {
    }

    @SerializedName("username")
    public String username;

    @SerializedName("gender")
    public int gender;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("address")
    public String address;

    @SerializedName("clinical")
    public String clinical;

    @SerializedName("hospital")
    public String hospital;

    @SerializedName("images")
    public List<String> images;

    @SerializedName("remark")
    public List<String> remark;


    protected AuthInfo(Parcel in) {
        username = in.readString();
        gender = in.readInt();
        birthday = in.readString();
        address = in.readString();
        clinical = in.readString();
        hospital = in.readString();
        images = in.createStringArrayList();
        remark = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeInt(gender);
        dest.writeString(birthday);
        dest.writeString(address);
        dest.writeString(clinical);
        dest.writeString(hospital);
        dest.writeStringList(images);
        dest.writeStringList(remark);
    }

    /**
     * Required by the Parcelable contract: createFromParcel rebuilds an instance with the Parcel
     * constructor and newArray allocates typed arrays.
     */
    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel in) {
            return new AuthInfo(in);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };
}
