/*
 * Fetches a paged comment list for the service described by the launching bundle. refreshDataInfo
 * loads page 1 with its header, and loadMoreDataInfo fetches the next page. onErrorLoad retries
 * the refresh one at a time through the model's isLoading flag. A page with fewer than 10 comments
 * is reported as the last.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.CommentListModel;

import org.json.JSONObject;

/**
 * 评论列表
 */

public class CommentListPresenter {
    public Context context;
    public CommentListPort port;
    public CommentListModel model;

    public CommentListPresenter(Context context, CommentListPort port) {
        this.context = context;
        this.port = port;
        model = new CommentListModel();
    }

    /**
     * Without a bundle the screen is told to close and no request is sent.
     */
    public void initView(Bundle bundle){
        if(bundle == null){
            port.isBundleNull("数据有误,即将退出界面！");
            return;
        }else{
            model.initData(bundle);
        }
        refreshDataInfo();
    }
    //刷新
    public void refreshDataInfo(){
        model.currentPage = 1;
        HttpAsk.getComboCommentList(context, model.actionType, model.comboId,model.serviceId,
                model.serviceType,model.currentPage,new JsonCallBack() {
                    @Override
                    public void onJsonSuccess(JSONObject data) {
                        // Both callbacks clear isLoading, so onErrorLoad can retry again after
                        // this response.
                        model.isLoading = false;
                        // The whole response parses into one object carrying the header and the
                        // first page.
                        ComboComment comboComment = GsonConvert.fromJson(data.toString(),ComboComment.class);
                        model.header = comboComment.header;
                        model.commentList = comboComment.commentList;
                        port.setView(model.header,model.commentList);
                        if (model.commentList.size() < 10)
                            port.isFallLoadComplete("");
                    }

                    @Override
                    public void onJsonError(String errorMsg) {
                        model.isLoading = false;
                        port.httpFail(errorMsg);
                    }
                });
    }
    //加载更多
    public void loadMoreDataInfo(){
        // The page advances before the request and steps back on error.
        model.currentPage++;
        HttpAsk.getComboCommentList(context, model.actionType, model.comboId,model.serviceId,
                model.serviceType,model.currentPage,new JsonCallBack() {
                    @Override
                    public void onJsonSuccess(JSONObject data) {
                        // commentList is replaced by just this page rather than merged, and that
                        // page alone goes to loadComplete.
                        model.commentList = GsonConvert.fromJsonList(data.optString("body"), ComboComment.CommentItem.class);
                        port.loadComplete(model.commentList);
                        if(model.commentList.size() < 10)
                            port.isFallLoadComplete("");
                    }

                    @Override
                    public void onJsonError(String errorMsg) {
                        // Restores the page so the next load asks for the same page again; for
                        // example, 3 goes back to 2.
                        model.currentPage--;
                        port.loadFail();
                    }
                });
    }

    /**
     * isLoading is set here and cleared by refreshDataInfo's callbacks, so repeated taps while a
     * retry is pending send one request. The refresh started from initView does not set it.
     */
    public void onErrorLoad(){
        if(!model.isLoading){
            model.isLoading = true;
            refreshDataInfo();
        }
    }
}
