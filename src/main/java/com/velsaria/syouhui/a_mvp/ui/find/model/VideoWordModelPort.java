package com.velsaria.syouhui.a_mvp.ui.find.model;

/**
 * Contract for setting up video work data, which VideoWorkModel implements.
 */
public interface VideoWordModelPort {
    /**
     * 初始化数据
     */
    void initData();
}
