/*
 * Shows the comments under an article: avatar, name, emoticon-parsed content, time, reply count
 * and star count, plus a delete icon only on the current user's own comments. Starring is
 * optimistic. The click flips the local state and refreshes first, then httpPutStarStatus posts
 * the change, and revertStar undoes it if the server rejects it or the request fails. Deleting
 * works the other way round: a confirmation dialog leads to httpDelComment, and the comment leaves
 * mData only after the server reports success. Both requests carry the app token, user id and
 * session id taken from MyApplication.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.KLArticleComment;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 柯林园地评论列表
 */
public class KLCommentAdapter extends CommonAdapter<KLArticleComment> {
    /**
     * Built once from the adapter's context and shared by every row when turning comment text into
     * emoticon spans.
     */
    private EmotionsParser mParser;

    public KLCommentAdapter(Context context, List<KLArticleComment> commentList) {
        super(context, commentList);
        mParser = new EmotionsParser(mContext);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final KLArticleComment klArticleComment) {
        CircleImageView headView = holder.getView(R.id.item_head);
        // Without a thumbnail the default avatar is set explicitly, so a reused row does not keep
        // the previous commenter's picture.
        if (!TextUtils.isEmpty(klArticleComment.getUserAvatarThumb())){
            VolleyImageLoader.getInstance(mContext).showImage(headView,klArticleComment.getUserAvatarThumb(),R.drawable.default_avatar,100,100);
        }else{
            headView.setImageResource(R.drawable.default_avatar);
        }
        holder.setTextByString(R.id.item_name,klArticleComment.getUserName());
        TextView mContentView = holder.getView(R.id.item_content);
        SpannableString spannableString= SpannableStringTool.parseStatusString(klArticleComment.getCommentContent(),mContext,mParser);
        mContentView.setText(spannableString);
        // Comment time is stored in seconds and converted to milliseconds as a long before
        // formatting.
        long commentTime = klArticleComment.getCommentTime()*1000L;
        holder.setTextByString(R.id.item_time,TimeUtils.parseTimeMillis(commentTime,TimeUtils.mreducePattern));
        ImageView mDelView = holder.getView(R.id.iv_del);
        //是自己发布的评论
        if (klArticleComment.getUserId()==MyApplication.getInstance().getUserId()){
           mDelView.setVisibility(View.VISIBLE);
        }else{
            //不是自己的评论隐藏掉
            mDelView.setVisibility(View.GONE);
        }

        TextView mCountView = holder.getView(R.id.item_comment_count);

        // Zero replies shows the plain word for reply; otherwise the count fills the template, so
        // 3 becomes "3条回复".
        if(klArticleComment.getCommentCount()==0){
            mCountView.setText("回复");
        }else{
            mCountView.setText(String.format("%s条回复",klArticleComment.getCommentCount()));
        }

        TextView mStarView = holder.getView(R.id.item_star);

        mStarView.setText(String.valueOf(klArticleComment.getStarCount()));
        if (klArticleComment.getIsStar()==1){//已点赞
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_posts_star);
            assert drawable != null;
            // setCompoundDrawables draws nothing without bounds, so each drawable first gets its
            // minimum width and height as bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mStarView.setCompoundDrawables(drawable, null, null, null);
        }else{
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_posts_not_star);
            assert drawable != null;
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mStarView.setCompoundDrawables(drawable, null, null, null);
        }
        // New listeners are attached on every bind so they act on the comment this reused row
        // currently shows.
        mStarView.setOnClickListener(new likeOnClickListenner(klArticleComment));

        mDelView.setOnClickListener(new DelCommentListener(klArticleComment));
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift after a deletion.
        return position;
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_kl_comment;
    }

    /**
     * Toggles the star on one comment, but only for a logged-in user; otherwise the click does
     * nothing here.
     */
    private class likeOnClickListenner implements View.OnClickListener{
        private KLArticleComment klArticleComment;
        public likeOnClickListenner(KLArticleComment klArticleComment){
            this.klArticleComment = klArticleComment;
        }

        @Override
        public void onClick(View view) {

            if(AuthLogin.getInstance().isLogin(mContext)){
                // The local model changes before the request is sent, so the icon and count update
                // at once. Type 1 stars and type 2 unstars, and a later failure calls revertStar
                // with the same type.
                if(klArticleComment.getIsStar()==0){//没有点赞
                    klArticleComment.setIsStar(1);
                    klArticleComment.setStarCount(klArticleComment.getStarCount()+1);
                    notifyDataSetChanged();
                    httpPutStarStatus(klArticleComment, 1);
                }else{//已经点赞
                    klArticleComment.setIsStar(0);
                    klArticleComment.setStarCount(klArticleComment.getStarCount() - 1);
                    notifyDataSetChanged();
                    httpPutStarStatus(klArticleComment, 2);
                }
            }
        }
    }

    /**
     * 对评论点赞（type 1）或取消点赞（type 2）
     */
    private void httpPutStarStatus(final KLArticleComment klArticleComment,final int type){
        String url = "https://203.0.113.1:8693/v9/repository/setCommentStar";
        HashMap<String,String> params = new HashMap<>();
        params.put("sign", "APP_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(klArticleComment.getCommentId()));
        params.put("type", String.valueOf(type));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    responseResult.getData();
                }else{
                    revertStar(klArticleComment, type);
                    Toast.makeText(mContext,mContext.getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                revertStar(klArticleComment, type);
                Toast.makeText(mContext,mContext.getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);

    }

    /**
     * Applies the inverse of the click that sent type. After a failed star (1) the comment is
     * unstarred and the count drops by one; otherwise it is re-starred and the count rises by one.
     * Example: with 4 stars, a tap makes 5 with type 1, and a failure brings it back to 4.
     */
    private void revertStar(KLArticleComment klArticleComment, int type){
        if (type == 1){
            klArticleComment.setIsStar(0);
            klArticleComment.setStarCount(klArticleComment.getStarCount() - 1);
        }else{
            klArticleComment.setIsStar(1);
            klArticleComment.setStarCount(klArticleComment.getStarCount() + 1);
        }
        // Redraws the row so it shows the restored icon and number.
        notifyDataSetChanged();
    }
    /**
     * 小回复列表删除一条评论
     */
    private class DelCommentListener implements View.OnClickListener{
        private KLArticleComment klArticleComment;
        public DelCommentListener(KLArticleComment klArticleComment){
            this.klArticleComment = klArticleComment;
        }

        @Override
        public void onClick(View view) {
            // Ownership is checked again at click time, so a listener on someone else's comment
            // opens no dialog.
            if (klArticleComment.getUserId()== MyApplication.getInstance().getUserId()){
                new AlertDialog.Builder(mContext).setTitle("是否删除评论?")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                               // Only the positive button sends the delete request; the negative
                               // button or cancelling just closes the dialog.
                               httpDelComment(klArticleComment);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create().show();

            }

        }
    }

    /**
     * 删除一条评论
     */
    private void httpDelComment(final KLArticleComment klArticleComment){
        // Unlike starring, nothing changes locally until the server answers, so no rollback is
        // needed.
        String url = "https://203.0.113.1:8693/v9/repository/deleteArticleComment";

        HashMap<String,String> params = new HashMap<>();
        params.put("sign", "APP_SIGN_PLACEHOLDER");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(klArticleComment.getCommentId()));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    // The comment is removed and the list refreshed only on success; a rejected or
                    // failed request leaves it in place and shows a toast.
                    mData.remove(klArticleComment);
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext,mContext.getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext,mContext.getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);

    }
}
