/*
 * Holds the state of a doctor list screen with drop-down filters: the selected city, condition and
 * type, their option lists, the loaded doctors, paging and location. getNativeData must run before
 * the lists or headers are used, since it creates them and reads the stored longitude and
 * latitude.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.DropCondition;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.DropType;
import com.velsaria.syouhui.a_mvp.bean.FameDoctors;
import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.ArrayList;
import java.util.List;

public class DoctorsMenuModel implements DoctorsMenuModelPort {
    public float lat;
    public float lng;

    /**
     * Paging starts at page 1 and the city id at 0.
     */
    public int currentPage = 1;
    public int currentCityId = 0;
    public String toolbarName;
    public List<DropMenuBase> typeList;
    public List<DropMenuBase> conditionList;
    public List<Province> cityList;
    public List<FameDoctors> doctorsList;


    public Province dropCity;
    public DropCondition dropCondition;
    public DropType dropType;

    public String[] headers;


    public DoctorsMenuModel() {
    }

    @Override
    public void getNativeData(AppSharePreference appSharePreference, Bundle bundle) {
        // The default title is used when "toolbar_name" is missing from the Bundle.
        toolbarName = bundle.getString("toolbar_name", "名医坐诊");
        typeList = new ArrayList<>();
        cityList = new ArrayList<>();
        conditionList = new ArrayList<>();
        doctorsList = new ArrayList<>();
        // Three empty slots that callers fill in.
        headers = new String[3];

        lng = appSharePreference.getLng();
        lat = appSharePreference.getLat();

    }
}
