/*
 * View callbacks for a combo detail screen: receiving the detail with its fragments, managing an
 * appointment dialog, and reporting failures, a missing Bundle or a toast.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.ComboAppointment;
import com.velsaria.syouhui.a_mvp.bean.ComboDetail;
import com.velsaria.syouhui.a_mvp.ui.find.ComboCommentFragment;

import java.util.List;

public interface ComboDetailPort {
    void setView(List<ComboCommentFragment> fragment, ComboDetail data);

    void setAppointmentDialog(List<ComboAppointment> list);

    void showAppointmentDialog();

    void dismissAppointmentDialog();

    void httpFail(String msg, int code);

    void isBundleNull(String msg);

    void showToast(String toast);
}
