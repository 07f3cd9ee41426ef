/*
 * View callbacks for a combo detail and comment screen: rendering the combo with optional doctor
 * data, and building, showing and hiding a phone picker dialog.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorExtend;

import java.util.List;

public interface ComboCommentPort {
    void setView(ComboDetail data, DoctorExtend extend, ComboComment list);

    void showPhoneDialog();

    void setPhoneDialog(List<String> list);

    void dismissPhoneDialog();

    void showToast(String toast);
}
