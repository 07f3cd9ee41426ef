/*
 * Binds circle items to list rows showing an avatar, a name, a recommendation text and a follow
 * button, and sends the follow request over the network. A tap on the follow button goes to
 * OnFollowListener, which checks login and then calls httpFollowCircle. That method posts the
 * user's session values and the group id through the Volley queue. When the reply reports success,
 * the item's isFollow is set to 1 and the list is redrawn, which hides the button, and the
 * registered OnCallBackListener receives the item.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.CircleItem;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleAdapter extends CommonAdapter<CircleItem> {
    /**
     * Receives each item whose follow request succeeded. It must be set before any follow reply is
     * handled, because the success path calls it directly.
     */
    private OnCallBackListener onCallBackListener;

    public CircleAdapter(Context context, List<CircleItem> mData) {
        super(context, mData);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, final int position, CircleItem item) {
        SimpleDraweeView dVavatar = (SimpleDraweeView) holder.getView(R.id.item_avatar);
        // The avatar URL is the group's avatar string with the size suffix from ImageAdaptive
        // appended directly; no separator is added here.
        dVavatar.setImageURI(String.format("%s%s", item.groupAvatar, ImageAdaptive.getInstance().avatarSize()));
        holder.setTextByString(R.id.item_name, item.groupName);
        // TextUtils.isEmpty is true for both null and "", so a missing reason falls back to the
        // fixed text and the row never shows a blank line.
        holder.setTextByString(R.id.item_content, TextUtils.isEmpty(item.recommendedReason) ? "该圈主很懒什么东西都没写" : item.recommendedReason);
        TextView followBtn = (TextView) holder.getView(R.id.follow_btn);
        // Only isFollow equal to 0 shows the button; any other value, including the 1 set after a
        // successful follow, hides it. Both branches are needed because a recycled row may still
        // carry the previous item's visibility.
        if (item.isFollow == 0) {
            followBtn.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled row's button carries the
        // position and group id of the item it currently shows.
        followBtn.setOnClickListener(new OnFollowListener(position, item.groupId));
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_circle;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * position is kept only to find the item to update once the reply arrives; groupId is sent as
     * group_id alongside the token, user id and session id read from MyApplication.
     */
    private void httpFollowCircle(final int position, int groupId) {
        String url = "https://203.0.113.10:8693/v9/group/userJoinGroup";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("CircleAdapter", response);
                ResponseResult responseResult = new ResponseResult(response);
                // Only a reply that isReqSuccess accepts changes state. A result of true is a new
                // follow and is counted in statistics, while false still marks the item as
                // followed, so both branches fall through to the update below.
                if (responseResult.isReqSuccess()) {
                    boolean isTrue = responseResult.getData().optBoolean("result");
                    if (isTrue) {
                        // 关注成功统计
                        UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FOLLOW_GROUP);
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "已关注该圈子", Toast.LENGTH_SHORT).show();
                    }
                    // The item is updated before notifyDataSetChanged, so the redraw takes the
                    // isFollow == 0 check's other branch and hides the button.
                    getItem(position).isFollow = 1;
                    notifyDataSetChanged();
                    onCallBackListener.onFollowSuccess(getItem(position));
                } else {
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a message and leaves isFollow unchanged, so the
                // button stays visible and the user can tap again.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously, so the callbacks above fire after onClick has already
        // returned.
        VolleyController.getInstance(mContext).addToQueue(post);
    }

    private class OnFollowListener implements View.OnClickListener {
        private int position;
        private int groupId;

        public OnFollowListener(int position, int groupId) {
            this.position = position;
            this.groupId = groupId;
        }

        @Override
        public void onClick(View v) {
            // Nothing is sent unless isLogin returns true.
            if (AuthLogin.getInstance().isLogin(mContext)) {
                httpFollowCircle(position, groupId);
            }
        }
    }

    public interface OnCallBackListener {
        void onFollowSuccess(CircleItem item);
    }
}
