/*
 * Binds video comments to list rows and handles the like and delete actions for each row.
 * inflateContent fills a row from one VideoComments item and attaches a like listener and a delete
 * listener that both hold that same item. A like tap changes the item's star flag and count at
 * once, refreshes the list, and posts the change. If the post fails, revertStarStatus undoes the
 * local change. A delete tap asks for confirmation, posts the delete, and removes the item from
 * mData only after the server reports success; both requests send the same session fields read
 * from MyApplication.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ParentComment;
import com.velsaria.syouhui.bean.VideoComments;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;

public class VideoCommentAdapter extends CommonAdapter<VideoComments> {
    /**
     * Used by every row to turn comment text into a SpannableString through SpannableStringTool;
     * it is built once from mContext in the constructor.
     */
    private EmotionsParser mParser;
    private String tag;
    private String url;
    public VideoCommentAdapter(Context context, List<VideoComments> data) {
        super(context, data);
        mParser = new EmotionsParser(mContext);
        this.tag = tag;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, so an id does not stay with a comment after an earlier
        // comment is removed from mData.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final VideoComments knowledgeComment) {
        SimpleDraweeView mAvater = (SimpleDraweeView) holder.getView(R.id.iv_avater);
        TextView mName = (TextView) holder.getView(R.id.tv_name);
        TextView mTimeAndReply = (TextView) holder.getView(R.id.tv_time_and_reply);
        TextView mContent = (TextView) holder.getView(R.id.tv_comment_content);
        mName.setText(knowledgeComment.getComment_user());
        mAvater.setImageURI(knowledgeComment.getComment_user_avatar_thumb());

        holder.setTextByString(R.id.tv_like, String.valueOf(knowledgeComment.getStar_num()));
        LinearLayout layoutLike = (LinearLayout) holder.getView(R.id.layout_like);
        final ImageView likeImg = (ImageView) holder.getView(R.id.iv_like);
        final ImageView mDelComment = (ImageView)holder.getView(R.id.iv_del);

        // The delete icon shows only when the comment's author id equals the signed-in user id.
        // Row views are reused, so both branches must set visibility.
        if (knowledgeComment.getComment_user_id()==MyApplication.getInstance().getUserId()){
            mDelComment.setVisibility(View.VISIBLE);
        }else {
            mDelComment.setVisibility(View.GONE);
        }

        knowledgeComment.getIs_star();
        // Is_star 0 gets the unlike drawable and 1 the like drawable; any other value leaves
        // whatever icon the reused view last had.
        if (knowledgeComment.getIs_star()==0){
            likeImg.setImageResource(R.drawable.knowledge_unlike);
        }else if (knowledgeComment.getIs_star()==1){
            likeImg.setImageResource(R.drawable.knowledge_like);
        }
        // Listeners are created on every bind so each one captures this position's item, not the
        // item that first used the view.
        layoutLike.setOnClickListener(new likeOnClickListenner(knowledgeComment,likeImg));

        mDelComment.setOnClickListener(new DelCommentListenner(knowledgeComment));

        //knowledgeComment.getComment_time() 服务器的时间戳精确到秒
        long time = knowledgeComment.getComment_time() * 1000L;
        // The L suffix keeps the seconds-to-milliseconds product in long arithmetic, e.g.
        // 1,600,000,000 s becomes 1,600,000,000,000 ms before formatting. The reply count follows
        // after a vertical bar.
        mTimeAndReply.setText(TimeUtils.parseTimeMillis(time, TimeUtils.mreducePattern) + " | " + knowledgeComment.getComment_num() + "条回复");

        //处理父评论与子评论
        ParentComment comment = knowledgeComment.getParentComment();
        // A top-level comment shows only its own text.
        if (comment == null) {
            SpannableString content = SpannableStringTool.parseStatusString(knowledgeComment.getComment_content(), mContext, mParser);
            mContent.setText(content);
        } else {
            String content = "回复" + comment.getComment_user() + ":" + knowledgeComment.getComment_content();
            SpannableString contents = SpannableStringTool.parseStatusString(content, mContext, mParser);
            // If the parent comment belongs to the signed-in user, the row reads 回复, the parent
            // author, a colon and this comment's text. Otherwise the parent's text is quoted after
            // this one.
            if (comment.getComment_user_id() == MyApplication.getInstance().getUserId()) {
                mContent.setText(contents);
            } else {
                // Example: a reply "ok" to user A's "hi" renders as ok//@A:hi.
                String content_two = knowledgeComment.getComment_content() + "//@" + comment.getComment_user() + ":" + comment.getComment_content();
                SpannableString contents_two = SpannableStringTool.parseStatusString(content_two, mContext, mParser);
                mContent.setText(contents_two);
            }
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_knowledge_comment_view;
    }

    /**
     * Toggles the like optimistically: the model and icon change before the request, and
     * httpPutStarStatus is passed type 1 for a like and 2 for an unlike so a failure can be
     * reversed.
     */
    private class likeOnClickListenner implements View.OnClickListener{
        private VideoComments knowledgeComment;
        private ImageView likeImg;
        public likeOnClickListenner(VideoComments knowledgeComment,ImageView likeImg){
            this.knowledgeComment = knowledgeComment;
            this.likeImg = likeImg;
        }
        @Override
        public void onClick(View view) {
            // When isLogin returns false, the item is left unchanged here.
            if(AuthLogin.getInstance().isLogin(mContext)){
                if (knowledgeComment.getIs_star()==0){
                    likeImg.setImageResource(R.drawable.knowledge_like);
                    // Example: an unliked comment with 5 stars becomes liked with 6, and
                    // notifyDataSetChanged then rebinds the rows from the updated item.
                    knowledgeComment.setIs_star(1);
                    knowledgeComment.setStar_num(knowledgeComment.getStar_num()+1);
                    notifyDataSetChanged();
                    httpPutStarStatus(knowledgeComment,1);
                }else {
                    likeImg.setImageResource(R.drawable.knowledge_unlike);
                    knowledgeComment.setIs_star(0);
                    knowledgeComment.setStar_num(knowledgeComment.getStar_num()-1);
                    notifyDataSetChanged();
                    httpPutStarStatus(knowledgeComment,2);
                }
            }
        }
    }

    /**
     * Asks for confirmation in a dialog before deleting. The author check is repeated at click
     * time, and the negative button only dismisses the dialog.
     */
    private class DelCommentListenner implements View.OnClickListener{
        private VideoComments knowledgeComment;
        public DelCommentListenner(VideoComments knowledgeComment){
            this.knowledgeComment = knowledgeComment;
        }
        @Override
        public void onClick(View view) {
            if (knowledgeComment.getComment_user_id()==MyApplication.getInstance().getUserId()){
                new AlertDialog.Builder(mContext)
                        .setTitle("是否删除评论?")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item is not removed here; removal waits for the success
                                // callback in httpDelComment.
                                httpDelComment(knowledgeComment);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }

        }
    }

    /**
     * 点赞
     * @param knowledgeComment
     * @param type          1：点赞   2：取消点赞
     */
    private void revertStarStatus(VideoComments knowledgeComment,int type){
        // Reverses the local change for the given type: type 1 (a like) clears the flag and
        // subtracts one, and type 2 sets the flag and adds one. Example: a failed like that raised
        // the count from 5 to 6 puts it back to 5.
        if (type==1){
            knowledgeComment.setIs_star(0);
            knowledgeComment.setStar_num(knowledgeComment.getStar_num()-1);
        }else {
            knowledgeComment.setIs_star(1);
            knowledgeComment.setStar_num(knowledgeComment.getStar_num()+1);
        }
        notifyDataSetChanged();
    }

    /**
     * Posts the like state for one comment along with the session fields and the type. A reply
     * whose isReqSuccess is false, or a Volley error, reverts the optimistic change and shows a
     * toast; on success the local change stays as it is.
     */
    private void httpPutStarStatus(final VideoComments knowledgeComment,final int type){
        String url="https://api.service.example:8080/v1/shipin/setCommentStar";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(knowledgeComment.getComment_id()));
        params.put("type",String.valueOf(type));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()){
                    responseResult.getData();
                }else {
                    revertStarStatus(knowledgeComment,type);
                    Toast.makeText(mContext, mContext.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                revertStarStatus(knowledgeComment,type);
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // Nothing is sent until the request joins the shared Volley queue, and the callbacks run
        // later when the response or error arrives.
        VolleyController.getInstance(mContext).addToQueue(request);

    }

    /**
     * 删除评论
     * @param knowledgeComment
     */
    private void httpDelComment(final VideoComments knowledgeComment){
        String url="https://api.service.example:8080/v1/shipin/deleteComment";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(knowledgeComment.getComment_id()));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // Success removes the item from mData and refreshes the list. A failed reply or a
                // network error leaves the list as it was and only shows a toast.
                if (responseResult.isReqSuccess()){
                    mData.remove(knowledgeComment);
                    notifyDataSetChanged();
                }else {
                    Toast.makeText(mContext, mContext.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);

    }

}
