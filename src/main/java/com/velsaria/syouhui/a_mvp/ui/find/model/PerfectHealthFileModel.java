/*
 * Holds a health file form's state: initData creates a blank AuthInfo, a PatientPhoto built with
 * -1 and an empty photo list.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import com.velsaria.syouhui.bean.AuthInfo;
import com.velsaria.syouhui.bean.PatientPhoto;

import galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PerfectHealthFileModel implements PerfectHealthFileModelPort {

   public AuthInfo info;
   public PatientPhoto defaultPhone;
   public List<PhotoInfo> mlist;


    public PerfectHealthFileModel() {
    }

    @Override
    public void initData() {
        info = new AuthInfo();
        defaultPhone = new PatientPhoto(-1);
        mlist = new ArrayList<>();
    }
}
