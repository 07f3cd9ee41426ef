/*
 * Builds the discovery screen from one info request. Icons grouped into pages of eight become top
 * fragments, then a good-hospital list and the first combo page follow, and all are passed to
 * setView. loadComboList pages further combos by address, and a preference flag decides whether
 * the guide highlight shows. The model's isLoading flag keeps initView from starting a second info
 * request while one is pending.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.GoodHospital;
import com.velsaria.syouhui.a_mvp.bean.Icons;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.DisCoveredTopFragment;
import com.velsaria.syouhui.a_mvp.ui.find.model.DiscoveredModel;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发现
 */

public class DiscoveredPresenter {
    public DiscoveredPort port;
    public Context context;
    public DiscoveredModel model = new DiscoveredModel();
    private AppSharePreference appSp;

    public DiscoveredPresenter(DiscoveredPort port, Context context) {
        this.port = port;
        this.context = context;
        appSp = new AppSharePreference(context);
    }

    public void initView(){
        // The page resets even when a load is already running, so a later loadComboList continues
        // from page 2.
        model.currentPage = 1;
        if(!model.isLoading){
            model.isLoading = true;
            model.initNativeData(appSp);
            getViewInfo();
        }
    }
    //引导高亮未展示过时显示
    public void checkHeightLight(){
        // The highlight shows until upDataHeightState stores true in preferences.
        if(!appSp.getMeGuideStatus()){
            port.showHeightLight();
        }
    }

    public void showSetTopView(boolean isShow){
        port.showSetTopView(isShow);
    }

    /**
     * Marks the guide as shown, so checkHeightLight stops showing it.
     */
    public void upDataHeightState(){
        appSp.putMeGuideStatus(true).apply();
    }
    //点击底部回到顶部
    public void setToTopPosition(){
        port.setToTopPosition();
    }
    //图标按每页8个分组
    private void fromIconList(String json) {
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        // The page count is the icon count divided by 8, rounded up. For example, 19 icons give
        // ceil(2.375) = 3 pages of 8, 8 and 3 icons, and an empty array gives none.
        int page = (int) Math.ceil(array.size() / 8.0);
        model.iconMap.clear();
        for (int i = 0; i < page; i++) {
            List<Icons> list = new ArrayList<>();
            for (int j = 0; j < 8; j++) {
                int index = j + i * 8;
                // The bound check keeps the last page short instead of reading past the array.
                if (index < array.size())
                    list.add(GsonConvert.fromJson(array.get(index).toString(), Icons.class));
            }
            // Keys run from 0 to page-1, which getViewInfo relies on when it reads the map by
            // index.
            model.iconMap.put(i, list);
        }
    }
    public void loadComboList() {
        // The page advances before the request and is rolled back on error.
        model.currentPage++;
        HttpAsk.getDiscoveredCombo(context, model.address, model.currentPage, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                List<ComboItem> mlist = model.analysisData(data);
                port.loadComplete(mlist);
                // Fewer than 10 items, including none, ends paging with a fixed text.
                if (mlist.size() < 10)
                    port.isFallLoadComplete("-- 没有更多数据了 --");
            }

            @Override
            public void onJsonError(String errorMsg) {
                model.currentPage--;
                port.loadFail();
            }
        });
    }


    //icon 数据-》好评数据->商品数据
    private void getViewInfo() {
        HttpAsk.getDiscoveredInfo(context, model.address, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Icons must be parsed first, because the fragment loop below reads the icon map
                // they fill.
                fromIconList(data.optString("tubiao"));
                model.hospitalList = GsonConvert.fromJsonList(data.optString("haoping"), GoodHospital.class);
                List<ComboItem> mList = model.analysisData(data);
                model.fragments.clear();
                for (int i = 0; i < model.iconMap.size(); i++) {
                    DisCoveredTopFragment fragment = new DisCoveredTopFragment();
                    Bundle bundle = new Bundle();
                    // The raw cast works because fromIconList stores each page as an ArrayList.
                    bundle.putParcelableArrayList("list", (ArrayList) model.iconMap.get(i));
                    fragment.setArguments(bundle);
                    model.fragments.add(fragment);
                }
                // isLoading is cleared before the view update and on error, so initView can start
                // again after either outcome.
                model.isLoading = false;
                port.setView(model.fragments,model.hospitalList,mList);
                if (mList.size() < 10)
                    port.isFallLoadComplete("-- 没有更多数据了 --");
            }

            @Override
            public void onJsonError(String errorMsg) {
                model.isLoading = false;
                port.httpFail(context.getString(R.string.network_error));
            }
        });
    }
}
