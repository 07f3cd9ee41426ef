/*
 * Binds each MyFriend entry into a follow-list row with avatar, nickname and a one-line
 * description, and hides the follow button. The description falls back from the released text to
 * the introduction, and then to a fixed placeholder.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.MyFriend;
import com.velsaria.syouhui.tool.ImageAdaptive;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class MyFriendAdapter extends CommonAdapter<MyFriend> {

    public MyFriendAdapter(Context context, List<MyFriend> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, final int position, final MyFriend response) {
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.item_avatar);
        // The avatar address is the avatar field followed directly by the suffix from
        // ImageAdaptive.avatarSize(), with no separator between them.
        draweeView.setImageURI(String.format("%s%s", response.avatar, ImageAdaptive.getInstance().avatarSize()));
        TextView mName = (TextView) holder.getView(R.id.item_nick);
        mName.setText(response.username);
        TextView mContent = (TextView) holder.getView(R.id.item_content);
        mContent.setText(response.released);
        // Each branch below writes item_content again, so it decides the final text. A null or
        // empty released moves on to introduce, and when both are empty the placeholder is shown.
        if (!TextUtils.isEmpty(response.released)) {
            holder.setTextByString(R.id.item_content, response.released);
        } else if (!TextUtils.isEmpty(response.introduce)) {
            holder.setTextByString(R.id.item_content, response.introduce);
        } else {
            holder.setTextByString(R.id.item_content, "主人家很懒，什么也没留下...");
        }

        TextView mStatus = (TextView) holder.getView(R.id.follow_btn);
        // The follow button in this shared row layout is set GONE on every bind, so a reused row
        // cannot show it.
        mStatus.setVisibility(View.GONE);
    }


    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_follow_friend;
    }
}
