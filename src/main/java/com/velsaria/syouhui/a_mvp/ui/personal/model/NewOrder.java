/*
 * Order record that Gson fills from JSON through the annotated keys and that Android carries
 * between components as a Parcelable. A Parcel stores no field names, so writeToParcel and the
 * protected Parcel constructor must handle the fields in exactly the same sequence with matching
 * types. CREATOR hooks that constructor into Android's unmarshalling. counttime and
 * time_difference carry no annotation, so Gson matches them by field name, yet they still travel
 * through the Parcel with the rest.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.velsaria.syouhui.bean.Voucher;

import java.util.List;

public class  NewOrder implements Parcelable {
    @SerializedName("order_id")
    public int order_id;
    @SerializedName("order_number")
    public String order_number;
    @SerializedName("commodities_image")
    public String commodities_image;
    @SerializedName("commodities_name")
    public String commodities_name;
    @SerializedName("service_name")
    public String service_name;
    @SerializedName("order_time")
    public long order_time;
    /** 关闭时间 */
    @SerializedName("close_time")
    public long close_time;
    @SerializedName("pay_type")
    public String pay_type;
    /** 物流 1、已发货 2、已收货 */
    @SerializedName("shipping_status")
    public int shipping_status;
    /** 0、待支付 1、待发货 2、待使用
     *3、待收货 4、已退款 5、已完成
     *6、售后申请 7、综合订单服务商审核中（等于运营商待审核）
     *8、综合订单待结算 9、拒绝退款 10、拒绝退款
     *-1、订单关闭
     */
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
    /** 是否评价了该订单 0 未评价 1 已评价*/
    @SerializedName("is_evaluation")
    public int is_evaluation;
    //订单使用码
    @SerializedName("used_number")
    public String used_number;
    /** 1 支付宝wap 2 微信 */
    @SerializedName("payment_type")
    public int payment_type;
    /** 0显示申请售后，1显示售后中，去除该按钮 */
    @SerializedName("is_refund")
    public boolean is_refund;

    /** 商品ID */
    @SerializedName("commodities_id")
    public int commodities_id;
    /** 预约ID */
    @SerializedName("reserve_id")
    public int reserve_id;
    /**
     * Stays null when the JSON omits it; writeStringList and createStringArrayList carry a null
     * list through as null.
     */
    @SerializedName("coupon")
    public List<String> coupon;
    /**
     * writeParcelable needs Voucher to be Parcelable; a null voucher is written as a null marker
     * and read back as null.
     */
    @SerializedName("voucher")
    public Voucher voucher;


    /** 倒计时时间 */
    public long counttime;
    /**  有效日期*/
    public String time_difference;
    @SerializedName("is_free")
    public int is_free;

    /** 按日期预约*/
    @SerializedName("date_type")
    public String date_type;

    /**
     * Reads each field in the order writeToParcel writes it. A new field has to go at the same
     * position in both methods, or every later read takes the wrong bytes.
     */
    protected NewOrder(Parcel in) {
        order_id = in.readInt();
        order_number = in.readString();
        commodities_image = in.readString();
        commodities_name = in.readString();
        service_name = in.readString();
        order_time = in.readLong();
        close_time = in.readLong();
        pay_type = in.readString();
        shipping_status = in.readInt();
        order_status = in.readInt();
        order_type = in.readInt();
        payment_amount = in.readFloat();
        payment_healthy_currency = in.readInt();
        price = in.readFloat();
        market_price = in.readFloat();
        quantity = in.readInt();
        health_currency = in.readInt();
        appointment_end_time = in.readString();
        confirm_appointment_end_time = in.readString();
        effective_time_end = in.readString();
        appointment_start_time = in.readString();
        confirm_appointment_start_time = in.readString();
        effective_time_begin = in.readString();
        server_time = in.readLong();
        is_evaluation = in.readInt();
        used_number = in.readString();
        payment_type = in.readInt();
        // The boolean travels as one byte; any non-zero value reads back as true, matching the 1
        // or 0 written below.
        is_refund = in.readByte() != 0;
        commodities_id = in.readInt();
        reserve_id = in.readInt();
        // Builds a new ArrayList from the Parcel, so the receiver does not share the sender's list
        // instance.
        coupon = in.createStringArrayList();
        // The Voucher class loader lets the Parcel find the Voucher type when it rebuilds the
        // nested object.
        voucher = in.readParcelable(Voucher.class.getClassLoader());
        counttime = in.readLong();
        time_difference = in.readString();
        is_free = in.readInt();
        date_type = in.readString();
    }

    /**
     * Writes every field, including counttime and time_difference, so values set after JSON
     * parsing survive the transfer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order_id);
        dest.writeString(order_number);
        dest.writeString(commodities_image);
        dest.writeString(commodities_name);
        dest.writeString(service_name);
        dest.writeLong(order_time);
        dest.writeLong(close_time);
        dest.writeString(pay_type);
        dest.writeInt(shipping_status);
        dest.writeInt(order_status);
        dest.writeInt(order_type);
        dest.writeFloat(payment_amount);
        dest.writeInt(payment_healthy_currency);
        dest.writeFloat(price);
        dest.writeFloat(market_price);
        dest.writeInt(quantity);
        dest.writeInt(health_currency);
        dest.writeString(appointment_end_time);
        dest.writeString(confirm_appointment_end_time);
        dest.writeString(effective_time_end);
        dest.writeString(appointment_start_time);
        dest.writeString(confirm_appointment_start_time);
        dest.writeString(effective_time_begin);
        dest.writeLong(server_time);
        dest.writeInt(is_evaluation);
        dest.writeString(used_number);
        dest.writeInt(payment_type);
        // Encodes true as 1 and false as 0, which the constructor turns back with a non-zero test.
        dest.writeByte((byte) (is_refund ? 1 : 0));
        dest.writeInt(commodities_id);
        dest.writeInt(reserve_id);
        dest.writeStringList(coupon);
        // flags is passed on so the nested voucher is written under the same context as this
        // order.
        dest.writeParcelable(voucher, flags);
        dest.writeLong(counttime);
        dest.writeString(time_difference);
        dest.writeInt(is_free);
        dest.writeString(date_type);
    }

    /**
     * 0 states that the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, so renaming or
     * removing it makes unmarshalling a NewOrder fail.
     */
    public static final Creator<NewOrder> CREATOR = new Creator<NewOrder>() {
        @Override
        public NewOrder createFromParcel(Parcel in) {
            return new NewOrder(in);
        }

        @Override
        public NewOrder[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new NewOrder[size];
        }
    };
}
