/*
 * Shows a list of users, each with an avatar, nickname, a text line and a follow button, and sends
 * follow requests to the server. Tapping the button passes the row's position and item to
 * httpFollowFriend, which posts the session values and the other user's id. On success it records
 * a statistics event, and for a new follow it posts the new fans count on EventBus tagged with the
 * value from setToActivityTag. On any successful reply it marks the item followed and redraws that
 * row. Tapping the row itself opens the friend detail screen when the user is logged in.
 */
package com.velsaria.syouhui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.velsaria.syouhui.bean.FansItem;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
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

/**
 * The row layout is fixed in the constructor, and the base adapter inflates it and calls convert
 * for each item shown.
 */
public class FansAdapter extends BaseQuickAdapter<FansItem>{

    /**
     * Values sent as the detail screen's type extra, distinguishing another user from the
     * logged-in user.
     */
    private static final int FRIEND = 1;
    private static final int ME = 2;
    /**
     * Tag carried by posted follow events so receivers can tell which screen the list belongs to.
     * It stays empty unless setToActivityTag is called.
     */
    private String toActivityTag = "";

    public FansAdapter(List<FansItem> data){
        super(R.layout.item_lv_follow_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final FansItem item) {

        SimpleDraweeView draweeView = (SimpleDraweeView)baseViewHolder.getView(R.id.item_avatar);
        // The avatar URL is the stored path with the size suffix from ImageAdaptive appended.
        draweeView.setImageURI(String.format("%s%s", item.avatar, ImageAdaptive.getInstance().avatarSize()));
        baseViewHolder.setText(R.id.item_nick, item.username);
        // The text line falls back in order from released text to introduction to a fixed
        // placeholder, so it never keeps a recycled row's text.
        if(!TextUtils.isEmpty(item.released)){
            baseViewHolder.setText(R.id.item_content, item.released);
        }else if(!TextUtils.isEmpty(item.introduce)) {
            baseViewHolder.setText(R.id.item_content, item.introduce);
        }else {
            baseViewHolder.setText(R.id.item_content, "主人家很懒，什么也没留下...");
        }

        TextView followView = (TextView)baseViewHolder.getView(R.id.follow_btn);
        // The button shows only when the auth flag is 1, the item is not already followed and the
        // row is not the current user. For example, the user's own row or has_follows 1 hides it.
        if(MyApplication.getInstance().getIsAuth()==1){
            if((item.has_follows==1)||(item.user_id== MyApplication.getInstance().getUserId())){
                followView.setVisibility(View.GONE);
            }else {
                followView.setVisibility(View.VISIBLE);
                followView.setText("+ 关注");
                followView.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                followView.setBackgroundResource(R.drawable.theme_color_sup);
            }
        }else{
            followView.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden. It captures the layout position
        // at bind time, and the response handler later updates that position.
        followView.setOnClickListener(new OnFollowListener(baseViewHolder.getLayoutPosition(), item));

        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友邻详情页
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    Intent intent = new Intent(mContext, FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("friend_id", item.user_id);
                    // The type extra tells the detail screen whether the id belongs to someone
                    // else or to the user.
                    if (item.user_id != MyApplication.getInstance().getUserId()) {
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

    /**
     * Must be called before a follow succeeds for the posted event to carry this screen's tag.
     */
    public void setToActivityTag(String tag){
        this.toActivityTag = tag;
    }

    /**
     * Carries one row's position and item so a click can start the follow request without looking
     * them up again.
     */
    public class OnFollowListener implements View.OnClickListener{

        private int position;
        private FansItem item;

        public OnFollowListener(int position, FansItem item){
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            //关注
            httpFollowFriend(position, item);
        }
    }

    //网络关注朋友
    private void httpFollowFriend(final int position, final FansItem item) {
        String url = "https://203.0.113.10:8693/v9/group/followUser";
        // The form combines the session values held by the application object with the followed
        // user's id sent as other_id.
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("other_id", String.valueOf(item.user_id));

        VolleyRequest followRequest = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("FollowFriendAdapter", response);
                ResponseResult result = new ResponseResult(response);
                // ResponseResult decides overall success. Inside a successful reply, data.result
                // true means a new follow and false is shown as already followed.
                if (result.isReqSuccess()) {
                    UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FOLLOW_FRIEND);
                    JSONObject data = result.getData();
                    if (data.optBoolean("result")) {
                        //关注成功
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                        //刷新我的粉丝数量
                        Bundle bundle = new Bundle();
                        bundle.putInt("friend_id", item.user_id);
                        // The bundle carries the followed id, the fans count from fans_num (0 if
                        // absent, per optInt) and the item itself, so listeners can refresh their
                        // counts.
                        bundle.putInt("fans_count", data.optInt("fans_num"));
                        bundle.putParcelable("friend_item", item);
                        EventBus.getDefault().post(new BaseEvent(toActivityTag, BaseAction.FW_FS_FOLLOW_FRIEND, bundle));
                    } else {
                        //已关注该圣友
                        Toast.makeText(mContext, "已关注该圣友", Toast.LENGTH_SHORT).show();
                    }
                    // For either result the item at the saved position is marked followed and only
                    // that row is redrawn, which hides its button on the next convert.
                    getItem(position).has_follows = 1;
                    notifyItemChanged(position);
                } else {
                    // A failed request leaves the item unchanged, so the button stays available.
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only shows a toast and changes no state.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the shared request queue. Callbacks arrive later, by which time the adapter's
        // data may have changed.
        VolleyController.getInstance(mContext).addToQueue(followRequest);
    }

}
