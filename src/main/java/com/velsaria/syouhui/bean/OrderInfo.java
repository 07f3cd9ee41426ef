/*
 * Gson target that groups a user's mobile number, one package and a list of Voucher objects under
 * the keys userInfo, package and coupons.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderInfo {
    @SerializedName("userInfo")
    public UserInfo userInfo;
    
    /**
     * The JSON key is package, a Java keyword, so SerializedName maps it onto a field with a
     * different name.
     */
    @SerializedName("package")
    public Combo combo;
    
    @SerializedName("coupons")
    public List<Voucher> vouchers;
    
    public class UserInfo{
        
        @SerializedName("mobile")
        public String phoneNumber;
    }
    
    public class Combo{
        
        @SerializedName("package_id")
        public int comboId;
        
        @SerializedName("service_name")
        public String name;
        
        @SerializedName("package_name")
        public String title;
        
        @SerializedName("package_image")
        public String imageUrl;
        
        @SerializedName("package_price")
        public float price;
        
        @SerializedName("package_retail_price")
        public float referencePrice;
    }
}
