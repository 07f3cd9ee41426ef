/*
 * Binds FriendItem rows in a BaseQuickAdapter (a RecyclerView adapter), showing avatar, nickname,
 * signature, post and fan counts, and a follow button. The button is shown only when getIsAuth is
 * 1, the user is not yet followed and the row is not the current user. Tapping it calls
 * httpFollowFriend directly. Tapping the row opens FriendDetailActivity for a logged-in user. A
 * new follow is posted on EventBus as a BaseEvent carrying toActivityTag, so setToActivityTag
 * should be called first for receivers to match it. After any successful reply, the row is marked
 * followed and only that item is redrawn.
 */
package com.velsaria.syouhui.adapter;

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
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.circle.FriendDetailActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendFollowAdapter extends BaseQuickAdapter<FriendItem> {

    /**
     * Values sent as "type" to FriendDetailActivity: FRIEND when the row is another user, ME when
     * it is the current user.
     */
    private static final int FRIEND = 1;
    private static final int ME = 2;
    /**
     * Tag carried by the follow BaseEvent. It stays empty until setToActivityTag is called.
     */
    private String toActivityTag = "";

    public FriendFollowAdapter(List<FriendItem> data) {
        super(R.layout.item_lv_follow_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FriendItem item) {
        SimpleDraweeView icon = (SimpleDraweeView) helper.getView(R.id.item_avatar);
        icon.setImageURI(String.format("%s%s", item.userAvatar, ImageAdaptive.getInstance().avatarSize()));
        helper.setText(R.id.item_nick, item.userName);
        helper.setText(R.id.item_content, item.signature);
        // SimplifyNumberUtlis turns the raw counts into display strings before they are placed
        // after the fixed labels.
        helper.setText(R.id.dynamic_count, String.format("动态 %s", SimplifyNumberUtlis.intToString(item.postsCount)));
        helper.setText(R.id.fans_count, String.format("粉丝 %s", SimplifyNumberUtlis.intToString(item.fansCount)));

        TextView followBtn = (TextView) helper.getView(R.id.follow_btn);
        // getIsAuth returning 1 is the logged-in state. Any other value hides the button no matter
        // the follow state.
        if (MyApplication.getInstance().getIsAuth() == 1) {//已登录
            // Hiding the button on the current user's own row keeps a self-follow from being sent
            // from this list.
            if (item.isFollow == 1 || item.userId == MyApplication.getInstance().getUserId()) {
                followBtn.setVisibility(View.GONE);
            } else {
                followBtn.setVisibility(View.VISIBLE);
            }
        } else {//未登录
            followBtn.setVisibility(View.GONE);
        }
        // getLayoutPosition is read at bind time and kept in the listener. The reply later updates
        // the item at that stored position.
        followBtn.setOnClickListener(new OnFollowListener(helper.getLayoutPosition(), item));
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row click needs login. The detail screen gets friend_id and a type that is ME
                // only for the current user's own row.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    Intent intent = new Intent(mContext, FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("friend_id", item.userId);
                    if (item.userId != MyApplication.getInstance().getUserId()) {
                        bundle.putInt("type", FRIEND);
                    } else {
                        bundle.putInt("type", ME);
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }


    public void setToActivityTag(String toActivityTag) {
        this.toActivityTag = toActivityTag;
    }

    /**
     * Button click handler for one row. onClick sends the request with no login check of its own;
     * the button is visible only when getIsAuth is 1.
     */
    public class OnFollowListener implements View.OnClickListener {
        private int position;
        private FriendItem item;

        public OnFollowListener(int position, FriendItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            httpFollowFriend(position, item);
        }
    }


    /**
     * 关注好友
     */
    private void httpFollowFriend(final int position, final FriendItem item) {
        String url = "https://203.0.113.10:8693/v9/group/followUser";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // other_id is the user being followed. The other fields are the session values from
        // MyApplication.
        params.put("other_id", String.valueOf(item.userId));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("FollowFriendAdapter", response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FOLLOW_FRIEND);
                    JSONObject data = result.getData();
                    // result true means a new follow. False or missing means the user was already
                    // followed, and no event is posted.
                    if (data.optBoolean("result")) {
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putInt("friend_id", item.userId);
                        // fans_num from the reply (0 if missing) is bundled with the followed item
                        // and its id, so receivers can update counts and lists.
                        bundle.putInt("fans_count", data.optInt("fans_num"));
                        bundle.putParcelable("friend_item", item);
                        // The event goes to the default EventBus with action FW_FS_FOLLOW_FRIEND,
                        // and the tag lets receivers pick events meant for them.
                        EventBus.getDefault().post(new BaseEvent(toActivityTag, BaseAction.FW_FS_FOLLOW_FRIEND, bundle));
                    } else {
                        Toast.makeText(mContext, "已关注该圣友", Toast.LENGTH_SHORT).show();
                    }
                    // The item is marked followed for both a new and an existing follow.
                    // notifyItemChanged rebinds only that row, which hides its button.
                    getItem(position).isFollow = 1;
                    notifyItemChanged(position);
                } else {
                    // When the server reports failure, the item stays unchanged and the button
                    // stays visible.
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error only shows the shared network-error text; nothing else changes.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }
}
