/*
 * Binds CircleItem rows into a list: avatar image, group name, today's post count and a
 * recommendation reason, with a fixed sentence shown when the reason is empty.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.CircleItem;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class FollowCircleAdapter extends CommonAdapter<CircleItem> {

    public FollowCircleAdapter(Context context, List<CircleItem> dataList) {
        super(context, dataList);
    }

    @Override
    public void inflateContent(ViewHolder viewHolder, int position, CircleItem circleItem) {
        SimpleDraweeView avatar = (SimpleDraweeView) viewHolder.getView(R.id.item_avatar);
        // The avatar URL is groupAvatar with ImageAdaptive's size suffix appended directly, with
        // no separator added between them.
        String avatarUrl = String.format("%s%s", circleItem.groupAvatar, ImageAdaptive.getInstance().avatarSize());
        avatar.setImageURI(avatarUrl);

        viewHolder.setTextByString(R.id.item_name, circleItem.groupName);
        // The daily post count is shortened by SimplifyNumberUtlis.intToString before it follows
        // the "今日发帖: " label.
        viewHolder.setTextByString(R.id.item_count, String.format("今日发帖: %s", SimplifyNumberUtlis.intToString(circleItem.dayPostsCount)));
        // TextUtils.isEmpty treats null and "" alike, so both show the fixed fallback text.
        viewHolder.setTextByString(R.id.item_content, TextUtils.isEmpty(circleItem.recommendedReason) ? "该圈主很懒什么东西都没写." : circleItem.recommendedReason);
    }

    @Override
    public int setItemLayout(int Type) {
        return R.layout.item_lv_follow_circle;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions.
        return position;
    }
}
