/*
 * Contract for setting up the follow model's starting data.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

public interface FollowModelPort {
    /**
     * 初始化数据
     */
    void initData();
}
