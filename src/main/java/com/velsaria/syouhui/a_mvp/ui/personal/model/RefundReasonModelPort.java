/*
 * Contract requiring a refund-reason model to prepare its data through initData.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

public interface RefundReasonModelPort {
    void initData();
}
