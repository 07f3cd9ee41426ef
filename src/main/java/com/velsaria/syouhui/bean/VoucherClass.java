/*
 * Pairs a type id with an array of child ids. Gson fills both from the annotated keys, and a
 * Voucher holds a list of these. The object is parceled as typeId followed by the int array, in
 * the same order the Parcel constructor reads them.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoucherClass implements Parcelable {

    @SerializedName("type_id")
    public int typeId;
    @SerializedName("child_id")
    public int[] childIds;

    public VoucherClass() {
    }

    protected VoucherClass(Parcel in) {
        typeId = in.readInt();
        // createIntArray pairs with writeIntArray, so a null childIds array comes back as null and
        // an empty one comes back as empty.
        childIds = in.createIntArray();
    }

    public static final Creator<VoucherClass> CREATOR = new Creator<VoucherClass>() {
        @Override
        public VoucherClass createFromParcel(Parcel in) {
            return new VoucherClass(in);
        }

        @Override
        public VoucherClass[] newArray(int size) {
            return new VoucherClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(typeId);
        parcel.writeIntArray(childIds);
    }
}
