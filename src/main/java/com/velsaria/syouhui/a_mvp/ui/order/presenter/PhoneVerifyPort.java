package com.velsaria.syouhui.a_mvp.ui.order.presenter;

/**
 * 和BindingPhoneActivity交互
 */
public interface PhoneVerifyPort {
}
