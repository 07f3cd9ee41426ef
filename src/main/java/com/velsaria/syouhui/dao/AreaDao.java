/*
 * Answers province, city and district name lookups from a JSON array that is read once and shared
 * by all instances. Each public method calls load first and walks the cached array. A null result
 * means the data file could not be read or the name was not found. Apart from load, the methods
 * never change the cache.
 */
package com.velsaria.syouhui.dao;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省、市、区数据, 读自随应用发布的assets/area.json:
 * [{"name":省, "city":[{"name":市, "area":[区, ...]}, ...]}, ...]
 */
public class AreaDao {

    private static final String TAG = "AreaDao";
    private static final String AREA_FILE = "area.json";

    /** 解析后的数据, 所有实例共用, 第一次使用时读取 */
    private static JSONArray sProvinces;

    private final Context mContext;

    public AreaDao(Context context) {
        // The application context is kept so that the shared cache and this object do not hold on
        // to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @return 全部省份; 数据文件无法读取时为null
     */
    public String[] getAreasProvince() {
        JSONArray provinces = load();
        if (provinces == null) {
            return null;
        }
        return names(provinces);
    }

    /**
     * @return 该省的城市; 省份不存在时为null
     */
    public String[] getAreasCity(String province) {
        JSONObject item = find(load(), province);
        // If load returns null, find also returns null, so a missing data file and an unknown
        // province both give null.
        return item == null ? null : names(item.optJSONArray("city"));
    }

    /**
     * @return 该市的区县; 城市不存在时为null
     */
    public String[] getAreasTown(String city) {
        JSONArray provinces = load();
        if (provinces == null) {
            return null;
        }
        for (int i = 0; i < provinces.length(); i++) {
            // Provinces are searched in file order and the first matching city wins. A city name
            // that appears in two provinces gives the districts of the first one.
            JSONObject item = find(provinces.optJSONObject(i).optJSONArray("city"), city);
            if (item != null) {
                JSONArray towns = item.optJSONArray("area");
                // A city without an "area" key gives an empty array, not null. null means only
                // that the city was not found.
                String[] result = new String[towns == null ? 0 : towns.length()];
                for (int j = 0; j < result.length; j++) {
                    result[j] = towns.optString(j);
                }
                return result;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray array, String name) {
        if (array == null || name == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && name.equals(item.optString("name"))) {
                return item;
            }
        }
        return null;
    }

    private static String[] names(JSONArray array) {
        // A null array, such as a province without "city", gives an empty array.
        String[] result = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optJSONObject(i).optString("name");
        }
        return result;
    }

    private JSONArray load() {
        synchronized (AreaDao.class) {
            // A failed read leaves the cache null, so the next call tries again. The class lock
            // lets only one caller read the file while others wait for its result.
            if (sProvinces == null) {
                InputStream in = null;
                try {
                    in = mContext.getAssets().open(AREA_FILE);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    // All bytes are gathered before decoding, so a multi-byte UTF-8 character
                    // split across two 4096-byte reads still decodes correctly.
                    sProvinces = new JSONArray(out.toString("UTF-8"));
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "cannot read " + AREA_FILE, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            return sProvinces;
        }
    }
}
