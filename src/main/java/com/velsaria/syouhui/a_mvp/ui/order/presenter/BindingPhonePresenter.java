/*
 * Presenter that keeps the caller's Context and BindingPhonePort and creates its own
 * BindingPhoneModel when constructed; it has no further behaviour.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import android.content.Context;

import com.velsaria.syouhui.a_mvp.ui.order.model.BindingPhoneModel;

public class BindingPhonePresenter {

    BindingPhonePort port;
    Context context;
    BindingPhoneModel model;


    public BindingPhonePresenter(Context context, BindingPhonePort port) {
        this.context = context;
        this.port = port;
        model = new BindingPhoneModel();
    }


}
