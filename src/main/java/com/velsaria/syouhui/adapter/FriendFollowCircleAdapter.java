/*
 * Binds CircleItem rows, showing the group avatar, name, post and fan counts, and a join button,
 * and posts a join request when the button is tapped. The button shows while isFollow is not 1.
 * Its click checks login through AuthLogin before calling httpFollowCircle with the stored row
 * position and group id. Tapping the row opens CircleDetailActivity with group_id and title, with
 * no login check. After a successful reply the item is marked followed and its row redrawn,
 * whether the join is new or already existed.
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
import com.velsaria.syouhui.bean.CircleItem;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.circle.CircleDetailActivity;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendFollowCircleAdapter extends BaseQuickAdapter<CircleItem> {

    public FriendFollowCircleAdapter(List<CircleItem> data) {
        super(R.layout.item_lv_friend_follow_circle, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CircleItem item) {
        SimpleDraweeView icon = (SimpleDraweeView) helper.getView(R.id.item_avatar);
        icon.setImageURI(String.format("%s%s", item.groupAvatar, ImageAdaptive.getInstance().avatarSize()));
        helper.setText(R.id.item_nick, item.groupName);
        helper.setText(R.id.dynamic_count, String.format("帖子 %s", SimplifyNumberUtlis.intToString(item.postsCount)));
        helper.setText(R.id.fans_count, String.format("粉丝 %s", SimplifyNumberUtlis.intToString(item.fansCount)));

        TextView followBtn = (TextView) helper.getView(R.id.follow_btn);
        // Only isFollow 1 hides the button; 0 or any other value shows it. Setting visibility on
        // every bind also resets recycled rows.
        if (item.isFollow == 1) {
            followBtn.setVisibility(View.GONE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
        }
        // The holder's position at bind time is kept in the listener, and the reply later updates
        // the item at that position.
        followBtn.setOnClickListener(new OnFollowListener(helper.getPosition(), item.groupId));
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click passes the group id and group name to CircleDetailActivity; unlike
                // the follow button, it does not check login.
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("group_id", item.groupId);
                bundle.putString("title", item.groupName);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Click handler for one row's join button, holding that row's position and the group id to
     * join.
     */
    public class OnFollowListener implements View.OnClickListener {
        private int position;
        private int groupId;

        public OnFollowListener(int position, int groupId) {
            this.position = position;
            this.groupId = groupId;
        }

        @Override
        public void onClick(View v) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                httpFollowCircle(position, groupId);
            }

        }
    }


    /**
     * 关注圣圈
     *
     * @param id
     */
    private void httpFollowCircle(final int position, int id) {
        String url = "https://203.0.113.10:8693/v9/group/userJoinGroup";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        // group_id names the circle to join. The other fields are the same session values used by
        // the friend follow requests.
        params.put("group_id", String.valueOf(id));
        VolleyRequest post = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("CircleAdapter", response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject object = result.getData();
                    // result true means a new join. False, or a missing key (optBoolean defaults
                    // to false), means the circle was already followed.
                    boolean isTrue = object.optBoolean("result");
                    if (isTrue) {
                        // The analytics event is recorded only for a new join. The friend adapters
                        // record theirs for any successful reply.
                        UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FOLLOW_GROUP);
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "已关注", Toast.LENGTH_SHORT).show();
                    }
                    // Both outcomes mark the item followed, and notifyItemChanged rebinds only
                    // that row so its button hides.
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
                // A Volley error only shows the shared network-error text.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
        VolleyController.getInstance(mContext).addToQueue(post);
    }
}
