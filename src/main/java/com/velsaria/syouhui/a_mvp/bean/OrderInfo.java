/*
 * Gson target for an order confirmation response. userInfo holds the phone number, the "package"
 * key fills combo with the package summary and appointment settings, and coupons fills a list of
 * Voucher.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.velsaria.syouhui.bean.Voucher;

import java.util.List;

public class OrderInfo {
    @SerializedName("userInfo")
    public UserInfo userInfo;

    public class UserInfo {
        @SerializedName("mobile")
        public String phoneNumber;
    }

    /**
     * Mapped from the "package" key, which cannot be a Java field name because it is a keyword.
     */
    @SerializedName("package")
    public Combo combo;

    public class Combo {
        @SerializedName("package_id")
        public int comboId;

        @SerializedName("service_name")
        public String name;//商家名称

        @SerializedName("package_image")
        public String imageUrl;

        @SerializedName("package_name")
        public String title;

        @SerializedName("package_price")
        public float price;

        @SerializedName("package_retail_price")
        public float referencePrice;

        @SerializedName("package_type")
        public int type;

        @SerializedName("is_free")
        public int isAppointment;

        @SerializedName("appointment_start_time")
        public String appointmentStart;

        @SerializedName("appointment_end_time")
        public String appointmentEnd;

        /**
         * The date type comes both as the string date_type_str and as the int code date_type.
         */
        @SerializedName("date_type_str")
        public String dataTypeStr;

        @SerializedName("date_type")
        public int dataType;
    }

    @SerializedName("coupons")
    public List<Voucher> vouchers;
}
