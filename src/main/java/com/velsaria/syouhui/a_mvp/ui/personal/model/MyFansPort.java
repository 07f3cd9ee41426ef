/*
 * Contract for a fans model whose single method prepares its data.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

public interface MyFansPort {
    void initData();
}
