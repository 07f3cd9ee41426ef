/*
 * Holds the data a combo comment screen receives through its Bundle. initData must run before any
 * field is read. It takes the combo detail, doctor info and appointments as Parcelables, parses
 * the comment from the comment_json string with GsonConvert, and splits the combo's
 * comma-separated service phones into phoneList.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.a_mvp.bean.ComboAppointment;
import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorExtend;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;

import java.util.ArrayList;
import java.util.List;

public class ComboCommentModel implements ComboCommentModelPort {

    public Bundle bundle;
    public List<String> phoneList;
    public ComboDetail comboDetail;
    public DoctorExtend doctorExtend;
    public ComboComment comboComment;
    public List<ComboAppointment> comboAppointments;

    @Override
    public void initData(Bundle bundle) {
        this.bundle = bundle;
        // A ComboDetail must be stored under "item", because its servicePhones field is read
        // directly below.
        comboDetail = bundle.getParcelable("item");
        doctorExtend = bundle.getParcelable("doctor_info");
        comboComment = GsonConvert.fromJson(bundle.getString("comment_json"),ComboComment.class);
        comboAppointments = bundle.getParcelableArrayList("appointment");
        phoneList = new ArrayList<>();
        // Empty pieces are skipped, so "a,,b" gives two phones. A null or empty servicePhones
        // leaves phoneList empty.
        if (!TextUtils.isEmpty(comboDetail.servicePhones)){
            String[] phones = comboDetail.servicePhones.split(",");
            for (String phone : phones){
                if (!TextUtils.isEmpty(phone)){
                    phoneList.add(phone);
                }
            }
        }

    }
}
