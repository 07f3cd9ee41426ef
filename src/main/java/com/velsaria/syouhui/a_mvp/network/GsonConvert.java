/*
 * Converts JSON text with one shared Gson instance. Empty input gives null for a single object and
 * an empty list for an array, so fromJsonList never returns null.
 */
package com.velsaria.syouhui.a_mvp.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * json与对象之间的转换
 */
public class GsonConvert {

    private static final Gson GSON = new Gson();

    /**
     * json对象转为实体, json为空时返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * json数组转为实体列表, json为空时返回空列表
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            return new ArrayList<>();
        }
        // TypeToken.getParameterized builds List<clazz> at runtime; a plain List.class would leave
        // the elements as Gson's default maps.
        List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        // Gson gives null for the JSON literal null, and that null is replaced by an empty list
        // here.
        return list == null ? new ArrayList<T>() : list;
    }
}
