/*
 * Lists the video works of one user, identified by model.look_id, one page at a time. initView
 * hands the bundle to the model before the first request reads look_id. httpGetFiendVideoWorksData
 * loads page 1 under the isLoading guard and shows the list or an empty state.
 * GetFiendVideoWorksDataMore advances the page, sends an end-of-list message for short pages and
 * steps back on error. It can also open the short-video recording screen.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.FriendWorksModel;
import com.velsaria.syouhui.a_mvp.ui.find.record.ShortVideoRecordActivity;
import com.velsaria.syouhui.bean.VideoWorks;

import org.json.JSONObject;

public class FriendWorksPresenter {
    private FriendWorksModel model;
    private FriendWorksPort port;
    private Context context;

    public FriendWorksPresenter(FriendWorksPort port, Context context) {
        this.model = new FriendWorksModel();
        this.port = port;
        this.context = context;
    }

    /**
     * 初始化数据
     */
    public void initView(Bundle bundle) {
        this.model.initData(bundle);
        httpGetFiendVideoWorksData();
    }

    /**
     * 网络请求，加载好友作品
     */
    public void httpGetFiendVideoWorksData() {
        //先初始化当前页为1
        model.currentPage = 1;
        // Drops a call while a first-page request is pending; both callbacks clear the flag.
        if (!model.isLoading) {
            //网络请求
            model.isLoading = true;
            HttpAsk.getFrindVideoWorksList(context, model.currentPage, model.look_id, new JsonCallBack() {
                @Override
                public void onJsonSuccess(JSONObject obj) {
                    model.isLoading = false;
                    model.mVideoWorkData = GsonConvert.fromJsonList(obj.optString("list"), VideoWorks.class);
                    // An empty first page shows the empty state instead of an empty list.
                    if (0 == model.mVideoWorkData.size()) {

                        port.showEmpty();
                    } else {
                        port.setView(model.mVideoWorkData);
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
    public void GetFiendVideoWorksDataMore() {

        //网络请求之前先将当前页数+1；
        this.model.addCurrentPage();
        HttpAsk.getFrindVideoWorksList(context, model.currentPage, model.look_id, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject obj) {
                model.mVideoWorkData = GsonConvert.fromJsonList(obj.optString("list"), VideoWorks.class);
                // Fewer than 10 items marks the last page, and this is reported before the page is
                // handed over.
                if (model.mVideoWorkData.size() < 10) {
                    port.isFallLoadComplete("-- 没有更多数据了 --");
                }
                port.loadComplete(model.mVideoWorkData);
            }

            @Override
            public void onJsonError(String error) {
                // Steps the page back so that a retry requests the same one.
                model.currentPage--;
                port.loadFail();
            }
        });
    }

    /**
     * Counts only the latest page, since each load replaces mVideoWorkData. A 10-item first page
     * followed by a 3-item second page gives 3.
     */
    public int getData() {
        return this.model.mVideoWorkData.size();
    }

    /**
     * 跳转短视频录制界面
     */
    public void openRecordVideoActivity() {
        Intent intent = new Intent(context, ShortVideoRecordActivity.class);
        context.startActivity(intent);
    }

    public int getLookId() {
        return model.look_id;
    }
}
