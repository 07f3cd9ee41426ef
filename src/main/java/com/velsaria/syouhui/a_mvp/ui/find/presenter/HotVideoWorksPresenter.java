/*
 * Loads the hot-video feed for tab 2 and lets the server's user status choose the view.
 * httpGetHotVideoWorkData requests page 1 with the stored city and coordinates under the isLoading
 * guard and logs the raw response. It stores serverTime, the main list, the addition list and the
 * status in VideoWorkModel, and also records the status on the application instance.
 * getHotVideoMore advances the page without that guard, logs and hands each page to the view, and
 * steps back on failure. serverTime is stored but not passed to the view.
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

import timber.log.Timber;

/**
 * 热门视屏 Presenter
 */
public class HotVideoWorksPresenter {

    private VideoWorkModel model;
    private HotVideoWorkPort port;
    private Context context;
    /**
     * Tab code sent with every request; the follow presenter sends 1 to the same call.
     */
    private static final int TAB_HOT = 2;
    private AppSharePreference appSharePreference;

    public HotVideoWorksPresenter(HotVideoWorkPort port, Context context) {
        this.model = new VideoWorkModel();
        this.port = port;
        this.context = context;
        appSharePreference = new AppSharePreference(context);
    }

    /**
     * 初始化数据
     */
    public void initView() {
        this.model.initData();
        httpGetHotVideoWorkData();
    }

    /**
     * 网络请求，加载热门视屏
     */
    public void httpGetHotVideoWorkData() {
        //先初始化当前页为1
        this.model.currentPage = 1;
        // A call made while a first-page request is pending is dropped, although the page was
        // already reset to 1 above.
        if (!model.isLoading) {
            //网络请求
            this.model.isLoading = true;
            HttpAsk.getVideoWorksList(context, model.currentPage, appSharePreference.getCity(),
                    appSharePreference.getLat(), appSharePreference.getLng(), TAB_HOT, new JsonCallBack() {
                        @Override
                        public void onJsonSuccess(JSONObject obj) {
                            Timber.d(obj.toString());
                            model.isLoading = false;
                            model.serverTime = obj.optLong("serverTime");
                            model.mVideoWorkData = GsonConvert.fromJsonList(obj.optString("list"), VideoWorks.class);
                            model.mAdditionVideoWorkData =
                                    GsonConvert.fromJsonList(obj.optString("addition_list"), VideoWorks.class);
                            // optInt yields 0 for a missing key, which leads to status 0 and
                            // setView.
                            model.auth = obj.optInt("yb_user_status");
                            MyApplication.getInstance().setIsAuth(model.auth);
                            //按用户状态决定展示哪种视图
                            switch (model.auth) {
                                case 0:
                                    port.setView(model.mVideoWorkData, model.auth);
                                    break;
                                // Status 1 follows the same rules as the follow feed: both lists
                                // empty shows the empty state, only additions shows
                                // recommendations, and any main-list item shows setView.
                                case 1:
                                    if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() == 0) {
                                        port.showEmpty(model.auth);
                                    } else if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() > 0) {
                                        port.showRecommendView(model.mAdditionVideoWorkData, model.auth);
                                    } else if (model.mVideoWorkData.size() > 0) {
                                        port.setView(model.mVideoWorkData, model.auth);
                                    }
                                    break;
                                // Status 2 shows the empty state only when both lists are empty;
                                // with content, no view method is called.
                                case 2:
                                    if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() == 0) {
                                        //无官方推荐、无关注内容
                                        port.showEmpty(model.auth);
                                    }
                                    break;
                                // Status 3 shows recommendations whenever the main list is empty,
                                // even when the addition list is empty too. For example, 0 and 0
                                // gives showRecommendView with an empty list, while a non-empty
                                // main list calls nothing.
                                case 3:
                                    if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() > 0) {
                                        port.showRecommendView(model.mAdditionVideoWorkData, model.auth);
                                    } else if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() ==
                                            0) {
                                        port.showRecommendView(model.mAdditionVideoWorkData, model.auth);
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onJsonError(String error) {
                            model.isLoading = false;
                            port.httpFail(context.getString(R.string.network_error));
                        }
                    });
        }


    }

    /**
     * 加载更多动态
     */
    public void getHotVideoMore() {
        //网络请求之前先将当前页数+1；
        this.model.addCurrentPage();
        HttpAsk.getVideoWorksList(context, model.currentPage, appSharePreference.getCity(),
                appSharePreference.getLat(), appSharePreference.getLng(), TAB_HOT, new JsonCallBack() {
                    @Override
                    public void onJsonSuccess(JSONObject obj) {
                        model.mVideoWorkData = GsonConvert.fromJsonList(obj.optString("list"), VideoWorks.class);
                        Timber.d(obj.toString());
                        // Fewer than 10 items marks the last page, and the flag reaches the view
                        // before the page.
                        if (model.mVideoWorkData.size() < 10) {
                            port.isFallLoadComplete("-- 没有更多数据了 --");
                        }
                        port.loadComplete(model.mVideoWorkData);
                    }

                    @Override
                    public void onJsonError(String error) {
                        // Undoes the advance so that a retry asks for the same page.
                        model.currentPage--;
                        port.loadFail();
                    }
                });
    }
}
