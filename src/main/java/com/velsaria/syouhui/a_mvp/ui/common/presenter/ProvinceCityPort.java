package com.velsaria.syouhui.a_mvp.ui.common.presenter;

import com.velsaria.syouhui.a_mvp.bean.Province;

import java.util.List;

/**
 * View callbacks: setView after a successful load, httpFail on request error, onFinish after the
 * choice is posted.
 */
public interface ProvinceCityPort {

    /**
     * 获取数据
     *
     * @param data          数据
     * @param currentPIndex 省份
     * @param currentCIndex 城市
     */
    void setView(List<Province> data, int currentPIndex, int currentCIndex);

    /**
     * 请求数据失败
     *
     * @param message 失败原因
     */
    void httpFail(String message);

    /**
     * 选择省后，改变数据
     *
     * @param index   当前城市索引
     * @param cityList 城市数据
     */
    void setCityAdapter(int index, List<Province.City> cityList);

    /**
     * 结束页面
     */
    void onFinish();
}
