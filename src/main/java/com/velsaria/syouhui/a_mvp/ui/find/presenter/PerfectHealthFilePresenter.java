/*
 * Fetches the user's health-file data and shows it. initView starts the request, the user JSON
 * field is parsed into an AuthInfo kept in the model, and the port receives it. Errors reach the
 * view as the raw error string.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;

import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.PerfectHealthFileModel;
import com.velsaria.syouhui.bean.AuthInfo;

import org.json.JSONObject;

public class PerfectHealthFilePresenter {

    private Context mContext;
    private PerfectHealthFilePort port;

    private PerfectHealthFileModel model;


    public PerfectHealthFilePresenter(Context mContext, PerfectHealthFilePort port) {
        this.mContext = mContext;
        this.port = port;

        model = new PerfectHealthFileModel();
    }

    public void initView(){
        httpGetHealthFileInfo();
    }


    private void httpGetHealthFileInfo(){
        HttpAsk.getHealthFileInfo(mContext, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject info) {
                model.info = GsonConvert.fromJson(info.optString("user"),AuthInfo.class);
                port.setView(model.info);
            }

            @Override
            public void onJsonError(String error) {
                port.httpFail(error);
            }
        });
    }

    /**
     * Returns whatever model.info holds; in this class it is set only by the success callback.
     */
    public AuthInfo getInfo(){
        return model.info;
    }

}
