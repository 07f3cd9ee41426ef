/*
 * Holds one order's full detail as public fields that Gson fills through the SerializedName keys,
 * and moves it between Android components as a Parcelable. writeToParcel flattens every field in a
 * fixed sequence, and the Parcel constructor reads them back in that same sequence. CREATOR is the
 * entry point the platform calls to rebuild single instances or arrays. The nested voucher travels
 * as its own Parcelable.
 */
package com.velsaria.syouhui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderBody implements Parcelable {

    @SerializedName("order_id")
    public int order_id;

    @SerializedName("order_number")
    public String order_number;

    @SerializedName("commodities_image")
    public String commodities_image;

    @SerializedName("consignee_mobile")
    public String consignee_mobile;

    @SerializedName("commodities_name")
    public String commodities_name;

    @SerializedName("service_name")
    public String service_name;

    @SerializedName("order_time")
    public long order_time;

    @SerializedName("close_time")
    public long close_time;

    @SerializedName("pay_type")
    public String pay_type;

    @SerializedName("shipping_status")
    public int shipping_status;

    @SerializedName("order_status")
    public int order_status;

    @SerializedName("order_type")
    public int order_type;

    @SerializedName("payment_amount")
    public float payment_amount;

    @SerializedName("payment_healthy_currency")
    public int payment_healthy_currency;

    @SerializedName("price")
    public float price;

    @SerializedName("market_price")
    public float market_price;

    @SerializedName("quantity")
    public int quantity;

    @SerializedName("remark")
    public String remark;

    @SerializedName("commodities_id")
    public int commodities_id;

    @SerializedName("health_currency")
    public int health_currency;

    @SerializedName("appointment_end_time")
    public String appointment_end_time;

    @SerializedName("confirm_appointment_end_time")
    public String confirm_appointment_end_time;

    @SerializedName("effective_time_end")
    public String effective_time_end;

    @SerializedName("appointment_start_time")
    public String appointment_start_time;

    @SerializedName("confirm_appointment_start_time")
    public String confirm_appointment_start_time;

    @SerializedName("effective_time_begin")
    public String effective_time_begin;

    @SerializedName("server_time")
    public long server_time;

    @SerializedName("is_evaluation")
    public int is_evaluation;

    @SerializedName("used_number")
    public String used_number;

    @SerializedName("payment_type")
    public String payment_type;

    @SerializedName("coupon")
    public String coupon;

    @SerializedName("is_refund")
    public boolean is_refund;

    @SerializedName("synthesis")
    public int synthesis;

    @SerializedName("service_tel")
    public String service_tel;

    /**
     * Has no SerializedName, so with Gson's default naming it matches a key spelled the same as
     * the field. It is still written to and read from the parcel like the annotated fields.
     */
    public long time;

    @SerializedName("discountable_amount")
    public String discountable_amount;

    @SerializedName("payable_amount")
    public String payable_amount;

    @SerializedName("voucher")
    public Voucher voucher;

    @SerializedName("is_free")
    public int is_free;

    @SerializedName("date_type")
    public String date_type;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one; Gson uses
     * this constructor when it is present. Every field starts at null, 0, 0.0 or false.
     */
    public OrderBody() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.order_id);
        dest.writeString(this.order_number);
        dest.writeString(this.commodities_image);
        dest.writeString(this.consignee_mobile);
        dest.writeString(this.commodities_name);
        dest.writeString(this.service_name);
        dest.writeLong(this.order_time);
        dest.writeLong(this.close_time);
        dest.writeString(this.pay_type);
        dest.writeInt(this.shipping_status);
        dest.writeInt(this.order_status);
        dest.writeInt(this.order_type);
        dest.writeFloat(this.payment_amount);
        dest.writeInt(this.payment_healthy_currency);
        dest.writeFloat(this.price);
        dest.writeFloat(this.market_price);
        dest.writeInt(this.quantity);
        dest.writeString(this.remark);
        dest.writeInt(this.commodities_id);
        dest.writeInt(this.health_currency);
        dest.writeString(this.appointment_end_time);
        dest.writeString(this.confirm_appointment_end_time);
        dest.writeString(this.effective_time_end);
        dest.writeString(this.appointment_start_time);
        dest.writeString(this.confirm_appointment_start_time);
        dest.writeString(this.effective_time_begin);
        dest.writeLong(this.server_time);
        dest.writeInt(this.is_evaluation);
        dest.writeString(this.used_number);
        dest.writeString(this.payment_type);
        dest.writeString(this.coupon);
        // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.is_refund ? (byte) 1 : (byte) 0);
        dest.writeInt(this.synthesis);
        dest.writeString(this.service_tel);
        dest.writeLong(this.time);
        dest.writeString(this.discountable_amount);
        dest.writeString(this.payable_amount);
        // writeParcelable records the voucher's class name before its data. A null voucher is
        // written as a null marker that reads back as null.
        dest.writeParcelable(this.voucher, flags);
        dest.writeInt(this.is_free);
        dest.writeString(this.date_type);
    }

    /**
     * Rebuilds an instance by reading the fields in exactly the sequence writeToParcel wrote them.
     * It is reached through CREATOR.createFromParcel.
     */
    protected OrderBody(Parcel in) {
        this.order_id = in.readInt();
        this.order_number = in.readString();
        this.commodities_image = in.readString();
        this.consignee_mobile = in.readString();
        this.commodities_name = in.readString();
        this.service_name = in.readString();
        this.order_time = in.readLong();
        this.close_time = in.readLong();
        this.pay_type = in.readString();
        this.shipping_status = in.readInt();
        this.order_status = in.readInt();
        this.order_type = in.readInt();
        this.payment_amount = in.readFloat();
        this.payment_healthy_currency = in.readInt();
        this.price = in.readFloat();
        this.market_price = in.readFloat();
        this.quantity = in.readInt();
        this.remark = in.readString();
        this.commodities_id = in.readInt();
        this.health_currency = in.readInt();
        this.appointment_end_time = in.readString();
        this.confirm_appointment_end_time = in.readString();
        this.effective_time_end = in.readString();
        this.appointment_start_time = in.readString();
        this.confirm_appointment_start_time = in.readString();
        this.effective_time_begin = in.readString();
        this.server_time = in.readLong();
        this.is_evaluation = in.readInt();
        this.used_number = in.readString();
        this.payment_type = in.readString();
        this.coupon = in.readString();
        this.is_refund = in.readByte() != 0;
        this.synthesis = in.readInt();
        this.service_tel = in.readString();
        this.time = in.readLong();
        this.discountable_amount = in.readString();
        this.payable_amount = in.readString();
        // The Voucher class loader is passed so the class name stored by writeParcelable can be
        // resolved to Voucher's creator.
        this.voucher = in.readParcelable(Voucher.class.getClassLoader());
        this.is_free = in.readInt();
        this.date_type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Creator<OrderBody> CREATOR = new Creator<OrderBody>() {
        @Override
        public OrderBody createFromParcel(Parcel source) {
            return new OrderBody(source);
        }

        @Override
        public OrderBody[] newArray(int size) {
            return new OrderBody[size];
        }
    };
}
