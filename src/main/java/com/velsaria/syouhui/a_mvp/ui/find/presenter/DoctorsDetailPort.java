/*
 * View callbacks for the doctor detail screen: the detail with its subtitle, failures with a type
 * code and title, the expanded combo list, and conversation status.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorInfo;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorsClass;

import java.util.List;

/**
 * 详情
 */

public interface DoctorsDetailPort {
    public void setView(List<DoctorsClass> showList,DoctorInfo info, String infoStr);
    public void httpFail(String msg,int type,String title);
    public void setMoreComboList(List<DoctorsClass> showList,int position);
    public void setConversationStatus();
}
