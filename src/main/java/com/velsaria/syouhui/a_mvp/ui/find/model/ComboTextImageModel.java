/*
 * initData reads the combo detail under "item" and the appointment list under "appointment" from
 * the launch Bundle. Both fields stay null until it runs, or if the keys are absent.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.ComboAppointment;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;

import java.util.List;

public class ComboTextImageModel implements ComboTextImageModelPort{

    public List<ComboAppointment> list;
    public ComboDetail comboDetail;

    @Override
    public void initData(Bundle bundle) {
        comboDetail = bundle.getParcelable("item");
        list = bundle.getParcelableArrayList("appointment");

    }
}
