/*
 * Gson target for a province with its package count and, from child_city, the nested list of its
 * cities, each with its own id, name and package count.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Province {
    @SerializedName("province_id")
    public int provinceId;

    @SerializedName("province_name")
    public String provinceName;

    @SerializedName("province_package_num")
    public int count;

    @SerializedName("child_city")
    public List<City> cityList;

    public class City {
        @SerializedName("city_id")
        public int cityId;

        @SerializedName("city_name")
        public String cityName;

        @SerializedName("package_num")
        public int count;
    }
}
