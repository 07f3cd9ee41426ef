/*
 * Holds the state of a medical package list screen with drop-down filters: option lists, the
 * selected city, condition and type, location, paging and the packages shown. getNativeData
 * creates the lists and reads the stored location. It must run before analysisData, which refills
 * comboItemList from a JSON reply, wrapping each package as a ComboBase of type 200.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.DropCondition;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.DropType;
import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MedicalMenuModel implements MedicalMenuModelPort {
    public float lat;
    public float lng;

    public int currentPage = 1;
    public int currentCityId = 0;

    public int classType;

    public List<DropMenuBase> typeList;
    public List<DropMenuBase> conditionList;
    public List<Province> cityList;
    public List<ComboBase> comboItemList;


    public Province dropCity;
    public DropCondition dropCondition;
    public DropType dropType;

    public String[] headers;


    public MedicalMenuModel() {
    }

    @Override
    public void getNativeData(AppSharePreference appSharePreference) {
        classType = -10;
        typeList = new ArrayList<>();
        cityList = new ArrayList<>();
        conditionList = new ArrayList<>();
        comboItemList = new ArrayList<>();
        headers = new String[3];

        lng = appSharePreference.getLng();
        lat = appSharePreference.getLat();

    }

    @Override
    public void analysisData(JSONObject jsonObject){
        // Clearing first means each reply replaces the list instead of adding a page to it.
        comboItemList.clear();
        List<ComboItem> list = GsonConvert.fromJsonList(jsonObject.optString("list"),ComboItem.class);
        for (ComboItem item : list){
            // The same type 200 goes on both the item and its wrapper, so the two agree.
            item.type = 200;
            comboItemList.add(new ComboBase(200,item));
        }
    }
}
