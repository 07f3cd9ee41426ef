/*
 * Seeds a combo detail screen's state. initNativeData creates an empty appointment list, reads the
 * combo id from the Bundle and reads the stored longitude and latitude from AppSharePreference.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.ComboAppointment;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorExtend;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.ArrayList;
import java.util.List;

public class ComboDetailModel implements ComboDetailModelPort {

    public int comboId;
    public float lat,lng;
    public ComboDetail comboDetail;
    public DoctorExtend doctorExtend;
    public List<ComboAppointment> appointmentList;

    @Override
    public void initNativeData(Bundle bundle, AppSharePreference appSharePreference) {
        appointmentList = new ArrayList<>();

        // Bundle.getInt returns 0 when "id" is absent.
        comboId = bundle.getInt("id");
        lng = appSharePreference.getLng();
        lat = appSharePreference.getLat();
    }
}
