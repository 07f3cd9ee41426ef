/*
 * Binds FriendItem rows with avatar, name, signature, post count and fan count, and wires two
 * actions per row. Tapping the row opens FriendDetailActivity for a logged-in user and marks the
 * target as the user's own profile or someone else's. Tapping the follow button asks for
 * confirmation and then posts an unfollow request. On a confirmed unfollow the row is removed and
 * a BaseEvent with the friend id and the returned follow count goes to the default EventBus.
 * Failed requests only show toasts.
 */
package com.velsaria.syouhui.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.velsaria.syouhui.bean.FriendItem;
import com.velsaria.syouhui.dialog.SystemDialog;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.ui.find.circle.FriendDetailActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FollowFriendAdapter extends BaseQuickAdapter<FriendItem> {


    /**
     * Values put under "type" in the detail screen's bundle, chosen by comparing the row's userId
     * with the logged-in user id.
     */
    private static final int FRIEND = 1;    //非自己
    private static final int ME = 2;       //自己

    public FollowFriendAdapter(List<FriendItem> data) {
        super(R.layout.item_lv_follow_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final FriendItem friendList) {
        SimpleDraweeView avatarView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_avatar);
        String avatar = String.format("%s%s", friendList.userAvatar, ImageAdaptive.getInstance().avatarSize());
        avatarView.setImageURI(avatar);
        baseViewHolder.setText(R.id.item_nick, friendList.userName);
        baseViewHolder.setText(R.id.item_content, friendList.signature);
        baseViewHolder.setText(R.id.dynamic_count, String.format("动态 %s", SimplifyNumberUtlis.intToString(friendList.postsCount)));
        baseViewHolder.setText(R.id.fans_count, String.format("粉丝 %s", SimplifyNumberUtlis.intToString(friendList.fansCount)));

        TextView followView = (TextView) baseViewHolder.getView(R.id.follow_btn);
        // The follow button shows only when isFollow is 1 and is hidden for any other value,
        // though its click listener is attached either way.
        if (friendList.isFollow == 1) {
            followView.setVisibility(View.VISIBLE);
        } else {
            followView.setVisibility(View.GONE);
        }
        // setOnClickListener replaces the previous listener, so a recycled row never keeps the
        // listener of its earlier item.
        followView.setOnClickListener(new OnFollowListener(baseViewHolder.getLayoutPosition(), friendList));
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens here when isLogin returns false.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    Intent intent = new Intent(mContext, FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("friend_id", friendList.userId);
                    // Example: with a logged-in user id of 42, a row for user 42 sends type ME
                    // (2), and any other id sends FRIEND (1).
                    if(friendList.userId != MyApplication.getInstance().getUserId()) {
                        bundle.putInt("type",FRIEND);
                    }else {
                        bundle.putInt("type",ME);
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public class OnFollowListener implements View.OnClickListener {

        private int position;
        private FriendItem item;

        public OnFollowListener(int position, FriendItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The first button only dismisses. The second looks up the item's index with
            // getData().indexOf at confirm time, so rows removed since binding do not shift which
            // row is removed, and then sends the unfollow request.
            SystemDialog.getInstance().showSystemDialog(mContext, "确定取消关注该圣友吗?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消关注
                            httpDestroyFriend(getData().indexOf(item), item.userId);
                            dialog.dismiss();
                        }
                    });
        }
    }

    //取消关注该圣友
    private void httpDestroyFriend(final int position, final int followId) {
        // The POST carries the sign, app_token, user_id and sess_id taken from MyApplication, plus
        // other_id, the user to unfollow; position is the adapter index removed on success.
        String url = "https://203.0.113.10:8693/v9/group/unfollowUser";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(followId));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("FollowFriendAdapter", response);
                        ResponseResult result = new ResponseResult(response);
                        // Only a successful request reaches the "result" flag. optBoolean returns
                        // false when "result" is missing, so a missing flag is treated as already
                        // unfollowed and leaves the row in place.
                        if (result.isReqSuccess()) {
                            JSONObject json = result.getData();
                            boolean isDestroy = json.optBoolean("result");
                            if (isDestroy) {
                                Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                                // The index was captured when the user confirmed, so it must still
                                // point at the same item when this asynchronous response arrives.
                                FollowFriendAdapter.this.remove(position);
                                Bundle bundle = new Bundle();
                                bundle.putInt("friend_id",followId);
                                // optInt gives 0 when follows_num is absent.
                                bundle.putInt("follow_count",json.optInt("follows_num"));
                                // Posted only after a confirmed unfollow, addressed by the string
                                // "MyFollowFriendActivity" with action FF_QUIT_FRIEND and the
                                // bundle above.
                                EventBus.getDefault().post(new BaseEvent("MyFollowFriendActivity", BaseAction.FF_QUIT_FRIEND, bundle));
                            } else {
                                Toast.makeText(mContext, "已取消关注该圣友", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows the network_error string and leaves the list unchanged.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // Once queued, the request runs asynchronously, so the row stays visible until a response
        // removes it.
        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
