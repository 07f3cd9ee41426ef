/*
 * Drives a paged list of FameDoctors filtered by three drop-down menus: type, province or city,
 * and sort condition. initView lets the model read local data. One menu request then fills the
 * three menu lists, takes the first entry of each as the default selection and header text, and
 * delivers the first page of doctors. Each setXxxMenu call stores a new selection and reloads page
 * 1 through switchOverComboList, while getComboListMore fetches later pages with the same filters.
 * All selection, paging and list state sits in DoctorsMenuModel, so the menus must be parsed
 * before any switch or paging call.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.DropCondition;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.DropType;
import com.velsaria.syouhui.a_mvp.bean.FameDoctors;
import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.DoctorsMenuModel;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.json.JSONObject;

/**
 * 名医堂Presenter
 */
public class DoctorsMenuPresenter {

    public Context context;
    public DoctorsMenuPort port;
    public DoctorsMenuModel model;
    private AppSharePreference appSp;

    public DoctorsMenuPresenter(Context context, DoctorsMenuPort port) {
        this.context = context;
        this.port = port;
        this.model = new DoctorsMenuModel();
        this.appSp = new AppSharePreference(context);
    }

    /**
     * 初始化，获取一些必要的数据，直接给Pager和Adapter使用
     */
    public void initView(Bundle bundle) {
        // Runs before the menu request, so whatever it stores in the model is already there when
        // the response arrives.
        model.getNativeData(appSp, bundle);
        getDialyzesInfo();
    }

    /**
     * 切换下拉Item或者切换类型，刷新列表
     */
    public void switchOverComboList() {
        // Any filter change restarts paging at page 1, and getComboListMore counts up from here.
        model.currentPage = 1;
        HttpAsk.getDoctorsList(context, model.dropType.typeId, model.currentCityId, model.dropCondition.conditionId,
                model.lng, model.lat, model.currentPage, new JsonCallBack() {
                    @Override
                    public void onJsonSuccess(JSONObject obj) {
                        model.doctorsList = GsonConvert.fromJsonList(obj.optString("list"), FameDoctors.class);
                        port.switchOverComplete(model.doctorsList);
                        // A first page of 1 to 9 items tells the view nothing more can load. For
                        // example, 6 doctors gives switchOverComplete then isFallLoadComplete,
                        // while an empty or 10-item page gives no such signal.
                        if (model.doctorsList.size() < 10 && model.doctorsList.size() != 0) {
                            port.isFallLoadComplete("");
                        }
                    }

                    @Override
                    public void onJsonError(String error) {
                        port.loadFail();
                    }
                });
    }

    /**
     * 加载下一页名医信息
     */
    public void getComboListMore() {
        model.currentPage++;
        // Captured so the error path can tell whether the page counter moved while this request
        // was in flight.
        final int requestedPage = model.currentPage;
        HttpAsk.getDoctorsList(context, model.dropType.typeId, model.currentCityId, model.dropCondition.conditionId,
                model.lng, model.lat, model.currentPage, new JsonCallBack() {
                    @Override
                    public void onJsonSuccess(JSONObject obj) {
                        model.doctorsList = GsonConvert.fromJsonList(obj.optString("list"), FameDoctors.class);
                        port.loadComplete(model.doctorsList);
                        // Here an empty page also counts as the end, unlike on the first page.
                        if (model.doctorsList.size() < 10) {
                            port.isFallLoadComplete("");
                        }
                    }

                    @Override
                    public void onJsonError(String error) {
                        // Rolls back only if nothing else changed the counter meanwhile. Page 3
                        // failing while still 3 drops to 2, but if a menu switch reset it to 1, it
                        // stays 1.
                        if (model.currentPage == requestedPage) {
                            model.currentPage--;
                        }
                        port.loadFail();
                    }
                });
    }

    /**
     * 请求初始化页面信息
     */
    private void getDialyzesInfo() {
        HttpAsk.getDoctorsMenu(context, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject obj) {
                // Menus are parsed before the list so that dropType, dropCity, dropCondition,
                // currentCityId and all three headers are set when initMenu runs.
                fromDropType(obj.optString("menu"));
                fromDropCity(obj.optString("city"));
                fromDropCondition(obj.optString("intelligent_sorting"));
                model.doctorsList = GsonConvert.fromJsonList(obj.optString("list"), FameDoctors.class);
                port.initMenu(model.headers, model.typeList, model.cityList, model.conditionList,
                        model.doctorsList,model.toolbarName);
                if (model.doctorsList.size() < 10 && model.doctorsList.size() != 0) {
                    port.isFallLoadComplete("");
                }
            }

            @Override
            public void onJsonError(String error) {
                port.httpFail(context.getString(R.string.network_error));
            }
        });
    }

    /**
     * 下拉菜单切换
     * return 当前子项的名称
     */
    public String setFirstMenu(int position) {
        // The cast holds because fromDropType adds only DropType items; the new selection's name
        // is returned for the menu header.
        model.dropType = (DropType) model.typeList.get(position);
        switchOverComboList();
        return model.dropType.name;
    }

    /**
     * 下拉菜单切换
     * return 当前子项的名称
     */
    public String setSecondMenu(int groupPosition, int position) {
        model.dropCity = model.cityList.get(groupPosition);
        String name;
        // A province with no cities is itself the filter, and position is ignored. Otherwise
        // position picks a city in that group; for example, group 2, position 0 selects the first
        // city of the third province.
        if (model.dropCity.cityList.size() == 0) {
            model.currentCityId = model.dropCity.provinceId;
            switchOverComboList();
            name = model.dropCity.provinceName;
        } else {
            model.currentCityId = model.dropCity.cityList.get(position).cityId;
            switchOverComboList();
            name = model.dropCity.cityList.get(position).cityName;
        }
        return name;
    }

    /**
     * 下拉菜单切换
     * return 当前子项的名称
     */
    public String setThirdMenu(int position) {
        model.dropCondition = (DropCondition) model.conditionList.get(position);
        switchOverComboList();
        return model.dropCondition.name;
    }

    private void fromDropType(String json) {
        model.typeList.clear();
        // The value must be a JSON array, since getAsJsonArray throws for anything else, including
        // the empty string optString returns for a missing key.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            DropType type = GsonConvert.fromJson(array.get(i).toString(), DropType.class);
            // Each entry is tagged ALL_TYPE and unselected; only index 0 becomes the selection,
            // header 0 and the pitched-on item.
            type.type = DropMenuBase.ALL_TYPE;
            type.isPitchOn = false;
            if (i == 0) {
                model.dropType = type;
                model.headers[0] = type.name;
                type.isPitchOn = true;
            }
            model.typeList.add(type);
        }
    }

    private void fromDropCity(String json) {

        // The province list is replaced rather than cleared and refilled. It needs at least one
        // entry, since the first province is the default filter.
        model.cityList = GsonConvert.fromJsonList(json, Province.class);
        model.dropCity = model.cityList.get(0);
        model.headers[1] = model.dropCity.provinceName;
        model.currentCityId = model.dropCity.provinceId;
    }

    private void fromDropCondition(String json) {
        // Clearing first keeps a repeated response from duplicating conditions; index 0 becomes
        // the default and header 2.
        model.conditionList.clear();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            DropCondition condition = GsonConvert.fromJson(array.get(i).toString(), DropCondition.class);
            condition.type = DropMenuBase.ALL_CONDITION;
            condition.isPitchOn = false;
            if (i == 0) {
                model.dropCondition = condition;
                model.headers[2] = condition.name;
                condition.isPitchOn = true;
            }
            model.conditionList.add(condition);
        }
    }
}
