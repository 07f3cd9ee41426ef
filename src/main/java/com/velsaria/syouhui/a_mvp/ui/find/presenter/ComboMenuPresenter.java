/*
 * Drives a filterable, paged combo list screen. One info request fills the three drop-down menus
 * and the first page. Later list requests reuse the model's selected type, city and condition ids,
 * plus location, page and data type. All request state lives in the shared model, so
 * setCurrentType, setMenuChange and refreshCity change what the next request sends. Callbacks
 * report to the port, and on the list requests a page of 1 to 9 items is treated as the last one.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboBase;
import com.velsaria.syouhui.a_mvp.bean.DropCity;
import com.velsaria.syouhui.a_mvp.bean.DropCondition;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.DropType;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.common.ProvinceCityActivity;
import com.velsaria.syouhui.a_mvp.ui.find.model.ComboMenuModel;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.List;

import org.json.JSONObject;

public class ComboMenuPresenter {
    public Context context;
    public ComboMenuPort port;
    /**
     * Shared by every request and callback here: page, data type, city name, selected filters,
     * menu lists and header texts.
     */
    public ComboMenuModel model;
    private AppSharePreference appSp;

    public ComboMenuPresenter(Context context, ComboMenuPort port) {
        this.context = context;
        this.port = port;
        model = new ComboMenuModel();
        appSp = new AppSharePreference(context);
    }

    /**
     * Loads locally stored values and bundle extras into the model before the first info request,
     * so that request carries them.
     */
    public void initView(Bundle bundle) {
        model.getNativeData(appSp, bundle);
        getDialyzesInfo();
    }

    /**
     * Only resets the page and stores the type; nothing is fetched until a list or info request is
     * made.
     */
    public void setCurrentType(int type) {
        model.currentPage = 1;
        model.currentType = type;
    }

    /**
     * Hands the current class and data type to the city picker through the class_type and
     * data_type extras.
     */
    public void openCityActivity() {
        Intent intent = new Intent(context, ProvinceCityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("class_type", model.classType);
        bundle.putInt("data_type", model.currentType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //获取切换次级菜单后的项目list信息
    public void switchOverComboList() {
        // A filter switch restarts at page 1, so the request fetches the first page of the new
        // filter.
        model.currentPage = 1;
        HttpAsk.getComboList(context, model.classType, model.cityName, model.dropType.typeId, model.dropCity.cityId,
                model.dropCondition.conditionId, model.lng, model.lat, model.currentPage,
                model.currentType, new JsonCallBack() {
                    @Override
                    public void onJsonSuccess(JSONObject data) {
                        List<ComboBase> mlist = model.analysisDate(data);
                        port.switchOverComplete(mlist);
                        // A size from 1 to 9 marks the last page, so 7 items end paging while 10
                        // leave it open; an empty result sends no end signal here.
                        if (mlist.size() < 10 && mlist.size() != 0)
                            port.isFallLoadComplete("");
                    }

                    @Override
                    public void onJsonError(String errorMsg) {
                        port.loadFail();
                    }
                });

    }

    //刷新地址信息
    public void refreshCity(String cityName) {
        // The new city name is stored before the request, so later list requests also use it.
        model.cityName = cityName;
        HttpAsk.getComboInfo(context, model.cityName, model.classType, model.currentType, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Rebuilding the menus resets each selection to its first entry, so filters chosen
                // before a city change are dropped.
                fromDropType(data.optString("menu"));
                fromDropCity(data.optString("city"));
                fromDropCondition(data.optString("intelligent_sorting"));
                List<ComboBase> mlist = model.analysisDate(data);

                port.refreshMenu(model.headers, model.typeList, model.cityList,
                        model.conditionList, mlist);
                if (mlist.size() < 10 && mlist.size() != 0)
                    port.isFallLoadComplete("");
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.httpFail(context.getString(R.string.network_error));
            }
        });
    }

    //加载更多套餐
    public void getComboListMore() {
        // The page advances before the request and is stepped back when onJsonError fires.
        model.addCurrentPage();
        // Capturing the requested page lets the error path undo only its own increment. From page
        // 2 this request asks for 3, and on failure the page returns to 2. If a filter switch has
        // meanwhile reset the page to 1, then 1 differs from 3 and the page is left alone.
        final int requestedPage = model.currentPage;
        HttpAsk.getComboList(context, model.classType, model.cityName, model.dropType.typeId, model.dropCity.cityId,
                model.dropCondition.conditionId, model.lng, model.lat, model.currentPage,
                model.currentType, new JsonCallBack() {
                    @Override
                    public void onJsonSuccess(JSONObject data) {
                        List<ComboBase> mlist = model.analysisDate(data);
                        port.loadComplete(mlist);
                        // Unlike the first-page handlers, an empty page also ends paging here,
                        // since 0 is below 10.
                        if (mlist.size() < 10) {
                            port.isFallLoadComplete("");
                        }
                    }

                    @Override
                    public void onJsonError(String errorMsg) {
                        if (model.currentPage == requestedPage) {
                            model.currentPage = requestedPage - 1;
                        }
                        port.loadFail();
                    }
                });
    }

    /**
     * Same parsing as refreshCity, but reports through initMenu, which also receives the city name
     * and toolbar title for first display.
     */
    public void getDialyzesInfo() {
        HttpAsk.getComboInfo(context, model.cityName, model.classType, model.currentType, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                fromDropType(data.optString("menu"));
                fromDropCity(data.optString("city"));
                fromDropCondition(data.optString("intelligent_sorting"));
                List<ComboBase> mlist = model.analysisDate(data);
                port.initMenu(model.cityName, model.headers, model.typeList, model.cityList,
                        model.conditionList, mlist, model.toolbarName);
                if (mlist.size() < 10 && mlist.size() != 0)
                    port.isFallLoadComplete("");
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.httpFail(context.getString(R.string.network_error));
            }
        });
    }

    /**
     * The menu text comes from the model synchronously and is returned before the reloaded list
     * arrives.
     */
    public String setMenuChange(int position, int type) {
        String menuString = model.setDropMenu(position, type);
        switchOverComboList();
        return menuString;
    }

    /**
     * Rebuilds the type menu from a JSON array; the text must parse as an array or getAsJsonArray
     * throws. Each entry is tagged with the all-type constant and unselected, and the first
     * becomes the current filter and header slot 0. With an empty array the list stays empty and
     * the previous selection and header remain.
     */
    private void fromDropType(String json) {
        model.typeList.clear();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            DropType type = GsonConvert.fromJson(array.get(i).toString(), DropType.class);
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

    /**
     * Same pattern as fromDropType for the city menu, using header slot 1.
     */
    private void fromDropCity(String json) {
        model.cityList.clear();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            DropCity city = GsonConvert.fromJson(array.get(i).toString(), DropCity.class);
            city.type = DropMenuBase.ALL_CITY;
            city.isPitchOn = false;
            if (i == 0) {
                model.dropCity = city;
                model.headers[1] = city.name;
                city.isPitchOn = true;
            }
            model.cityList.add(city);
        }
    }

    /**
     * Same pattern for the sort condition menu, using header slot 2.
     */
    private void fromDropCondition(String json) {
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
