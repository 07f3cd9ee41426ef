/*
 * Shows FriendItem rows in a list view, each with an avatar, a name, a signature and a follow
 * button, and sends a follow request when that button is tapped. inflateContent shows the button
 * only when isFollow is 0. It attaches an OnFollowListener that holds the row position and the
 * user id. A click from a logged-in user calls httpFollowFriend. On a successful reply the row is
 * marked followed and the whole list is redrawn. A new follow also passes the follow count to the
 * listener given to setOnCallBackListener, which is expected to be set before any follow succeeds.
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
import com.velsaria.syouhui.bean.FriendItem;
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

import org.json.JSONObject;

public class FriendAdapter extends CommonAdapter<FriendItem> {
    /**
     * Receives the follow count after the server reports a new follow. It can be assigned directly
     * or through setOnCallBackListener.
     */
    public OnCallBackListener onCallBackListener;

    public FriendAdapter(Context context, List<FriendItem> lists) {
        super(context, lists);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id belongs to a place in the list, not to a
        // user.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder mHolder, int position, FriendItem mItem) {
        SimpleDraweeView icon = (SimpleDraweeView) mHolder.getView(R.id.item_avatar);
        // The image address is the stored avatar string followed directly by the suffix from
        // ImageAdaptive, with no separator added.
        icon.setImageURI(String.format("%s%s", mItem.userAvatar, ImageAdaptive.getInstance().avatarSize()));
        mHolder.setTextByString(R.id.item_name, mItem.userName);
        // TextUtils.isEmpty is true for both null and "", so either case shows the fixed default
        // text instead of a blank line.
        mHolder.setTextByString(R.id.item_content, TextUtils.isEmpty(mItem.signature) ? "主人家很懒,什么都没留下" : mItem.signature);
        TextView followBtn = (TextView) mHolder.getView(R.id.follow_btn);
        // Only isFollow 0 shows the button. Any other value, including the 1 set after a follow,
        // hides it. Setting it either way also resets a recycled row.
        if (mItem.isFollow == 0) {
            followBtn.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.GONE);
        }
        // The listener is created again on each bind, so a recycled row always carries its current
        // position and user id.
        followBtn.setOnClickListener(new OnFollowListener(position, mItem.userId));
    }

    /**
     * Click handler for one row: position picks the item to update after the reply, and followId
     * is the user to follow.
     */
    private class OnFollowListener implements View.OnClickListener {
        private int position;
        private int followId;

        public OnFollowListener(int position, int followId) {
            this.position = position;
            this.followId = followId;
        }

        @Override
        public void onClick(View v) {
            // The request is sent only when AuthLogin reports a logged-in user.
            if (AuthLogin.getInstance().isLogin(mContext)) {
                httpFollowFriend(position, followId);
            }
        }
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_friend;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * Callback for the host. The count is follows_num from the reply data, or 0 if that key is
     * missing, because optInt defaults to 0.
     */
    public interface OnCallBackListener {
        void onFollowSuccess(int count);
    }

    /**
     * 关注圣友
     *
     * @param id
     */
    private void httpFollowFriend(final int position, int id) {
        String url = "https://203.0.113.10:8693/v9/group/followUser";
        // The POST form carries the session values from MyApplication, plus other_id for the user
        // to follow.
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(id));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("CircleAdapter", response);
                ResponseResult result = new ResponseResult(response);
                // isReqSuccess judges the request as a whole. The data's "result" then tells a new
                // follow (true) from an existing one (false, or missing because optBoolean
                // defaults to false).
                if (result.isReqSuccess()) {
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FOLLOW_FRIEND);
                    JSONObject object = result.getData();
                    if (object.optBoolean("result")) {
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                        // Called with no null check, so a listener must already be set when a new
                        // follow succeeds.
                        onCallBackListener.onFollowSuccess(object.optInt("follows_num"));
                    } else {
                        Toast.makeText(mContext, "已关注该圣友", Toast.LENGTH_SHORT).show();
                    }
                    // Both a new and an existing follow mark the row followed, so its button hides
                    // either way. notifyDataSetChanged redraws every row, not just this one.
                    getItem(position).isFollow = 1;
                    notifyDataSetChanged();
                } else {
                    // When the server reports failure, the item is left unchanged and its button
                    // stays visible.
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error only shows the shared network-error text; no item state changes.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously, and the listeners above run later when it finishes.
        VolleyController.getInstance(mContext).addToQueue(post);
    }
}
