/*
 * Loads a doctor's detail by the id from the launching bundle, builds a department and post
 * subtitle, and reports failures with a type code and title. Later actions read the loaded model,
 * so openCommentActivity needs a successful load first. showMoreCombo hands over the model's
 * waiting combo list.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.CCommentListActivity;
import com.velsaria.syouhui.a_mvp.ui.find.model.DoctorsDetailModel;
import com.velsaria.syouhui.tool.UmengEventStatistics;

import org.json.JSONObject;

/**
 * 医生详情
 */

public class DoctorsDetailPresenter {
    public Context context;
    public DoctorsDetailPort port;
    public DoctorsDetailModel model;

    public DoctorsDetailPresenter(Context context, DoctorsDetailPort port) {
        this.context = context;
        this.port = port;
        model = new DoctorsDetailModel();
    }

    public void initView(Bundle bundle){
        model.initData(bundle);
        getDoctorInfo();
    }

    public void getDoctorInfo(){
        HttpAsk.getDoctorsInfo(context, model.doctorId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                model.packageData(data);
                // When both fields are set, the subtitle is "departments  |  posts", for example
                // "Surgery  |  Chief". Only departments gives it alone, and empty departments
                // gives posts as it is, which may itself be empty.
                String infoStr = "";
                if(!TextUtils.isEmpty(model.info.departments)){
                    if(TextUtils.isEmpty(model.info.posts)){
                        infoStr = model.info.departments;
                    }else{
                        infoStr = String.format("%s  |  %s",model.info.departments,model.info.posts);
                    }
                }else{
                    infoStr = model.info.posts;
                }
                port.setView(model.showList,model.info,infoStr);
            }

            @Override
            public void onJsonError(String errorMsg) {
                // The error text is read as an integer code. Code 150019 gives type 1, a fixed
                // message, and the doctor's name as title when info was loaded; other codes give
                // type -1 with the network error text.
                if(Integer.valueOf(errorMsg) == 150019){
                    port.httpFail("商家已下线",1,(model.info == null ? "专家详情" : model.info.name));
                }else{
                    port.httpFail(context.getString(R.string.network_error),-1,"专家详情");
                }
            }
        });
    }


    //查看更多项目
    public void showMoreCombo(int position){
        port.setMoreComboList(model.waitList,position);
    }
    //打开评论列表
    public void openCommentActivity(){
        Bundle bundle = new Bundle();
        // Passes action type 2, with the doctor's id and type as service_id and service_type.
        bundle.putInt("action_type", 2);
        bundle.putInt("service_id",model.info.doctorId);
        bundle.putInt("service_type",model.info.doctorType);
        Intent intent = new Intent(context, CCommentListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only success reaches the view; failures are ignored and the status stays as it was.
     */
    public void httpGetConversationStatus(int customId){
        HttpAsk.getConversationStatus(context, customId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                port.setConversationStatus();
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });
    }

    /**
     * Forwards the event type to the app's statistics helper with this context.
     */
    public void postUmengEvent(int type){
        UmengEventStatistics.eventStatistics(context,type);
    }

}
