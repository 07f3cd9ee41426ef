/*
 * Binds circle search results into list rows and lets a logged-in user join a circle from a row.
 * convert fills each row from a CircleItem, highlights the text passed to setKeyword inside the
 * circle name, and wires two clicks: the row opens the circle detail screen, and the follow button
 * goes through OnFollowListener to httpFollowCircle. That method posts a join request built from
 * the session values held by MyApplication. On a successful reply it marks the item as followed,
 * refreshes its row and, for a new join, posts an EventBus event carrying the item. convert reads
 * the keyword on every bind, so a keyword set later only shows on rows bound afterwards.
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
import com.velsaria.syouhui.eventbus.BaseAction;
import com.velsaria.syouhui.eventbus.BaseEvent;
import com.velsaria.syouhui.network.ResponseResult;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.velsaria.syouhui.ui.find.circle.CircleDetailActivity;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.network.volley.VolleyController;
import com.studio.jframework.network.volley.VolleyRequest;
import com.studio.jframework.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCircleAdapter extends BaseQuickAdapter<CircleItem> {

    /**
     * Text to highlight in each circle name; it stays null until setKeyword is called, and convert
     * passes it as it is to SearchTextView.
     */
    private String keyword;

    public SearchCircleAdapter(List<CircleItem> data) {
        super(R.layout.item_lv_search_circle, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final CircleItem item) {

        SimpleDraweeView avatarView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_avatar);
        // The image URL is the server avatar path with the ImageAdaptive size suffix appended
        // directly, with no separator between them.
        avatarView.setImageURI(String.format("%s%s", item.groupAvatar, ImageAdaptive.getInstance().avatarSize()));

        SearchTextView nameView = (SearchTextView) baseViewHolder.getView(R.id.item_name);
        // The whole group name is shown, with each match of keyword drawn in the theme colour.
        nameView.setSpecifiedTextsColor(item.groupName, keyword, mContext.getResources().getColor(R.color.theme_color));

        baseViewHolder.setText(R.id.item_content, item.recommendedReason);

        TextView followView = (TextView) baseViewHolder.getView(R.id.follow_btn);
        // Visibility is set in both branches because a recycled row keeps whatever state the
        // previous item left on it; the button shows only while isFollow is 0.
        if (item.isFollow == 0) {
            followView.setVisibility(View.VISIBLE);
        } else {
            followView.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind, so the position and group id it holds belong to
        // the item now shown in this row.
        followView.setOnClickListener(new OnFollowListener(baseViewHolder.getPosition(), item.groupId));

        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入圈子详情界面
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen reads the group id and its title text under the keys group_id
                // and title.
                bundle.putInt("group_id", item.groupId);
                bundle.putString("title", item.groupName);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Keeps the adapter position and group id from bind time and starts the join request only when
     * AuthLogin reports the user as logged in.
     */
    private class OnFollowListener implements View.OnClickListener {
        private int position;
        private int groupId;

        public OnFollowListener(int position, int groupId) {
            this.position = position;
            this.groupId = groupId;
        }

        @Override
        public void onClick(View view) {
            if (AuthLogin.getInstance().isLogin(mContext)) {
                httpFollowCircle(position, groupId);
            }
        }
    }

    /**
     * Sends a POST join request for groupId and handles the reply in the Volley callbacks. The
     * item is fetched by position before sending, so the reply updates that same object even if
     * the list changes while the request is pending.
     */
    private void httpFollowCircle(final int position, int groupId) {
        String url = "https://203.0.113.10:8693/v9/group/userJoinGroup";
        Map<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_API_SIGN");
        params.put("app_token", String.valueOf(MyApplication.getInstance().getAppToken()));
        params.put("user_id", String.valueOf(MyApplication.getInstance().getUserId()));
        params.put("sess_id", MyApplication.getInstance().getSeesId());
        params.put("group_id", String.valueOf(groupId));
        final CircleItem followItem = getItem(position);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("CircleAdapter", response);
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    //判断是否是重复关注
                    boolean isTrue = result.getData().optBoolean("result");
                    // True means a new join: the event is counted, a success toast is shown and
                    // CS_FOLLOW_CIRCLE is posted to CircleSearchActivity with the item as a
                    // Parcelable; false means the user had already joined.
                    if (isTrue) {
                        UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_FOLLOW_GROUP);
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                        //更新关注的圈子
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("group_item", followItem);
                        EventBus.getDefault().post(new BaseEvent("CircleSearchActivity", BaseAction.CS_FOLLOW_CIRCLE, bundle));
                    } else {
                        //重复关注
                        Toast.makeText(mContext, "已关注该圈子", Toast.LENGTH_SHORT).show();
                    }
                    // Either way the user now follows the group, so isFollow becomes 1 and the
                    // button is hidden on the next bind.
                    followItem.isFollow = 1;
                    // The row is found again with indexOf rather than the stored position, and it
                    // is skipped when the item is no longer in mData, so notifyItemChanged never
                    // receives -1.
                    int index = mData.indexOf(followItem);
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                } else {
                    // When isReqSuccess is false, isFollow is left at 0, so the button stays
                    // visible for another try.
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only shows a toast; the item and the row are left unchanged.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

        // The request runs asynchronously on the shared queue, and both listeners are called
        // later.
        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
