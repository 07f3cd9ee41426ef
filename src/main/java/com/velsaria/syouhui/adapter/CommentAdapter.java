package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.personal.PersonInfoActivity;
import com.velsaria.syouhui.bean.Comment;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.velsaria.syouhui.utils.common.AppSharePreference;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Binds Comment items to reply rows: the poster's avatar and name, emotion-parsed content, the
 * post time, and for replies the replied-to name and content. Tapping the avatar opens
 * PersonInfoActivity when AuthLogin reports a login. A delete link appears only on comments by the
 * stored user. It posts a deletion request and on success removes the item from mData and
 * refreshes. The optional listener gets onBegin(0) and then onFinish with a success flag and
 * operation code 2.
 */
public class CommentAdapter extends CommonAdapter<Comment> {
    public static final String TAG = "CommentAdapter";


    /**
     * Optional; null unless the three-argument constructor is used, so each use checks it.
     */
    private OnAdapterOperateListener mListener;
    private ImageLoader mImageLoader;
    private EmotionsParser mParser;
    private SimpleDateFormat mSdf;
    private AppSharePreference appSp;

    public CommentAdapter(Context context, List<Comment> data) {
        super(context, data);
        mImageLoader = VolleyController.getInstance(context).getImageLoader();
        mParser = new EmotionsParser(context);
        // Renders a two-digit year, month and day with Chinese unit characters, followed by
        // 24-hour time.
        mSdf = new SimpleDateFormat("yy年MM月dd日 HH:mm");
        appSp = new AppSharePreference(context);
    }

    public CommentAdapter(Context context, List<Comment> data, OnAdapterOperateListener listener) {
        this(context, data);
        mListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return mData == null ? 0 : mData.get(position).getCommentId();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Comment comment) {
        String avatarUrl = comment.getPostAvatar();
        ImageView avatar = holder.getView(R.id.item_avatar);
        VolleyImageLoader.getInstance(mContext).showImage(avatar, avatarUrl, R.drawable.default_avatar, 100, 100);
        avatar.setOnClickListener(new AvatarClickListener(comment));
        holder.setTextByString(R.id.group_creator, comment.getPostName());
        // A parent id of 0 marks a top-level comment with no quoted reply. Both branches set the
        // visibility so a reused row does not keep a previous item's reply section.
        if (comment.getParentId() == 0) {
            holder.setVisibility(R.id.item_reply, View.GONE);
            holder.setVisibility(R.id.item_original, View.GONE);
            holder.setVisibility(R.id.reply_content, View.GONE);
        } else {
            holder.setVisibility(R.id.item_reply, View.VISIBLE);
            holder.setVisibility(R.id.item_original, View.VISIBLE).setTextByString(R.id.item_original, comment.getRepliedName());
            // Converts the raw quoted text into a SpannableString using the shared EmotionsParser.
            SpannableString string = SpannableStringTool.parseStatusString(comment.getRepliedContent(), mContext, mParser);
            holder.setVisibility(R.id.reply_content, View.VISIBLE);
            TextView content = holder.getView(R.id.reply_content);
            content.setText(string);
        }

        SpannableString string = SpannableStringTool.parseStatusString(comment.getCommentContent(), mContext, mParser);
        TextView content = (TextView) holder.getView(R.id.group_content);
        content.setText(string);
        // Post time is in seconds; the long literal 1000l makes the product long, so a value like
        // 1,500,000,000 s does not overflow int when converted to milliseconds.
        holder.setTextByString(R.id.item_time, mSdf.format(new Date(comment.getPostTime() * 1000l)));

        TextView delete = holder.getView(R.id.delete);
        // Only the stored user's own comments get a visible delete link and a listener; others
        // hide it.
        if (comment.getUserId() == appSp.getUserId()) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new DelCommentListener(comment));
        } else {
            delete.setVisibility(View.GONE);
        }


    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_reply;
    }

    private class AvatarClickListener implements View.OnClickListener {
        private Comment mComment;

        public AvatarClickListener(Comment comment) {
            mComment = comment;
        }

        @Override
        public void onClick(View v) {
            // Without a login the tap does nothing here.
            if (AuthLogin.getInstance().isLogin(mContext)) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                intent.putExtra("user_id", mComment.getUserId());
                mContext.startActivity(intent);
            }
        }
    }

    private class DelCommentListener implements View.OnClickListener {
        private Comment mComment;

        public DelCommentListener(Comment comment) {
            mComment = comment;
        }

        @Override
        public void onClick(View v) {
            // Rechecks ownership at click time against the currently stored user id.
            if (mComment.getUserId() == appSp.getUserId())
                deleteComment(mComment.getStatusId(), mComment.getCommentId(), mComment);
        }
    }


    /**
     * Queues a POST with type "1" and then calls onBegin(0). Success needs both isReqSuccess and
     * data "result" true; every other outcome, including network errors, reports onFinish(0, 2)
     * when a listener exists.
     */
    private void deleteComment(int statusId, int commentId, final Comment comment) {
        String url = "https://203.0.113.10:8693/v3/group/statusCommentModify";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", "API_SIGN_PLACEHOLDER");
        params.put("status_id", String.valueOf(statusId));
        params.put("comment_id", String.valueOf(commentId));
        params.put("app_token", String.valueOf(appSp.getAppToken()));
        params.put("user_id", String.valueOf(appSp.getUserId()));
        params.put("sess_id", appSp.getSessId());
        params.put("type", "1");
        LogUtils.d(TAG, "status_id=" + statusId + ", comment_id=" + commentId);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                LogUtils.d(TAG, json);
               ResponseResult result = new ResponseResult(json);
                if (result.isReqSuccess()) {
                    // optBoolean returns false for a missing or non-boolean "result", so that case
                    // counts as a failure instead of throwing.
                    if (result.getData().optBoolean("result")) {
                        if (mListener != null) {
                            // The success callback and analytics event "18" fire only when a
                            // listener is set, while the removal below happens either way.
                            mListener.onFinish(1, 2);
                            MobclickAgent.onEvent(mContext, "18");
                        }
                        // Removes the captured Comment object itself from the backing list, then
                        // redraws.
                        mData.remove(comment);
                        notifyDataSetChanged();
                    } else if (mListener != null) {
                        mListener.onFinish(0, 2);
                    }
                } else if (mListener != null) {
                    mListener.onFinish(0, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors only notify the listener; the list is left unchanged.
                if (mListener != null) {
                    mListener.onFinish(0, 2);
                }
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
        if (mListener != null) {
            mListener.onBegin(0);
        }
    }
}
