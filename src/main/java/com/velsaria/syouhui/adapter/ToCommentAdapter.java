/*
 * Shows comments under a shared post through BaseQuickAdapter and handles starring and deleting
 * them over the network. Binding in convert attaches per-row click listeners. Starring updates the
 * row at once and queues a POST; revertStar undoes the change if the server rejects it or the
 * request fails. Deleting asks for confirmation, tells the callback that removal started, posts
 * the request and reports the outcome through onCommentRemoved. A tap on the row itself passes the
 * comment to the callback only when the user is logged in.
 */
package com.velsaria.syouhui.adapter;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ToComment;
import com.velsaria.syouhui.bridge.OnPostsToCallBack;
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

public class ToCommentAdapter extends BaseQuickAdapter<ToComment>{

    /**
     * Turns emotion codes in comment text into spans. It is built once and reused for every bound
     * row.
     */
    private EmotionsParser mParser;
    /**
     * Receives row taps plus the start and result of each delete. It is never null-checked, so it
     * must be supplied.
     */
    private OnPostsToCallBack onPostsToCallBack;

    public ToCommentAdapter(List<ToComment> data, OnPostsToCallBack onPostsToCallBack) {
        super(R.layout.item_lv_share_to_comment, data);

        this.onPostsToCallBack = onPostsToCallBack;
        mParser = new EmotionsParser(mContext);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ToComment item) {

        SimpleDraweeView itemAvatar = baseViewHolder.getView(R.id.item_avatar);
        // The size suffix from ImageAdaptive is appended directly to the avatar URL, with no
        // separator added here.
        itemAvatar.setImageURI(String.format("%s%s", item.cUserAvatar, ImageAdaptive.getInstance().avatarSize()));

        baseViewHolder.setText(R.id.item_name, item.cUserName);
        if (item.itemParent == null) {
            SpannableString commentContent = SpannableStringTool.parseStatusString(item.commentContent, mContext, mParser);
            baseViewHolder.setText(R.id.item_content, commentContent);
        } else {

            TextView mContent = baseViewHolder.getView(R.id.item_content);

            // A reply shows its own text followed by "//@ name：parent text", so the quoted parent
            // goes through the same emotion parsing as the reply.
            String comment = item.commentContent + "//@ " + item.itemParent.commentUserName + "：" + item.itemParent.commentContent;
            SpannableString contents = SpannableStringTool.parseStatusString(comment, mContext, mParser);
            mContent.setText(contents);
        }
        // Multiplying by the long literal keeps the seconds-to-milliseconds arithmetic in long, so
        // large timestamps do not wrap as int would.
        String mTime = TimeUtils.parseTimeMillis(item.commentTime*1000L, TimeUtils.mreducePattern);
        baseViewHolder.setText(R.id.item_time, mTime);
        baseViewHolder.setText(R.id.item_comment_count, String.format("%s条回复", SimplifyNumberUtlis.intToString(item.commentCount)));

        TextView textStar = baseViewHolder.getView(R.id.item_star);
        textStar.setText(SimplifyNumberUtlis.intToString(item.starCount));
        if (item.isStar == 1) {
            InstallIcon.setCommentStar(mContext, textStar, true);
        } else {
            InstallIcon.setCommentStar(mContext, textStar, false);
        }

        ImageView deleteItem = baseViewHolder.getView(R.id.item_delete);

        // Only the user's own comments (isUser 1) offer the delete icon. GONE also removes its
        // space from the row.
        if (item.isUser == 1) {
            deleteItem.setVisibility(View.VISIBLE);
        } else {
            deleteItem.setVisibility(View.GONE);
        }
        TextView itemPost = baseViewHolder.getView(R.id.item_post);
        TextView itemHospital = baseViewHolder.getView(R.id.item_hospital);
        // User type 1 shows the post and hospital lines; every other type hides them.
        if (item.cUserType == 1) {
            itemPost.setText(item.cUserPost);
            itemPost.setVisibility(View.VISIBLE);
            itemHospital.setText(item.cUserHospital);
            itemHospital.setVisibility(View.VISIBLE);
        } else {
            itemPost.setVisibility(View.GONE);
            itemHospital.setVisibility(View.GONE);
        }
        // Both listeners capture the bound item and the adapter position at bind time. A row's
        // position is read again only when that row is bound again.
        deleteItem.setOnClickListener(new OnDeleteItem(baseViewHolder.getPosition(), item));
        textStar.setOnClickListener(new OnStarItem(baseViewHolder.getPosition(), item));

        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthLogin.getInstance().isLogin(mContext))
                    onPostsToCallBack.commentItem(item);
            }
        });
    }

    // Deletes the comment on the server and removes it from the list
    private void httpGetDetail(final int position, final int commentId) {
        String url = "https://203.0.113.10:8693/v9/group/deleteComment";

        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(commentId));

        // The first argument 1 is Volley's POST method code. On success the row at the captured
        // position is removed and the callback gets true. A rejected reply shows a toast and
        // reports false, and a network error reports false and shows the network error text.
        VolleyRequest post = new VolleyRequest(1, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // Removal uses the position captured when the delete listener was created, not
                    // a lookup by commentId.
                    remove(position);
                    notifyDataSetChanged();
                    onPostsToCallBack.onCommentRemoved(true);
                } else {
                    Toast.makeText(mContext, "请求失败...请稍后再试...", Toast.LENGTH_SHORT).show();
                    onPostsToCallBack.onCommentRemoved(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onPostsToCallBack.onCommentRemoved(false);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);

    }

    // Sets (1) or clears (2) the star on a comment
    private void httpPostStar(final int commentId, final int upOrDown) {
        String url = "https://203.0.113.10:8693/v9/group/setCommentStar";

        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("comment_id", String.valueOf(commentId));
        params.put("type", String.valueOf(upOrDown));

        // Only failures are handled; a successful reply keeps the change OnStarItem already
        // applied.
        VolleyRequest post = new VolleyRequest(1, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = new ResponseResult(response);
                if (!result.isReqSuccess()) {
                    Toast.makeText(mContext, "请求失败...请稍后再试...", Toast.LENGTH_SHORT).show();
                    revertStar(commentId, upOrDown);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                revertStar(commentId, upOrDown);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);

    }

    /**
     * Undoes an optimistic star change by commentId rather than by position. For upOrDown 1 it
     * sets isStar to 0 and lowers starCount by one; for 2 it sets isStar to 1 and raises starCount
     * by one. Every matching entry is changed, then the whole list refreshes.
     */
    private void revertStar(int commentId, int upOrDown) {
        for (ToComment comment : mData) {
            if (comment.commentId == commentId) {
                comment.isStar = upOrDown == 1 ? 0 : 1;
                comment.starCount += upOrDown == 1 ? -1 : 1;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the star of one comment for logged-in users. It sends type 1 to star or 2 to unstar,
     * and changes the local entry at once without waiting for the reply.
     */
    public class OnStarItem implements View.OnClickListener {

        private int position;
        private ToComment item;

        public OnStarItem(int position, ToComment item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if(AuthLogin.getInstance().isLogin(mContext)){
                // The choice reads the bound item's isStar, but the change is written to mData at
                // the stored position. Example: an unstarred comment with 5 stars becomes starred
                // with 6 and sends type 1. If the request fails, revertStar returns it to 0 and 5.
                if (item.isStar == 0) {
                    httpPostStar(item.commentId, 1);
                    mData.get(position).isStar = 1;
                    mData.get(position).starCount++;
                } else {
                    httpPostStar(item.commentId, 2);
                    mData.get(position).isStar = 0;
                    mData.get(position).starCount--;
                }
                // Only the tapped row is redrawn here.
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Opens a confirm dialog for deleting a comment. The first button only closes the dialog; the
     * second starts the delete.
     */
    public class OnDeleteItem implements View.OnClickListener {

        private int position;
        private ToComment shareComment;

        public OnDeleteItem(int position, ToComment shareComment) {
            this.position = position;
            this.shareComment = shareComment;
        }

        @Override
        public void onClick(View v) {

            SystemDialog.getInstance().showSystemDialog(mContext, "确定删除该条评论么?", "删除的评论将不可恢复", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback hears that removal started before the request is queued. It
                    // later gets onCommentRemoved with the result from httpGetDetail.
                    onPostsToCallBack.onCommentRemoving();
                    httpGetDetail(position, shareComment.commentId);
                    dialog.dismiss();
                }
            });
        }
    }
}
