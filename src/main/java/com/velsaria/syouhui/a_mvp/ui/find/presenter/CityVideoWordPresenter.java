/*
 * Loads short-video works for the city tab, using the city and coordinates stored in
 * AppSharePreference, and routes the result to a HotVideoWorkPort. initView prepares the model and
 * performs the first fetch, and getCityVideoMore then appends further pages. The first fetch also
 * reads a user status from the response, stores it on the application and uses it to choose which
 * view to show. The model's isLoading flag guards only the first-page request, while currentPage
 * is shared by both paths.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.VideoWorkModel;
import com.velsaria.syouhui.bean.VideoWorks;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.json.JSONObject;

public class CityVideoWordPresenter {

    private VideoWorkModel model;
    private Context context;
    private HotVideoWorkPort port;
    /**
     * Tab value passed to every getVideoWorksList call in this class.
     */
    private static final int TAB_CITY = 3;
    private AppSharePreference appSharePreference;

    public CityVideoWordPresenter(HotVideoWorkPort port, Context context) {
        model = new VideoWorkModel();
        this.port = port;
        this.context = context;
        appSharePreference = new AppSharePreference(context);
    }

    /**
     * 初始化数据
     */
    public void initView() {
        model.initData();
        httpGetCityVideoWorkData();
    }

    /**
     * 获取短视频视屏作品
     */
    public void httpGetCityVideoWorkData() {
        //重置当前页数
        model.currentPage = 1;
        // When a first-page request is already in flight, this call returns without sending a new
        // one; both callbacks clear the flag, so a failed request does not block later ones.
        if (!model.isLoading) {
            model.isLoading = true;
            HttpAsk.getVideoWorksList(context, model.currentPage, appSharePreference.getCity(), appSharePreference.getLat(), appSharePreference.getLng(), TAB_CITY, new JsonCallBack() {
                @Override
                public void onJsonSuccess(JSONObject info) {
                    model.isLoading = false;
                    model.serverTime = info.optLong("serverTime");
                    model.mVideoWorkData = GsonConvert.fromJsonList(info.optString("list"), VideoWorks.class);
                    model.mAdditionVideoWorkData = GsonConvert.fromJsonList(info.optString("addition_list"), VideoWorks.class);
                    model.auth = info.optInt("yb_user_status");
                    MyApplication.getInstance().setIsAuth(model.auth);
                    // Status 0 shows the main list. Status 1 falls back to the addition list when
                    // the main list is empty, and to an empty view when both lists are empty.
                    // Status 2 shows the empty view and status 3 shows the addition list. Any
                    // other value changes no view.
                    switch (model.auth) {
                        case 0:
                            port.setView(model.mVideoWorkData, model.auth);
                            break;
                        case 1:
                            if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() == 0) {
                                port.showEmpty(model.auth);
                            } else if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() > 0) {
                                port.showRecommendView(model.mAdditionVideoWorkData, model.auth);
                            } else if (model.mVideoWorkData.size() > 0) {
                                port.setView(model.mVideoWorkData, model.auth);
                            }
                            break;
                        case 2:
                            port.showEmpty(model.auth);
                            break;
                        case 3:
                            port.showRecommendView(model.mAdditionVideoWorkData, model.auth);
                            break;
                    }
                }

                @Override
                public void onJsonError(String errorInfo) {
                    model.isLoading = false;
                    port.httpFail(context.getString(R.string.network_error));
                }
            });
        }
    }

    public void getCityVideoMore() {
        model.addCurrentPage();
        HttpAsk.getVideoWorksList(context, model.currentPage, appSharePreference.getCity(), appSharePreference.getLat(), appSharePreference.getLng(), TAB_CITY, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                model.mVideoWorkData = GsonConvert.fromJsonList(info.optString("list"), VideoWorks.class);
                // Fewer than 10 items is taken as the last page; the items are still delivered by
                // loadComplete afterwards.
                if (model.mVideoWorkData.size() < 10) {
                    port.isFallLoadComplete("-- 没有更多数据了 --");
                }
                port.loadComplete(model.mVideoWorkData);
            }

            @Override
            public void onJsonError(String errorInfo) {
                // Roll back the page advance so the next call asks for the same page again.
                model.currentPage--;
                port.loadFail();
            }
        });
    }
}
