/*
 * Loads one short video's details and first comments, and sends the user's actions on it to the
 * server: collect, follow, like, comment, load more comments and delete. It updates the view
 * through ShortVideoPort. The ShortVideoModel held here is the shared state. initView fills it
 * from the bundle and then fetches the video. setId can change the video id that later requests
 * send. Every request is asynchronous, and its result arrives later in a callback that calls one
 * port method. Collect, follow, like and comment report only success to the port.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;
import com.velsaria.syouhui.a_mvp.network.callback.JsonCallBack;
import com.velsaria.syouhui.a_mvp.ui.HttpAsk;
import com.velsaria.syouhui.a_mvp.ui.find.model.ShortVideoModel;
import com.velsaria.syouhui.bean.VideoComment;
import com.velsaria.syouhui.bean.VideoInfo;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoDetailPresenter {

    /**
     * Holds videoId, the comment page counter, the loaded VideoInfo and the current comment list,
     * which every request below reads or writes.
     */
    private ShortVideoModel model;
    private Context context;
    private ShortVideoPort port;

    public ShortVideoDetailPresenter(Context context, ShortVideoPort port) {
        this.model = new ShortVideoModel();
        this.context = context;
        this.port = port;
    }

    /**
     * initData must run first, because the fetch reads model.videoId.
     */
    public void initView(Bundle bundle) {
        model.initData(bundle);
        httpGetVideoWorkData();
    }

    /**
     * Posts the session fields with shipin_id. Code 0 stores data.shipin and data.comment in the
     * model and passes both to setView. Code 170001 shows the lost view. Any other code is
     * ignored, and a JSON parse error only prints a stack trace.
     */
    private void httpGetVideoWorkData() {
        String url = "https://api.videoapp.example:8080/v1/shipin/shiPingInfo";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", MyApplication.getInstance().getAppToken());
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("shipin_id", String.valueOf(model.videoId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        model.videoInfo = GsonConvert.fromJson(data.optString("shipin"), VideoInfo.class);
                        model.mData = GsonConvert.fromJsonList(data.optString("comment"), VideoComment.class);
                        port.setView(model.videoInfo, model.mData);
                    } else if (code == 170001) {
                        String msg = jsonObject.optJSONObject("data").optString("msg");
                        port.showLostView(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport-level failures, not server error codes, end up here with Volley's
                // message.
                port.httpFail(error.getMessage());
            }
        });
        VolleyController.getInstance(context).addToQueue(post);
    }

    public VideoInfo getVideoInfo() {
        return model.videoInfo;
    }

    /**
     * On success the view gets back the same collectionStatus that was sent, not a value read from
     * the reply.
     */
    public void httpPostCollect(final int collectionStatus) {
        HttpAsk.postCollection(context, collectionStatus, model.videoId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                port.changeCollectView(collectionStatus);
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });

    }

    public void httpFollow(int friendId) {
        HttpAsk.httpFollowAuthor(context, friendId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                port.changeFollowView();
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });
    }

    public void httpPostStar(int likeStatus) {
        HttpAsk.httpPostLikeStatus(context, likeStatus, model.videoId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                port.onLikeSuccess();
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });
    }

    /**
     * Uses the shipin_id argument rather than model.videoId. The reply's data object is parsed as
     * the new VideoComment and inserted into the list.
     */
    public void httpPostComment(String text, int shipin_id) {
        HttpAsk.httpPostCommentContent(context, text, shipin_id, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                VideoComment comment = GsonConvert.fromJson(data.toString(), VideoComment.class);
                port.insertItemToRecycleView(comment);
            }

            @Override
            public void onJsonError(String errorMsg) {

            }
        });
    }

    /**
     * The page is raised before the request, so the request asks for the next page. On error it is
     * lowered again, so a retry asks for the same page. For example, page 1 requests 2, and a
     * failure returns it to 1.
     */
    public void httpLoadMoreCommentList() {
        model.page++;
        HttpAsk.httpLoadMoreCommentList(context, model.videoId, model.page, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                // Replaces mData with only this page, so getCommentList returns the latest page
                // rather than all loaded comments.
                model.mData = GsonConvert.fromJsonList(data.optString("list"), VideoComment.class);
                // Fewer than 10 items is treated as the last page. For example, 7 items show the
                // end message, and loadComplete still receives those 7.
                if (model.mData.size() < 10) {
                    port.isFallLoadComplete("-- 没有更多数据了 --");
                }
                port.loadComplete(model.mData);
            }

            @Override
            public void onJsonError(String errorMsg) {
                model.page--;
                port.loadFail();
            }
        });
    }

    public List<VideoComment> getCommentList() {
        return model.mData;
    }

    /**
     * Changes the video id used by every later request, including delete and load more.
     */
    public void setId(int id){
        model.videoId = id;
    }

    public void httpPostDelWork() {
        HttpAsk.httpDelWorks(context, model.videoId, new JsonCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                port.delWorks();
            }

            @Override
            public void onJsonError(String errorMsg) {
                port.delError();
            }
        });
    }
}
