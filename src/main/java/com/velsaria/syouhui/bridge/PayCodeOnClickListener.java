/*
 * Two callbacks that receive a NewOrder; the cancel variant also gets a list position.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.a_mvp.ui.personal.model.NewOrder;

public interface PayCodeOnClickListener {
    void showDialog(NewOrder data);

    void showCancelDialog(NewOrder data, int pos);
}
