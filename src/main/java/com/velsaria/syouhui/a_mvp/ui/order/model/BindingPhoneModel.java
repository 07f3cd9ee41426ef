package com.velsaria.syouhui.a_mvp.ui.order.model;

/**
 * Empty model for BindingPhoneModelPort, with no state or behaviour.
 */
public class BindingPhoneModel implements BindingPhoneModelPort{
}
