/*
 * Builds the filter list for ImageTextAdapter: one Data per name in IMG_FILTER_NAMES, in array
 * order, each with the default_library_pic picture. The thirteen names give thirteen rows.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.adapter.ImageTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑页用到的列表数据
 */
public class DataFactory {

    /**
     * 滤镜名称, 顺序对应特效滤镜序号1~13
     */
    private static final String[] IMG_FILTER_NAMES = {
            "清新", "靓丽", "甜美", "怀旧", "蓝调", "老照片", "樱花",
            "夜樱", "红润", "阳光", "粉嫩", "冷调", "暖调"
    };

    /**
     * 滤镜列表(图片和名称), 第position项对应特效滤镜序号position+1
     */
    public static List<ImageTextAdapter.Data> getImgFilterData(Context context) {
        // A new list is built on each call, so a caller may change it without affecting others.
        List<ImageTextAdapter.Data> list = new ArrayList<>();
        for (String name : IMG_FILTER_NAMES) {
            // 每项一个Drawable, 以免共用状态
            Drawable image = ContextCompat.getDrawable(context, R.drawable.default_library_pic);
            list.add(new ImageTextAdapter.Data(image, name));
        }
        return list;
    }
}
