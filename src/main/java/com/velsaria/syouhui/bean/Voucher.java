/*
 * Holds a voucher that Gson fills from JSON and that passes between components as a Parcelable.
 * Through MultiItemEntity, getItemType hands type to a multi-type list adapter as the row's view
 * type. type has no annotation, so Gson sets it only from a JSON key literally named "type";
 * otherwise it stays 0, which is neither TYPE_TOP nor TYPE_ITEM.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *描述：代金满减优惠券
 */

public class Voucher implements Parcelable, MultiItemEntity {

    /**
     * View-type values returned through getItemType; each one is meant for a different row layout.
     */
    public static final int TYPE_TOP = 0x1f4;
    public static final int TYPE_ITEM = 0x1f5;

    @SerializedName("voucher_id")
    public int voucherId;
    @SerializedName("use_limit_price")
    public float conditionPrice;
    @SerializedName("voucher_price")
    public float priceValue;
    @SerializedName("voucher_name")
    public String name;
    /**
     * List of VoucherClass entries. It is parceled with writeTypedList and rebuilt through
     * VoucherClass.CREATOR.
     */
    @SerializedName("use_type")
    public List<VoucherClass> enableType;
    @SerializedName("use_time_begin")
    public String starTime;
    @SerializedName("use_time_end")
    public String endTime;
    @SerializedName("status")
    public int state;
    @SerializedName("voucher_info")
    public String content;

    /**
     * The only field that is not read from the server under its own annotation key; getItemType
     * returns it.
     */
    public int type;

    public Voucher() {
    }

    public Voucher(int voucherId, float conditionPrice, float priceValue, String name, List<VoucherClass> enableType, String starTime, String endTime, int state, String content, int type) {
        this.voucherId = voucherId;
        this.conditionPrice = conditionPrice;
        this.priceValue = priceValue;
        this.name = name;
        this.enableType = enableType;
        this.starTime = starTime;
        this.endTime = endTime;
        this.state = state;
        this.content = content;
        this.type = type;
    }

    /**
     * Must match writeToParcel's order. createTypedArrayList pairs with writeTypedList, and a null
     * list comes back as null.
     */
    protected Voucher(Parcel in) {
        voucherId = in.readInt();
        conditionPrice = in.readFloat();
        priceValue = in.readFloat();
        name = in.readString();
        enableType = in.createTypedArrayList(VoucherClass.CREATOR);
        starTime = in.readString();
        endTime = in.readString();
        state = in.readInt();
        content = in.readString();
        type = in.readInt();
    }

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(voucherId);
        parcel.writeFloat(conditionPrice);
        parcel.writeFloat(priceValue);
        parcel.writeString(name);
        parcel.writeTypedList(enableType);
        parcel.writeString(starTime);
        parcel.writeString(endTime);
        parcel.writeInt(state);
        parcel.writeString(content);
        parcel.writeInt(type);
    }
}
