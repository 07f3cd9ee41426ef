/*
 * Stores a city, province and district in a private preference file of its own. It uses the same
 * key names as AppSharePreference without sharing its values. Puts are staged on one Editor and
 * chained, and apply() must be called before the getters see them.
 */
package com.velsaria.syouhui.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationSharePrefrence {

    public String Name = "LocationSharePrefrence";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public LocationSharePrefrence(Context context) {
        sp = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 存储地点
     */
    public LocationSharePrefrence putCity(String city) {
        editor.putString("city", city);
        return this;
    }

    /**
     * 获取地点
     */
    public String getCity() {
        // Returns "" when no city has been applied.
        return sp.getString("city", "");
    }

    /**
     * 存储省
     */
    public LocationSharePrefrence putProvince(String province) {
        editor.putString("province", province);
        return this;
    }

    /**
     * 获取省
     */
    public String getProvince() {
        return sp.getString("province", "");
    }

    /**
     * 存储区
     */
    public LocationSharePrefrence putDistrict(String District) {
        editor.putString("District", District);
        return this;
    }

    /**
     * 获取区
     */
    public String getDistrict() {
        return sp.getString("District", "");
    }

    /**
     * 提交
     */
    public void apply() {
        // This is the only call here that persists the staged puts.
        editor.apply();
    }
}
