/*
 * Contract requiring a pay-code model to prepare its data through initData.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

public interface PayCodeModelPort {
    void initData();
}
