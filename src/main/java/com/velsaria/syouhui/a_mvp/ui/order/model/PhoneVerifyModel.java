package com.velsaria.syouhui.a_mvp.ui.order.model;

/**
 * Empty model for PhoneVerifyModelPort, with no state or behaviour.
 */
public class PhoneVerifyModel implements PhoneVerifyModelPort{
}
