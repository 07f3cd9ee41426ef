/*
 * Holds the state of a filtered combo listing with type, city and condition drop-down menus.
 * getNativeData must run first: it creates the empty lists and a three-slot header array, reads
 * location and city from preferences, and reads the toolbar title from the Bundle. setDropMenu
 * records one menu's choice and returns its name. addCurrentPage advances paging, and analysisDate
 * wraps each parsed JSON entry in a ComboBase.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.ComboHospital;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.DropCity;
import com.velsaria.syouhui.a_mvp.bean.DropCondition;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.DropType;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComboMenuModel implements ComboMenuModelPort {

    /**
     * currentType starts at 2, so analysisDate parses hospitals until it is set to 1. Pages are
     * counted from 1.
     */
    public int classType, currentType = 2, currentPage = 1;
    public float lng, lat;
    public String toolbarName, cityName;
    public String[] headers;
    public List<DropMenuBase> typeList, cityList, conditionList;
    public DropType dropType;
    public DropCity dropCity;
    public DropCondition dropCondition;
    public List<ComboBase> comboList;

    @Override
    public void getNativeData(AppSharePreference appSharePreference,Bundle bundle) {
        toolbarName = bundle.getString("toolbar_name","透析优选");
        typeList = new ArrayList<>();
        cityList = new ArrayList<>();
        conditionList = new ArrayList<>();
        comboList = new ArrayList<>();
        headers = new String[3];
        lng = appSharePreference.getLng();
        lat =  appSharePreference.getLat();
        cityName = appSharePreference.getCity();
        classType = 1;
        // A null or empty stored city falls back to a fixed default city name.
        if (TextUtils.isEmpty(cityName)) {
            cityName = "深圳市";
        }
    }

    @Override
    public String setDropMenu(int position, int type) {
        String name;
        // Type 1 picks from typeList, type 2 from cityList, and any other value from
        // conditionList. The position must be a valid index in that list, and the cast requires
        // the entry to be the matching subclass.
        if (type ==1){
            dropType = ((DropType) typeList.get(position));
            name = dropType.name;
        }else if (type == 2){
            dropCity = ((DropCity) cityList.get(position));
            name =dropCity.name;
        }else {
            dropCondition = ((DropCondition) conditionList.get(position));
            name =dropCondition.name;
        }
        return name;
    }

    @Override
    public void addCurrentPage() {
        currentPage ++;
    }

    @Override
    public List<ComboBase> analysisDate(JSONObject jsonObject) {
        List<ComboBase> mlist = new ArrayList<>();
        // type 1 lists combo items, otherwise hospitals
        if (currentType == 1){
            List<ComboItem> list = GsonConvert.fromJsonList(jsonObject.optString("list"), ComboItem.class);
            for (ComboItem item : list) {
                // ComboBase receives 200 for each combo item and 201 for each hospital.
                mlist.add(new ComboBase(200, item));
            }
        }else {
            List<ComboHospital> list = GsonConvert.fromJsonList(jsonObject.optString("list"), ComboHospital.class);
            for (ComboHospital item : list) {
                mlist.add(new ComboBase(201, item));
            }
        }
        return mlist;
    }
}
