package com.velsaria.syouhui.a_mvp.ui.order.model;

/**
 * Interface with no methods, implemented by BindingPhoneModel.
 */
public interface BindingPhoneModelPort {
}
