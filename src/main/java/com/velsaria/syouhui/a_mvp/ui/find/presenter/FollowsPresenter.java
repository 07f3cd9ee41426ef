/*
 * Loads the followed-video feed and lets the server's user status decide which view to show.
 * httpGetMyFollowsData fetches page 1 for tab 1 with the stored city and coordinates, guarded by
 * model.isLoading so only one first-page request runs at once. It fills serverTime, the followed
 * list, the recommended addition list and the status. getMyFollowMore advances the page and
 * fetches again without that guard, passing each page to the view and stepping back on failure.
 * FollowModel holds this state for both callbacks.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.FollowModel;
import com.velsaria.syouhui.bean.VideoWorks;
import com.velsaria.syouhui.utils.common.AppSharePreference;

import org.json.JSONObject;

/**
 * 我的关注 Presenter
 */
public class FollowsPresenter {

    private FollowModel model;
    private FollowPort port;
    private Context context;
    /**
     * Tab code sent with every request here; the hot-video presenter sends 2 to the same call.
     */
    private static final int TAB_FOLLOW = 1;
    private AppSharePreference appSharePreference;

    public FollowsPresenter(FollowPort port, Context context) {
        this.model = new FollowModel();
        this.port = port;
        this.context = context;
        appSharePreference = new AppSharePreference(context);
    }

    /**
     * 初始化数据
     */
    public void initView() {
        this.model.initData();
        httpGetMyFollowsData();
    }

    /**
     * 网络请求，加载关注
     */
    public void httpGetMyFollowsData() {
        //先初始化当前页为1
        model.currentPage = 1;
        // A call made while a first-page request is pending is dropped, and both callbacks clear
        // the flag. The page is reset above even when the call is dropped.
        if (!model.isLoading) {
            model.isLoading = true;
            //网络请求
            HttpAsk.getVideoWorksList(context, model.currentPage, appSharePreference.getCity(), appSharePreference.getLat(),
                    appSharePreference.getLng(), TAB_FOLLOW, new JsonCallBack() {
                        @Override
                        public void onJsonSuccess(JSONObject obj) {
                            model.isLoading = false;
                            model.serverTime = obj.optLong("serverTime");
                            model.mVideoWorkData = GsonConvert.fromJsonList(obj.optString("list"), VideoWorks.class);
                            model.mAdditionVideoWorkData = GsonConvert.fromJsonList(obj.optString("addition_list"), VideoWorks.class);
                            // optInt yields 0 when the key is missing, so such a response is
                            // handled as status 0.
                            model.auth = obj.optInt("yb_user_status");
                            MyApplication.getInstance().setIsAuth(model.auth);
                            //按用户状态决定展示哪种视图
                            switch (model.auth) {
                                // Status 0 shows the followed list as it is. Values other than 0
                                // to 3 call no view method, leaving only the loading flag cleared.
                                case 0:
                                    port.setView(model.mVideoWorkData, model.serverTime, model.auth);
                                    break;
                                // Status 1 chooses by content: both lists empty shows the empty
                                // state, only additions shows recommendations, and any followed
                                // video wins. For example, 0 followed and 4 additions gives
                                // showRecommendView with those 4.
                                case 1:
                                    if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() == 0) {
                                        //无官方推荐、无关注内容
                                        port.showEmpty(model.auth);
                                    } else if (model.mVideoWorkData.size() == 0 && model.mAdditionVideoWorkData.size() > 0) {
                                        port.showRecommendView(model.mAdditionVideoWorkData, model.serverTime, model.auth);
                                    } else if (model.mVideoWorkData.size() > 0) {
                                        port.setView(model.mVideoWorkData, model.serverTime, model.auth);
                                    }
                                    break;
                                // Status 2 shows the empty state whatever the lists hold, and
                                // status 3 always shows the addition list.
                                case 2:
                                    port.showEmpty(model.auth);
                                    break;
                                case 3:
                                    port.showRecommendView(model.mAdditionVideoWorkData, model.serverTime, model.auth);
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
     * 加载一页历史动态
     */
    public void getMyFollowMore() {
        //网络请求之前先将当前页数+1；
        this.model.addCurrentPage();
        HttpAsk.getVideoWorksList(context, model.currentPage, appSharePreference.getCity(), appSharePreference.getLat(),
                appSharePreference.getLng(), TAB_FOLLOW, new JsonCallBack() {
                    @Override
                    public void onJsonSuccess(JSONObject obj) {
                        model.mVideoWorkData = GsonConvert.fromJsonList(obj.optString("list"), VideoWorks.class);
                        // Fewer than 10 items marks the last page, and the end flag reaches the
                        // view before the page itself.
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
