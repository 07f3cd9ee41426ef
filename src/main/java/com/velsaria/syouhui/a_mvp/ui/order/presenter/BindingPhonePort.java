/*
 * Empty view contract held by BindingPhonePresenter; it declares no methods.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

public interface BindingPhonePort {

}
