/*
 * Holds the state of the data-input screen: two request codes, the screen's Bundle, the combo
 * type, two option lists, a default photo entry, paging flags and image counters. initData must
 * run before the lists or defaultPhone are used, because until then they are null. initData reads
 * only "combo_type" from the Bundle.
 */
package com.velsaria.syouhui.a_mvp.ui.order.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.HealthInfo;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.bean.PatientPhoto;

import java.util.ArrayList;
import java.util.List;

public class DataInputModel implements DataInputModelPort{
    /**
     * Request codes for the camera and gallery results.
     */
    public static final int CAMERA_CODE = 1245;
    public static final int REQUEST_CODE_GALLERY=1001;
    public Bundle bundle;
    public int timeType;
    public int classType;
    public boolean isChange=false;
    public PatientPhoto defaultPhone;
    public HealthInfo healthInfo;
    public List<OptionItem> clinicalList;
    public List<OptionItem> hospitalList;
    public int  currentPage = 1;
    public boolean isLoadMore = false;
    public int totalAddImage = 0;     //最多可以添加的图片的个数
    public int currentAddCount = 0;   //当前已经添加的图片的个数

    @Override
    public void initData(Bundle bundle) {
        this.bundle = bundle;
        // If "combo_type" is absent, getInt returns 0.
        classType = bundle.getInt("combo_type");
        clinicalList = new ArrayList<>();
        hospitalList = new ArrayList<>();
        // This is built with -1. PatientImageAdapter shows an item whose id is -1 as its add-photo
        // tile.
        defaultPhone = new PatientPhoto(-1);
    }
}
