/*
 * Sends and reads order reviews over HTTP and reports each outcome through a port. It holds no
 * state beyond the context and port, so each call is independent. Every failure path forwards the
 * server's error message to httpFaild unchanged.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.presenter;

import android.content.Context;

import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;

import galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCommentPresenter {

    private OrderCommentPort orderCommentPort;

    private Context mContext;

    public OrderCommentPresenter(Context context, OrderCommentPort orderCommentPort) {
        this.mContext= context;
        this.orderCommentPort = orderCommentPort;
    }

    /*提交评论、图片或文字*/
    public void postInfo(String order_number ,float rating ,String content ,String groudId) {
        HttpAsk.postOrderComment(mContext,order_number,rating,content,groudId,new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // optBoolean gives false when result is missing or not a boolean, so the view
                // cannot tell that apart from an explicit false.
                orderCommentPort.httpSuccess(data.optBoolean("result"));
            }

            @Override
            public void onJsonError(String errorMsg) {
                orderCommentPort.httpFaild(errorMsg);
            }
        });
    }
    /*获取评论信息*/
    public void getCommentInfo(String order_number) {
        HttpAsk.getCommentInfo(mContext,order_number,new JsonCallBack(){

            @Override
            public void onJsonSuccess(JSONObject data) {
                List<PhotoInfo> mlist = new ArrayList<>();
                // The rating is read from the comment field; optInt returns 0 if it is absent.
                int rating = data.optInt("comment");
                String content = data.optString("content");
                JSONArray array = data.optJSONArray("image");
                // optJSONArray returns null when image is missing or not an array; the null check
                // in the loop condition then leaves the photo list empty.
                for (int i=0 ; array != null && i < array.length() ; i++){
                    // Adding at index i to a list that already holds i items appends, so photos
                    // keep the server's order; only the path string comes from the response.
                    mlist.add(i,new PhotoInfo(-7,array.optString(i),0,0));
                }
                orderCommentPort.httpGetCommentSuccess(rating,content,mlist);
            }

            @Override
            public void onJsonError(String errorMsg) {
                orderCommentPort.httpFaild(errorMsg);
            }
        });
    }


    /*发送商家的指数*/
    public void postMerchantInfoComment(int service_id, int service_type ,int sorce, String content , String remark) {
        HttpAsk.postMerchantInfoComment(mContext,service_id, service_type, sorce,content,remark,new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                orderCommentPort.httpMerchantCommentSuccess(data.toString());
            }

            @Override
            public void onJsonError(String errorMsg) {
                orderCommentPort.httpFaild(errorMsg);
            }
        });
    }



}
