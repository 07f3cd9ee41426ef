/*
 * Drives the province and city picker. initView fills the model from the launching Bundle, then
 * requests the address list and hands it to the view with the current positions. Picking a
 * province pushes that province's cities to the view, while picking a city only records its
 * position. Confirming posts the chosen city's id and name on the default EventBus as a
 * city-switch event and then asks the view to finish.
 */
package com.velsaria.syouhui.a_mvp.ui.common.presenter;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.common.model.ProvinceCityModel;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ProvinceCityPresenter {
    public Context context;
    public ProvinceCityPort port;
    public ProvinceCityModel model; // 数据管理类

    public ProvinceCityPresenter(Context context, ProvinceCityPort port) {
        this.context = context;
        this.port = port;
        model = new ProvinceCityModel();
    }

    /**
     * 传递的键值信息
     *
     * @param bundle 键值
     */
    public void initView(Bundle bundle) {
        model.initData(bundle);
        getAddressList();
    }

    /**
     * 切换省份
     *
     * @param position 省份索引
     */
    public void setProvinceIndex(int position) {
        model.currentPIndex = position;
        // A new province starts at its first city, so a city position left from the previous
        // province cannot index past a shorter city list.
        model.currentCIndex = 0;
        port.setCityAdapter(model.currentCIndex, model.provinceList.get(position).cityList);
    }

    /**
     * 设置城市索引
     *
     * @param position 城市索引
     */
    public void setCityIndex(int position) {
        model.currentCIndex = position;
    }

    /**
     * 确定城市信息
     */
    public void onConfirm() {
        Bundle bundle = new Bundle();
        // Both lookups need the list loaded and both positions in range; before the request
        // succeeds the list is empty and get throws.
        bundle.putInt("city_id", model.provinceList.get(model.currentPIndex).cityList.get(model.currentCIndex).cityId);
        bundle.putString("city_string", model.provinceList.get(model.currentPIndex).cityList.get(model.currentCIndex).cityName);
        EventBus.getDefault().post(new BaseEvent("ProvinceCityActivity", BaseAction.SWITCH_THE_CITY, bundle));
        port.onFinish();
    }

    /**
     * 获取地址数据
     */
    public void getAddressList() {
        // Sends the model's two type values, so initData must have run first.
        HttpAsk.getComboAddress(context, model.classType, model.dataType, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Replaces the model's list with the parsed "list" array but leaves both positions
                // unchanged.
                model.provinceList = GsonConvert.fromJsonList(data.optString("list"), Province.class);
                port.setView(model.provinceList, model.currentPIndex, model.currentCIndex);
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.httpFail(errorMsg);
            }
        });
    }
}
