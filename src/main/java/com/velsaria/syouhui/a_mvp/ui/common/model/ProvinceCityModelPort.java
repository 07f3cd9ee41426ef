package com.velsaria.syouhui.a_mvp.ui.common.model;

import android.os.Bundle;

/**
 * Model contract; initData must run before any field is read.
 */
public interface ProvinceCityModelPort {
    /**
     * 键值信息
     * - 初始化界面所需的数据
     *
     * @param bundle 传递过来的键值
     */
    void initData(Bundle bundle);
}
