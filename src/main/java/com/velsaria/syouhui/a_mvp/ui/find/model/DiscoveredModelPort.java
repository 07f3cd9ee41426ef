/*
 * Contract for the discovery model: seed its state from preferences and parse a JSON page of combo
 * items.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.List;

import org.json.JSONObject;

public interface DiscoveredModelPort {

    void initNativeData(AppSharePreference appSharePreference);

    List<ComboItem> analysisData(JSONObject jsonObject);
}
