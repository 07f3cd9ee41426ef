/*
 * Shows an article's comments and lets the signed-in user delete their own. A reply marker and the
 * replied-to name are shown only for comments whose parent is non-zero. Each row also shows the
 * commenter, text, time and a 300 by 300 avatar. The delete icon, visible only on the user's own
 * comments, calls onBegin, posts a delete for that comment id, removes the item from mData on
 * success and reports the outcome through onFinish.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：文章评论的Adapter
 */

public class ArticleCommentAdapter extends CommonAdapter<ArticleComment>{
    /**
     * Receives onBegin before each delete and onFinish after it. onBegin is called without a null
     * check, so deleting needs a non-null listener.
     */
    private OnAdapterOperateListener mListener;
    private List<ArticleComment> mList=null;
    public ArticleCommentAdapter(Context context, List<ArticleComment> data,OnAdapterOperateListener listener) {
        super(context, data);
        mListener=listener;
        mList=data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ArticleComment articleComment) {
        // A parent of 0 hides both reply views; any other value shows them and puts the replied-to
        // name in item_original. Both branches set visibility because views can be reused.
        if(articleComment.getComment_parent()==0){
            holder.setVisibility(R.id.item_reply, View.GONE);
            holder.setVisibility(R.id.item_original, View.GONE);
        }else{
            holder.setVisibility(R.id.item_reply, View.VISIBLE);
            holder.setVisibility(R.id.item_original,View.VISIBLE).setTextByString(R.id.item_original,articleComment.getReplied_name());
        }
        holder.setTextByString(R.id.group_creator,articleComment.getComment_user());
        holder.setTextByString(R.id.tv_compose_content, articleComment.getComment_content());
        holder.setTextByString(R.id.tv_compose_time, articleComment.getComment_time());

        ImageView mHead=(ImageView)holder.getView(R.id.iv_compose_head);
        ImageView mDel=(ImageView)holder.getView(R.id.iv_del_comment);
        // The delete icon shows only when the comment's user id equals the current user id from
        // MyApplication.
        if(articleComment.getComment_user_id()==MyApplication.getInstance().getUserId()){
            mDel.setVisibility(View.VISIBLE);
        }else {
            mDel.setVisibility(View.GONE);
        }
        VolleyImageLoader.getInstance(mContext).showImage(mHead,articleComment.getComment_user_avatar(), R.drawable.default_img,300,300);
        // A fresh listener on every bind ties the icon to this row's comment object.
        mDel.setOnClickListener(new OnDelCommentListener(position,articleComment));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_article_comment_view;
    }

    private class OnDelCommentListener implements View.OnClickListener{
        int postions;
        private ArticleComment articleComments;
        public OnDelCommentListener(int position,ArticleComment articleComment) {
            postions=position;
            articleComments=articleComment;
        }

        @Override
        public void onClick(View v) {
            // Operation code 3 is passed to onBegin and to both onFinish calls, so the listener
            // can pair them.
            mListener.onBegin(3);
            HttpDelCommentInfo(articleComments);
        }

        private void HttpDelCommentInfo(final ArticleComment articleComments) {
            String url ="https://203.0.113.10:8693/v9/article/delComment";
            HashMap<String, String> params = new HashMap<>();
            params.put("sign", "YOUR_API_SIGN");
            params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
            params.put("sess_id", MyApplication.getInstance().getSeesId());
            params.put("user_id",""+MyApplication.getInstance().getUserId());
            params.put("comment_id",""+articleComments.getComment_id());

            VolleyRequest request=new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult result=new ResponseResult(response);
                    if(result.isReqSuccess()){
                        JSONObject object=result.getData();
                        int num=-1;
                        try {
                            // If "num" is missing or not an int, the exception is logged and num
                            // stays -1, which is still reported as a success.
                            num=object.getInt("num");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Removal matches the comment object with equals rather than using the
                        // captured position, so the right row goes even if earlier rows were
                        // removed in the meantime.
                        mData.remove(articleComments);
                        notifyDataSetChanged();
                        // A success reports 1, code 3 and num; a failed result or a network error
                        // reports 0, 3 and -1.
                        if(mListener!=null)
                            mListener.onFinish(1,3,num);
                    }else{
                        Toast.makeText(mContext,R.string.load_failed,Toast.LENGTH_SHORT).show();
                        if(mListener!=null)
                            mListener.onFinish(0,3,-1);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(mContext,R.string.network_error,Toast.LENGTH_SHORT).show();
                    if(mListener!=null)
                        mListener.onFinish(0,3,-1);
                }
            });
            VolleyController.getInstance(mContext).addToQueue(request);
        }
    }
}
