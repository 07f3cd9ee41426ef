/*
 * Holds the state of a province and city picker: two ints read from the incoming Bundle, the
 * loaded province list, and the selected province and city positions within that list.
 */
package com.velsaria.syouhui.a_mvp.ui.common.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityModel implements ProvinceCityModelPort {
    public int classType; // 常量类
    public int dataType; // 限制数据
    public int currentCIndex; // 当前城市position
    public int currentPIndex; // 当前省份position
    public List<Province> provinceList; // 返回数据

    @Override
    public void initData(Bundle bundle) {
        classType = bundle.getInt("class_type");
        dataType = bundle.getInt("data_type");
        // Stays empty until the presenter's address request replaces it.
        provinceList = new ArrayList<>();
        currentPIndex = 0;
        currentCIndex = 0;
    }
}
