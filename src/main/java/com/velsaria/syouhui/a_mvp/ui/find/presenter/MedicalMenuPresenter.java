/*
 * Drives a three-part drop-down filter (type, province or city, sort condition) over a paged combo
 * list. initView hands the preference helper to the model, then requests the menu data. The
 * response fills the three menu lists, preselects the first entry of each, writes its label into
 * model.headers and passes everything to the port. Every later request reads its filters and page
 * number from the shared model, so the menu setters and paging need that first load to have
 * succeeded. Results reach the view only through MedicalMenuPort callbacks.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.DropCondition;
import com.velsaria.syouhui.a_mvp.bean.DropMenuBase;
import com.velsaria.syouhui.a_mvp.bean.DropType;
import com.velsaria.syouhui.a_mvp.bean.Province;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.MedicalMenuModel;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.json.JSONObject;

public class MedicalMenuPresenter {

    public Context context;
    public MedicalMenuPort port;

    /**
     * Shared state for every request and callback: the menu setters write the current selection
     * here and each request reads it back.
     */
    public MedicalMenuModel model;
    private AppSharePreference appSp;



    public MedicalMenuPresenter(Context context,MedicalMenuPort port){
        this.context = context;
        this.port = port;
        model = new MedicalMenuModel();
        appSp = new AppSharePreference(context);
    }

    /**
     * The model gets its local data before the remote request starts, so the request can read
     * model.classType.
     */
    public void initView(){
        model.getNativeData(appSp);
        getDialyzesInfo();
    }

    //--------------------------点击菜单,开始切换功能------------------------------------

    public void switchOverComboList(){
        // A changed filter restarts paging, so the list is reloaded from page 1.
        model.currentPage = 1;
        HttpAsk.getComboList(context, model.classType, "", model.dropType.typeId, model.currentCityId, model.dropCondition.conditionId, model.lng, model.lat, model.currentPage, 1, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                model.analysisData(info);
                // A non-empty result under 10 items also reports the end of loading, e.g. 7 items
                // triggers isFallLoadComplete; 0 or 10 items does not.
                if(model.comboItemList.size() < 10 && model.comboItemList.size() != 0)
                    port.isFallLoadComplete("");
                port.switchOverComplete(model.comboItemList);
            }

            @Override
            public void onJsonError(String error) {
                port.loadFail();
            }
        });
    }

    public void getComboListMore(){
        // The page number is advanced before the request and rolled back on error, so after a
        // failed page 3 the next call asks for page 3 again.
        model.currentPage++;
        HttpAsk.getComboList(context, model.classType, "", model.dropType.typeId, model.currentCityId,model.dropCondition.conditionId, model.lng, model.lat, model.currentPage, 1, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                model.analysisData(info);
                // Unlike the other checks, an empty result also counts here, so a page with 0
                // items ends loading.
                if(model.comboItemList.size() < 10)
                    port.isFallLoadComplete("");
                port.loadComplete(model.comboItemList);
            }

            @Override
            public void onJsonError(String error) {
                model.currentPage--;
                port.loadFail();
            }
        });
    }

    //-----------------------------获取菜单栏信息和首页列表---------------------------------
    private void getDialyzesInfo(){
        // Loads the menus and the first list page together; the three menu parsers must run before
        // initMenu because they fill model.headers and the default selections.
        HttpAsk.getComboInfo(context,  "", model.classType, 1, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {

                fromDropType(info.optString("menu"));
                fromDropCity(info.optString("city"));
                fromDropCondition(info.optString("intelligent_sorting"));

                model.analysisData(info);
                port.initMenu(model.headers,model.typeList,model.cityList,model.conditionList,model.comboItemList);
                // Same end-of-list rule as switchOverComboList, applied after the menu is shown.
                if(model.comboItemList.size() < 10 && model.comboItemList.size() != 0)
                    port.isFallLoadComplete("");
            }

            @Override
            public void onJsonError(String error) {
                port.httpFail(context.getString(R.string.network_error));
            }
        });
    }

    //---------------------------------点击菜单切换菜单名字-----------------------------------

    public String setFirstMenu(int position){
        model.dropType = (DropType) model.typeList.get(position);
        switchOverComboList();
        return model.dropType.name;
    }

    /**
     * A province with no cities is selected as a whole and childPosition is ignored; e.g.
     * parentPosition 2 with an empty cityList sends its provinceId and returns provinceName.
     */
    public String setSecondMenu(int parentPosition,int childPosition){
        String name;
        model.dropCity = model.cityList.get(parentPosition);
        if(model.dropCity.cityList.size()==0){
            model.currentCityId = model.dropCity.provinceId;
            switchOverComboList();
            name = model.dropCity.provinceName;
        }else{
            model.currentCityId = model.dropCity.cityList.get(childPosition).cityId;
            switchOverComboList();
            name = model.dropCity.cityList.get(childPosition).cityName;
        }
        return name;
    }

    /**
     * Same pattern as setFirstMenu for the sort condition list.
     */
    public String setThirdMenu(int position){
        model.dropCondition = (DropCondition) model.conditionList.get(position);
        switchOverComboList();
        return model.dropCondition.name;
    }

//------------------------------------json解析工具--------------------------------------

    private void fromDropType(String menu){
        model.typeList.clear();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(menu).getAsJsonArray();

        for(int i=0;i<array.size();i++) {
            DropType bean = GsonConvert.fromJson(array.get(i).toString(), DropType.class);
            // Every type entry gets ALL_TYPE and starts unselected.
            bean.type = DropMenuBase.ALL_TYPE;
            bean.isPitchOn = false;

            if(i==0){
                model.dropType = bean;
                model.headers[0] = bean.name;
                bean.isPitchOn = true;
            }

            model.typeList.add(bean);
        }
    }

    private void fromDropCity(String area){
        // Replaces the whole list rather than clearing it; the first province becomes the default
        // and its provinceId is used as the city filter, so the array needs at least one entry.
        model.cityList = GsonConvert.fromJsonList(area, Province.class);

        model.dropCity = model.cityList.get(0);
        model.headers[1] = model.dropCity.provinceName;
        model.currentCityId = model.dropCity.provinceId;
    }

    /**
     * Mirrors fromDropType for the sort conditions: the first entry becomes model.dropCondition
     * and headers[2].
     */
    private void fromDropCondition(String intelligentSorting){
        model.conditionList.clear();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(intelligentSorting).getAsJsonArray();
        for(int i=0;i<array.size();i++){
            DropCondition bean = GsonConvert.fromJson(array.get(i).toString(),DropCondition.class);
            bean.type=DropMenuBase.ALL_CONDITION;
            bean.isPitchOn = false;

            if(i==0){
                model.dropCondition = bean;
                model.headers[2] = bean.name;
                bean.isPitchOn =true;
            }
            model.conditionList.add(bean);
        }
    }

}
