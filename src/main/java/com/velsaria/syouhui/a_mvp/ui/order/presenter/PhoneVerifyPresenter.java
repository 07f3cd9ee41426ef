/*
 * Only stores a context, a PhoneVerifyPort and a fresh PhoneVerifyModel; the presenter has no
 * methods beyond its constructor.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import android.content.Context;

import com.velsaria.syouhui.a_mvp.ui.order.model.PhoneVerifyModel;

/**
 * 和BindingPhoneActivity交互
 */
public class PhoneVerifyPresenter {
    Context context;
    PhoneVerifyPort port;
    PhoneVerifyModel model;

    public PhoneVerifyPresenter(Context context, PhoneVerifyPort port) {
        this.context = context;
        this.port = port;
        this.model = new PhoneVerifyModel();
    }
}
