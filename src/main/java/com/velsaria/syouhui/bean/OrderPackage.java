/*
 * Gson target for one package entry, holding ids, type codes, service name, image, two prices and
 * a sold count, with a toString that prints every field.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

public class OrderPackage{

    @SerializedName("package_id")
    public int package_id;
    @SerializedName("package_name")
    public String package_name;
    @SerializedName("package_type")
    public int package_type;
    @SerializedName("service_type")
    public int service_type;
    @SerializedName("service_id")
    public int service_id;
    @SerializedName("package_image")
    public String package_image;
    @SerializedName("service_name")
    public String service_name;
    @SerializedName("package_price")
    public float package_price;
    @SerializedName("package_retail_price")
    public float package_retail_price;
    @SerializedName("sold_number")
    public int sold_number;

    @Override
    public String toString(){
		return
				"OrderPackage{" +
						"package_id=" + package_id +
						", package_name='" + package_name + '\'' +
						", package_type=" + package_type +
						", service_type=" + service_type +
						", service_id=" + service_id +
						", package_image='" + package_image + '\'' +
						", service_name='" + service_name + '\'' +
						", package_price=" + package_price +
						", package_retail_price=" + package_retail_price +
						", sold_number=" + sold_number +
						'}';
	}
}
