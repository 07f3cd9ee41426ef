/*
 * Contract for a doctor detail model: set it up from screen arguments, then fill it from a JSON
 * reply.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import org.json.JSONObject;

public interface DoctorsDetailModelPort {
    void initData(Bundle bundle);

    void packageData(JSONObject jsonObject);
}
