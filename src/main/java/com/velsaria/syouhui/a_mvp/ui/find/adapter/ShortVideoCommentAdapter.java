/*
 * Binds each video comment to a list row and handles the row's three actions: starring, deleting
 * and opening the reply list. Starring is optimistic. The like listener flips is_star and star_num
 * on the shared VideoComment, redraws the list, then posts the change, and revertStarStatus undoes
 * it if the request fails. Deleting asks for confirmation and posts the delete. The item is
 * removed from mData and OnDelCommentListener is told only after the server reports success.
 * Tapping a row opens VideoCommentListActivity with the comment's ids and the row position.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.knowledge.VideoCommentListActivity;
import com.velsaria.syouhui.bean.VideoComment;
import com.velsaria.syouhui.bridge.OnDelCommentListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.TimeUtils;
import com.studio.jframework.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 短视频评论适配类
 */
public class ShortVideoCommentAdapter extends BaseQuickAdapter<VideoComment> {

    /**
     * Emoticon parser shared by every row when its content text is converted to a SpannableString.
     */
    private EmotionsParser mParser;
    /**
     * Receives subCommentCount() after each successful delete so the caller can lower its comment
     * total.
     */
    private OnDelCommentListener onDelCommentListener;

    public ShortVideoCommentAdapter(List<VideoComment> data,OnDelCommentListener onDelCommentListener) {
        super(R.layout.item_lv_kl_comment,data);
        mParser = new EmotionsParser(mContext);
        this.onDelCommentListener = onDelCommentListener;
    }

    /**
     * Called for each bound row. Rows are recycled, so both branches of every if set a value;
     * otherwise a reused row would keep the previous comment's avatar, delete icon or star icon.
     */
    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final VideoComment videoComment) {
        //头像
        CircleImageView headImage = baseViewHolder.getView(R.id.item_head);
        // A null or empty thumbnail URL skips the loader and sets the default avatar directly.
        // Otherwise the loader is given the default avatar resource and a 100 by 100 size.
        if (!TextUtils.isEmpty(videoComment.comment_user_avatar_thumb)) {
            VolleyImageLoader.getInstance(mContext).showImage(headImage, videoComment.comment_user_avatar_thumb, R.drawable.default_avatar,
                    100, 100);
        } else {
            headImage.setImageResource(R.drawable.default_avatar);
        }
        //名字
        TextView mName = baseViewHolder.getView(R.id.item_name);
        mName.setText(videoComment.comment_user);

        TextView mContent = baseViewHolder.getView(R.id.item_content);
        // The comment text goes through SpannableStringTool with the shared parser, so the view
        // receives a SpannableString rather than the raw text.
        SpannableString content = SpannableStringTool.parseStatusString(videoComment.comment_content, mContext, mParser);
        mContent.setText(content);

        // parseTimeMillis takes milliseconds, so comment_time is scaled by 1000 in long
        // arithmetic. For example, 1500000000 becomes 1500000000000, which is far beyond the int
        // maximum of 2147483647.
        long time = videoComment.comment_time * 1000L;

        TextView mTime = baseViewHolder.getView(R.id.item_time);
        mTime.setText(TimeUtils.parseTimeMillis(time, TimeUtils.mreducePattern));

        ImageView imageView = baseViewHolder.getView(R.id.iv_del);
        // The delete icon appears only when the comment's author id equals the logged-in user id.
        // It is hidden explicitly otherwise because the row may be reused.
        if (videoComment.comment_user_id == MyApplication.getInstance().getUserId()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView commentCountView = baseViewHolder.getView(R.id.item_comment_count);
        // Zero replies shows the plain reply label. Any other count is inserted into the formatted
        // label, so 3 produces the label with 3 in front.
        if (videoComment.comment_num == 0) {
            commentCountView.setText("回复");
        } else {
            commentCountView.setText(String.format("%s条回复", videoComment.comment_num));
        }

        TextView mStarView = baseViewHolder.getView(R.id.item_star);
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource id.
        mStarView.setText(String.valueOf(videoComment.star_num));
        // is_star 1 gets the starred icon and any other value the unstarred one.
        // setCompoundDrawables draws nothing without bounds, so each drawable is first sized to
        // its own minimum width and height.
        if (videoComment.is_star == 1) {
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ic_posts_star);
            assert drawableLeft != null;
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            mStarView.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ic_posts_not_star);
            assert drawableLeft != null;
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            mStarView.setCompoundDrawables(drawableLeft, null, null, null);
        }
        // Fresh listeners are attached on every bind, so each one captures the VideoComment
        // currently shown in this row.
        mStarView.setOnClickListener(new likeOnClickListenner(videoComment));
        imageView.setOnClickListener(new DelCommentListener(videoComment));

        View view = baseViewHolder.getConvertView();
        // The position is captured at bind time and passed to the reply screen.
        view.setOnClickListener(new onItemClickListener(baseViewHolder.getPosition(), videoComment));
    }

    /**
     * 评论点赞
     */
    private class likeOnClickListenner implements View.OnClickListener {

        private VideoComment videoComment;

        public likeOnClickListenner(VideoComment videoComment) {
            this.videoComment = videoComment;
        }

        @Override
        public void onClick(View view) {
            // Nothing happens unless AuthLogin reports a login. With is_star 0 the comment becomes
            // starred, the count goes up by one and type 1 is sent; any other value unstars it,
            // lowers the count and sends type 2. The list is redrawn before the request so the
            // change shows at once.
            if (AuthLogin.getInstance().isLogin(mContext)) {
                if (videoComment.is_star == 0) {
                    videoComment.is_star = 1;
                    videoComment.star_num += 1;
                    notifyDataSetChanged();
                    httpPutStarStatus(videoComment, 1);
                } else {
                    videoComment.is_star = 0;
                    videoComment.star_num -= 1;
                    notifyDataSetChanged();
                    httpPutStarStatus(videoComment, 2);
                }
            }
        }
    }

    /**
     * Reverses the optimistic change for the request type. Type 1 returns to unstarred with one
     * less, and any other type returns to starred with one more. For example, 5 starred becomes 6,
     * and a failure brings it back to 5.
     */
    private void revertStarStatus(VideoComment videoComment, int type) {
        if (type == 1) {
            videoComment.is_star = 0;
            videoComment.star_num -= 1;
        } else {
            videoComment.is_star = 1;
            videoComment.star_num += 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Posts a star change for one comment, with type 1 to star and 2 to unstar. The local model
     * was already changed, so both a non-success response and a network error call
     * revertStarStatus with the same type and show a toast.
     */
    private void httpPutStarStatus(final VideoComment videoComment, final int type) {
        String url = "https://api.service.example:8080/v1/shipin/setCommentStar";
        HashMap<String, String> params = new HashMap<>();
        // The same session fields from MyApplication are also sent by httpDelComment; this request
        // adds comment_id and type.
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(videoComment.comment_id));
        params.put("type", String.valueOf(type));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    responseResult.getData();
                } else {
                    revertStarStatus(videoComment, type);
                    Toast.makeText(mContext, mContext.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                revertStarStatus(videoComment, type);
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // Sending is asynchronous, so the optimistic change above is already visible before any
        // response arrives.
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    /**
     * 删除自己评论
     */
    private class DelCommentListener implements View.OnClickListener {

        private VideoComment videoComment;

        public DelCommentListener(VideoComment videoComment) {
            this.videoComment = videoComment;
        }

        @Override
        public void onClick(View view) {
            // Ownership is checked again at click time. Only the positive button sends the delete;
            // the negative button does nothing more.
            if (videoComment.comment_user_id == MyApplication.getInstance().getUserId()) {
                //自己评论
                new AlertDialog.Builder(mContext)
                        .setTitle("是否删除评论?")
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                httpDelComment(videoComment);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        }
    }

    /**
     * 删除评论网络请求
     */
    private void httpDelComment(final VideoComment videoComment) {
        // Unlike starring, nothing changes locally until the server reports success. A failure
        // therefore only shows a toast and needs no rollback.
        String url = "https://api.service.example:8080/v1/shipin/deleteComment";
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(videoComment.comment_id));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    // The comment is removed by object, the list is redrawn, and then the listener
                    // is told to lower the count by one.
                    mData.remove(videoComment);
                    notifyDataSetChanged();
                    //通知评论个数-1
                    onDelCommentListener.subCommentCount();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Opens the reply list for one comment. It passes comment_id, the video's shipin_id under the
     * article_id key, and the captured row position.
     */
    private class onItemClickListener implements View.OnClickListener {

        private VideoComment videoComment;
        private int position;

        public onItemClickListener(int position, VideoComment videoComment) {
            this.videoComment = videoComment;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, VideoCommentListActivity.class);
            intent.putExtra("comment_id", videoComment.comment_id);
            intent.putExtra("article_id", videoComment.shipin_id);
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        }
    }

}
