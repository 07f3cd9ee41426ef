/*
 * Contract for the combo listing model: load the initial state, apply a drop-down choice, advance
 * the page and turn a JSON response into rows.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.List;

import org.json.JSONObject;

public interface ComboMenuModelPort {
    void getNativeData(AppSharePreference appSharePreference,Bundle bundle);

    String setDropMenu(int position, int type);

    void addCurrentPage();

    List<ComboBase> analysisDate(JSONObject jsonObject);
}
