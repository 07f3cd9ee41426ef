/*
 * Contract for a medical menu model: load the stored state first, then parse each list reply.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.json.JSONObject;

public interface MedicalMenuModelPort {
    void getNativeData(AppSharePreference appSharePreference);

    void analysisData(JSONObject jsonObject);
}
