/*
 * Binds user search results into list rows and lets a logged-in user follow another user from a
 * row. convert fills each row from a FriendItem and highlights the text passed to setKeyword in
 * the user name. A row click, for logged-in users only, opens the profile screen, flagged as the
 * user's own profile when the id matches the session user. The follow button goes through
 * OnFollowListener to httpFollowFriend, which posts a follow request using MyApplication session
 * values. On success it marks the item followed, refreshes the row and, for a new follow, posts an
 * EventBus event with the friend id and the server's follow count.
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
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.circle.FriendDetailActivity;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchFriendAdapter extends BaseQuickAdapter<FriendItem> {

    /**
     * Values passed under the key type to FriendDetailActivity: FRIEND for another user's profile
     * and ME for the signed-in user's own profile.
     */
    private final static int FRIEND = 1;
    private final static int ME = 2;

    /**
     * Highlight text for user names; it is null until setKeyword is called and is read on every
     * bind.
     */
    private String keyword;

    public SearchFriendAdapter(List<FriendItem> data) {
        super(R.layout.item_lv_search_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final FriendItem item) {

        SimpleDraweeView avatarView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_avatar);
        // The image URL is the user avatar path with the ImageAdaptive size suffix appended
        // directly.
        avatarView.setImageURI(String.format("%s%s", item.userAvatar, ImageAdaptive.getInstance().avatarSize()));
        SearchTextView nameView = (SearchTextView) baseViewHolder.getView(R.id.item_name);
        nameView.setSpecifiedTextsColor(item.userName, keyword, mContext.getResources().getColor(R.color.theme_color));

        baseViewHolder.setText(R.id.item_content, item.signature);

        TextView followView = (TextView) baseViewHolder.getView(R.id.follow_btn);
        // Both branches set visibility so that a recycled row never keeps a visible or hidden
        // button from an earlier item.
        if (item.isFollow == 0) {
            followView.setVisibility(View.VISIBLE);
        } else {
            followView.setVisibility(View.GONE);
        }
        // The listener is rebuilt on every bind so that its position and user id match the item
        // now in this row.
        followView.setOnClickListener(new OnFollowListener(baseViewHolder.getPosition(), item.userId));

        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the circle list, opening a profile needs a login; when AuthLogin reports
                // no login, nothing here starts.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    //进入个人主页
                    Intent intent = new Intent(mContext, FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("friend_id", item.userId);
                    // The type is chosen by comparing ids, for example userId 42 against session
                    // id 42 gives ME and against 7 gives FRIEND.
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

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Keeps the row position and the id of the user to follow, and calls httpFollowFriend only for
     * a logged-in user.
     */
    private class OnFollowListener implements View.OnClickListener {
        private int position;
        private int followId;

        public OnFollowListener(int position, int followId) {
            this.position = position;
            this.followId = followId;
        }

        @Override
        public void onClick(View view) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                httpFollowFriend(position, followId);
            }
        }
    }

    /**
     * Posts a follow request where user_id is the session user and other_id is the user to follow.
     * The item is taken by position before sending, so the reply updates that object and not
     * whatever sits at that position later.
     */
    private void httpFollowFriend(final int position, final int followId) {
        String url = "https://203.0.113.10:8693/v9/group/followUser";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(followId));
        final FriendItem followItem = getItem(position);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("SearchFriendAdapter", response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    JSONObject data = result.getData();
                    //判断关注是否成功
                    boolean isTrue = data.optBoolean("result");
                    if (isTrue) {
                        UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FOLLOW_FRIEND);
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                        //更新关注的好友
                        Bundle bundle = new Bundle();
                        bundle.putInt("friend_id", followId);
                        // follows_num is the count returned by the server; optInt gives 0 when it
                        // is absent, and the receiver gets that 0.
                        bundle.putInt("follow_count",data.optInt("follows_num"));
                        // The event is addressed to CircleSearchActivity and carries only ids and
                        // the count, not the item itself.
                        EventBus.getDefault().post(new BaseEvent("CircleSearchActivity", BaseAction.CS_FOLLOW_FRIEND, bundle));
                    } else {
                        //重复关注
                        Toast.makeText(mContext, "已关注该圣友", Toast.LENGTH_SHORT).show();
                    }
                    // After any successful reply the item counts as followed, so the button hides
                    // on the next bind.
                    followItem.isFollow = 1;
                    // The item is located again by indexOf and only refreshed while it is still in
                    // mData, so a stale position is never used for notifyItemChanged.
                    int index = mData.indexOf(followItem);
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                } else {
                    // A rejected request keeps isFollow at 0 so the user can retry from the same
                    // button.
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only shows a toast; the item is left unchanged.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
