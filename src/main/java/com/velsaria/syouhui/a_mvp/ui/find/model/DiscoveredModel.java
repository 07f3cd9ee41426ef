/*
 * Holds the discovery screen's state: paging from page 1, a loading flag, combo and hospital
 * lists, top fragments and an icon map keyed by integer. initNativeData must run before the
 * collections are used, because it creates them empty and reads the city from preferences.
 * analysisData parses the JSON "list" into ComboItem objects without touching the stored lists.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.text.TextUtils;

import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.GoodHospital;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.ui.find.DisCoveredTopFragment;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DiscoveredModel implements DiscoveredModelPort{

    public int currentPage = 1;
    public boolean isLoading = false;
    public String address;
    public List<ComboItem> comboItemList;
    public List<GoodHospital> hospitalList;
    public List<DisCoveredTopFragment> fragments;
    public HashMap<Integer, List<Icons>> iconMap;

    @Override
    public void initNativeData(AppSharePreference appSharePreference) {
        iconMap = new HashMap<>();
        hospitalList = new ArrayList<>();
        comboItemList = new ArrayList<>();
        fragments  = new ArrayList<>();
        address = appSharePreference.getCity();
        // A null or empty stored city falls back to a fixed default city name.
        if (TextUtils.isEmpty(address)) {
            address = "深圳市";
        }
    }

    @Override
    public List<ComboItem> analysisData(JSONObject jsonObject) {
        List<ComboItem> list = GsonConvert.fromJsonList(jsonObject.optString("list"), ComboItem.class);
        return list;
    }
}
