/*
 * Loads a video author's profile. initView fills the model from the bundle and then requests the
 * author's info for model.userId. The parsed VideoAuthorInfo is stored in the model and passed to
 * setView. On failure the error message goes to httpFail.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.VideoAuthorDetailModel;
import com.velsaria.syouhui.bean.VideoAuthorInfo;

import org.json.JSONObject;

public class VideoAuthorDetailPresenter {
    private VideoAuthorDetailModel model;
    private Context context;
    private VideoAuthorDetailPort port;

    public VideoAuthorDetailPresenter(Context context, VideoAuthorDetailPort port) {
        this.context = context;
        this.port = port;
        this.model = new VideoAuthorDetailModel();
    }

    /**
     * initData must run before the request, because the request reads model.userId.
     */
    public void initView(Bundle bundle) {
        model.initData(bundle);
        httpGetInfo();
    }

    private void httpGetInfo() {
        HttpAsk.getVieoAuthorInfo(context, model.userId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Kept in the model so that getVideoAuthorInfo can return it after loading.
                model.videoAuthorInfo = GsonConvert.fromJson(data.toString(), VideoAuthorInfo.class);
                port.setView(model.videoAuthorInfo);
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.httpFail(errorMsg);
            }
        });

    }

    public VideoAuthorInfo getVideoAuthorInfo() {
        return model.videoAuthorInfo;
    }
}
