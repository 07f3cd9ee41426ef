/*
 * View callbacks for loading refund reasons, submitting one, and either request failing.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import com.velsaria.syouhui.bean.OptionItem;

import java.util.ArrayList;

public interface RefundPresenterPort {
    void httpGetRefundSuccess(ArrayList<OptionItem> data);

    void postRefundSuccess();

    void httpFaild(String msg);
}
