/*
 * Binds share comments into list rows and lets the user delete their own comments or star and
 * unstar any comment. A delete goes through a confirmation dialog and then a POST request, and the
 * row is removed only after the server reports success. A star toggle changes the row's data and
 * redraws it at once, before the request returns; revertStar undoes that change if the request
 * fails. Results and row clicks go to the OnPostsCallBack passed in by the host, and every handler
 * reads and writes the shared mData list.
 */
package com.velsaria.syouhui.adapter;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ShareComment;
import com.velsaria.syouhui.bridge.OnPostsCallBack;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.InstallIcon;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.studio.jframework.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareCommentAdapter extends BaseQuickAdapter<ShareComment>{
    /**
     * Host hooks: onItemClick for a row tap, onCommentRemoving when a delete starts, and
     * onCommentRemoved(true/false) when its request finishes.
     */
    private OnPostsCallBack onPostsCallBack;
    /**
     * Built once per adapter and reused on every bind to turn emotion markup in comment text into
     * spans.
     */
    private EmotionsParser mParser;


    public ShareCommentAdapter(List<ShareComment> data, OnPostsCallBack onPostsCallBack) {
        super(R.layout.item_lv_share_comment,data);
        this.onPostsCallBack = onPostsCallBack;
        mParser = new EmotionsParser(mContext);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final ShareComment shareComment) {
        SimpleDraweeView mView = baseViewHolder.getView(R.id.item_avatar);
        // The size suffix from ImageAdaptive is appended straight onto the stored avatar URL, with
        // no separator added.
        mView.setImageURI(String.format("%s%s",shareComment.cUserAvatar,ImageAdaptive.getInstance().avatarSize()));
        baseViewHolder.setText(R.id.item_name,shareComment.cUserName);
        SpannableString content = SpannableStringTool.parseStatusString(shareComment.commentContent,mContext,mParser);
        baseViewHolder.setText(R.id.item_content,content);
        // commentTime is in seconds, so it is scaled by 1000 to the milliseconds that
        // parseTimeMillis takes.
        String timeStr = TimeUtils.parseTimeMillis(shareComment.commentTime * 1000, TimeUtils.mreducePattern);
        baseViewHolder.setText(R.id.item_time,timeStr);
        // The reply count is shortened by SimplifyNumberUtlis first and then followed by the "条回复"
        // suffix.
        baseViewHolder.setText(R.id.item_comment_count,String.format("%s条回复",SimplifyNumberUtlis.intToString(shareComment.commentCount)));
        TextView item_star = baseViewHolder.getView(R.id.item_star);
        item_star.setText(SimplifyNumberUtlis.intToString(shareComment.starCount));
        // Only isStar == 1 draws the starred icon; any other value draws it unstarred.
        if (shareComment.isStar == 1){
            InstallIcon.setCommentStar(mContext,item_star,true);
        }else {
            InstallIcon.setCommentStar(mContext,item_star,false);
        }

        //判断是不是用户的评论
        ImageView delete = baseViewHolder.getView(R.id.item_delete);
        // Both branches are needed because rows are recycled: a view that showed a delete button
        // for one user's comment must hide it for the next comment.
        if (shareComment.isUser == 1){
            delete.setVisibility(View.VISIBLE);
        }else {
            delete.setVisibility(View.GONE);
        }

        TextView mPostTv = baseViewHolder.getView(R.id.item_post);
        TextView mHospitalTv = baseViewHolder.getView(R.id.item_hospital);

        // Only cUserType 1 shows post and hospital; every other type hides both so they take no
        // space.
        if (shareComment.cUserType == 1){
            mPostTv.setText(shareComment.cUserPost);
            mPostTv.setVisibility(View.VISIBLE);
            mHospitalTv.setText(shareComment.cUserHospital);
            mHospitalTv.setVisibility(View.VISIBLE);
        }else {
            mPostTv.setVisibility(View.GONE);
            mHospitalTv.setVisibility(View.GONE);
        }

        // These listeners capture the layout position at bind time and use it later to index
        // mData, so the rows must be rebound whenever positions shift.
        delete.setOnClickListener(new OnDeleteItem(baseViewHolder.getLayoutPosition(),shareComment));
        item_star.setOnClickListener(new OnStarItem(baseViewHolder.getLayoutPosition(),shareComment));
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the delete and star listeners, this one reads the position at click time.
                onPostsCallBack.onItemClick(baseViewHolder.getLayoutPosition(),shareComment);
            }
        });
    }

    /**
     * Shows a confirmation dialog. The first button only dismisses it; the second starts the
     * delete for the position and comment captured when the row was bound.
     */
    public class OnDeleteItem implements View.OnClickListener{
        private int position;
        private ShareComment shareComment;

        public OnDeleteItem(int position, ShareComment shareComment) {
            this.position = position;
            this.shareComment = shareComment;
        }

        @Override
        public void onClick(View v) {
            SystemDialog.getInstance().showSystemDialog(
                    mContext,
                    "确定删除该条评论么?",
                    "删除的评论将不可恢复",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Signals the start of the delete. The response handlers in
                            // httpGetDetail later close it with onCommentRemoved, on success and
                            // on failure alike.
                            onPostsCallBack.onCommentRemoving();
                            httpGetDetail(position,shareComment.commentId);
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    /**
     * Toggles the star locally first, so the icon and count change at once; httpPostStar calls
     * revertStar if the server does not confirm.
     */
    public class OnStarItem implements View.OnClickListener{
        private int position;
        private ShareComment item;

        public OnStarItem(int position, ShareComment item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // If the user is not logged in, the click changes nothing in this code.
            if (AuthLogin.getInstance().isLogin(mContext)){
                // Example: with isStar 0 and starCount 5, this sends type 1 and sets isStar 1 and
                // the count to 6. If the request fails, revertStar restores 0 and 5. Tapping again
                // on a starred row sends type 2.
                if (item.isStar == 0){
                    httpPostStar(item.commentId,1);
                    mData.get(position).isStar = 1;
                    mData.get(position).starCount += 1;
                }else {
                    httpPostStar(item.commentId,2);
                    mData.get(position).isStar = 0;
                    mData.get(position).starCount -= 1;
                }
                // Redraws only this row, without waiting for the server reply.
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Posts the delete for commentId. On success it drops the row at the given position; on any
     * failure it leaves the list unchanged and reports false to the host.
     */
    private void httpGetDetail(final int position, int commentId) {
        String url = "https://203.0.113.10:8693/v9/group/deleteComment";
        Map<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(commentId));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()){
                    // remove shifts every later item up by one. The full notifyDataSetChanged
                    // rebinds all rows so their listeners capture the new positions.
                    remove(position);
                    notifyDataSetChanged();
                    onPostsCallBack.onCommentRemoved(true);
                }else {
                    // The server answered but refused the delete, so only a toast is shown and the
                    // host is told it failed.
                    Toast.makeText(mContext,"请求失败...请稍后再试...",Toast.LENGTH_SHORT).show();
                    onPostsCallBack.onCommentRemoved(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                onPostsCallBack.onCommentRemoved(false);
            }
        });

        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Sends the star change, where type 1 stars and type 2 unstars. A success needs no action
     * because OnStarItem has already updated the row.
     */
    private void httpPostStar(final int commentId, final int type){
        String url = "https://203.0.113.10:8693/v9/group/setCommentStar";
        Map<String,String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token",String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id",String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id",MyApplication.getInstance().getSeesId());
        params.put("comment_id",String.valueOf(commentId));
        params.put("type",String.valueOf(type));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                // Both a refusal from the server and a network error undo the local toggle through
                // revertStar.
                if (!result.isReqSuccess()){
                    Toast.makeText(mContext,"请求失败...请稍后再试...",Toast.LENGTH_SHORT).show();
                    revertStar(commentId,type);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                revertStar(commentId,type);
            }
        });

        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Finds the row by commentId when the response arrives rather than by a stored position, so it
     * still finds the right item if rows moved meanwhile. Only the first match is reverted, and a
     * missing id changes nothing.
     */
    private void revertStar(int commentId, int type){
        for (int i = 0; i < mData.size(); i++){
            ShareComment c = mData.get(i);
            if (c.commentId == commentId){
                // Type 1 means the local step had starred the comment, so undoing it unstars and
                // lowers the count; type 2 does the reverse.
                if (type == 1){
                    c.isStar = 0;
                    c.starCount -= 1;
                }else {
                    c.isStar = 1;
                    c.starCount += 1;
                }
                notifyItemChanged(i);
                return;
            }
        }
    }
};
