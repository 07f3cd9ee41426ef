/*
 * Loads a paged list of fans and pushes each page to a view port. initView resets the model to
 * page one and makes the first request, guarded by the model's isLoading flag. getMyFansMore
 * advances the page and requests the next one. Each response's list field is parsed into FansItem
 * objects, stored on the model and passed on, while failures go to the port instead.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.personal.model.MyFansModel;
import com.velsaria.syouhui.bean.FansItem;

import org.json.JSONObject;

public class MyFansPresenter {

    private MyFansPort port;
    private MyFansModel model;
    private Context context;

    public MyFansPresenter(MyFansPort port, Context context) {
        model = new MyFansModel();
        this.port = port;
        this.context = context;
    }

    public void initView(){
        model.initData();
        model.currentPage = 1;
        httpGetMyFansData();
    }

    /*获取数据*/
    private void httpGetMyFansData() {
        // The flag stops a second first-page request while one is in flight; both callbacks clear
        // it so a later call can run.
        if (!model.isLoading) {
            model.isLoading = true;
            HttpAsk.getMyFansList(context, model.currentPage, new JsonCallBack() {
                @Override
                public void onJsonSuccess(JSONObject data) {
                    model.isLoading = false;
                    model.mData = GsonConvert.fromJsonList(data.optString("list"), FansItem.class);
                    port.setView(model.mData);
                }

                @Override
                public void onJsonError(String errorMsg) {
                    model.isLoading = false;
                    port.httpFail(context.getString(R.string.network_error));

                }
            });
        }
    }

    /*加载更多*/
    public void getMyFansMore() {
        model.addCurrentPage();
        HttpAsk.getMyFansList(context, model.currentPage, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                model.mData = GsonConvert.fromJsonList(data.optString("list"), FansItem.class);
                // A page with fewer than 10 items is taken as the last: for example, 7 items sends
                // the end-of-list message, then still delivers those 7 through loadComplete.
                if (model.mData.size() < 10) {
                    port.isFallLoadComplete("-- 没有更多数据了 --");
                }
                port.loadComplete(model.mData);
            }

            @Override
            public void onJsonError(String errorMsg) {
                // Undoes the page step taken before the request, so the next attempt asks for the
                // same page again.
                model.currentPage--;
                port.loadFail();
            }
        });

    }
}
