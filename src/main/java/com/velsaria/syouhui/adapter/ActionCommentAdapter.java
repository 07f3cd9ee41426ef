/*
 * Renders article comments in a list and lets the signed-in user delete their own. inflateContent
 * fills each row and attaches an OnDelCommentListener. A click reports onBegin(3), then posts a
 * delete request through the Volley queue. The response handler removes the comment from the
 * shared data list, redraws the list and reports onFinish with 1 on success or 0 on failure, each
 * time with the same code 3. The listener may be null, and every call checks it first.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ArticleComment;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 活动文章评论
 */
public class ActionCommentAdapter extends CommonAdapter<ArticleComment> {

    private OnAdapterOperateListener mListener;
    private List<ArticleComment> mList;

    public ActionCommentAdapter(Context context, List<ArticleComment> data,OnAdapterOperateListener listener) {
        super(context, data);
        mListener=listener;
        mList=data;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void inflateContent(ViewHolder holder, final int i, final ArticleComment info) {

        /**
         * 是否是回复评论
         */
        if (info.getComment_parent()==0){
            // A parent id of 0 marks a top-level comment, so both reply views are hidden. Any
            // other id shows them, with the replied-to user's name. Visibility is set in both
            // branches so a reused row does not keep the previous item's state.
            holder.setVisibility(R.id.item_reply, View.GONE);
            holder.setVisibility(R.id.item_original,View.GONE);
        }else {
            holder.setVisibility(R.id.item_reply,View.VISIBLE);
            holder.setVisibility(R.id.item_original,View.VISIBLE)
                    .setTextByString(R.id.item_original,info.getReplied_name());
        }

        holder.setTextByString(R.id.group_creator,info.getComment_user());
        holder.setTextByString(R.id.tv_compose_content,info.getComment_content());
        holder.setTextByString(R.id.tv_compose_time,info.getComment_time());

        ImageView mHead =(ImageView)holder.getView(R.id.iv_compose_head);
        ImageView mDel = (ImageView) holder.getView(R.id.iv_del_comment);

        /**
         * 评论人id是否是当前登陆用户id
         */
        if(info.getComment_user_id()==MyApplication.getInstance().getUserId()){
            // Only the comment's author gets the delete icon; the ids are compared with ==. The
            // else branch hides the icon again on reused rows.
            mDel.setVisibility(View.VISIBLE);
        }else{
            mDel.setVisibility(View.GONE);
        }



        // The avatar is requested at 300x300, with default_img passed as the fallback image.
        VolleyImageLoader.getInstance(mContext).showImage(mHead,info.getComment_user_avatar(),R.drawable.default_img,300,300);
        // A new listener is attached on every bind, so a click acts on the comment this row
        // currently shows.
        mDel.setOnClickListener(new OnDelCommentListener(i,info));

    }

    @Override
    public int setItemLayout(int i) {
        return R.layout.item_article_comment_view;
    }

    /**
     * 删除评论
     */
    private class OnDelCommentListener implements View.OnClickListener {
        int postions;
        private ArticleComment articleComments;

        public OnDelCommentListener(int postions,ArticleComment articleComment) {
            this.postions = postions;
            articleComments=articleComment;
        }

        @Override

        public void onClick(View v) {
            // onBegin is reported before the request is queued, so the caller can show progress
            // while the delete runs asynchronously.
            if(mListener!=null) mListener.onBegin(3);
            HttpDelCommentInfo(articleComments);

        }

        /**
         * 删除评论
         */
        private void HttpDelCommentInfo(final ArticleComment articleComments) {
            String url = "https://203.0.113.10:8693/v4/activities/delComment";
            // The body carries the session fields from MyApplication plus the comment id. Numeric
            // ids become strings by concatenation with an empty string.
            HashMap<String, String> params = new HashMap();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("user_id", "" + MyApplication.getInstance().getUserId());
            params.put("comment_id", ""+articleComments.getComment_id());


            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);

                    if (responseResult.isReqSuccess()) {
                        // List.remove(Object) finds the entry through equals on ArticleComment,
                        // not by the stored position. The list is redrawn before the listener
                        // hears of success.
                        mData.remove(articleComments);
                        notifyDataSetChanged();
                        if(mListener!=null)mListener.onFinish(1,3);
                    } else {
                        // A response that reports failure shows load_failed, while transport
                        // errors below show network_error; both report onFinish(0, 3).
                        Toast.makeText(mContext, R.string.load_failed, Toast.LENGTH_SHORT).show();
                        if(mListener!=null) mListener.onFinish(0,3);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    if(mListener!=null) mListener.onFinish(0,3);
                }
            });
            VolleyController.getInstance(mContext).addToQueue(request);
        }

    }
}
