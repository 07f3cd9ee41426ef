/*
 * Binds each MyLike entry into an item_lv_my_like row with the avatar thumbnail, formatted time
 * and sender name. The notice text is chosen from the entry's list type.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.MyLike;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class MyLikeAdapter extends CommonAdapter<MyLike> {

    public MyLikeAdapter(Context context, List<MyLike> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MyLike response) {
        String url = response.getAvatar_thumb();
        ImageView ivAvatar = (ImageView) holder.getView(R.id.item_avatar);
        // default_avatar is the placeholder passed to the loader for the 100x100 thumbnail.
        VolleyImageLoader.getInstance(mContext).showImage(ivAvatar, url, R.drawable.default_avatar, 100, 100);
        String time = TimeUtils.getStandardDate(response.getTime());
        holder.setTextByString(R.id.item_time, time);

        holder.setTextByString(R.id.creator, response.getUsername());
        // List type 1 means a liked post, 2 a liked article comment and 3 a liked post comment.
        // Any other value sets no text, so a reused row keeps the notice it showed before.
        if (response.getList_type() == 1) {
            holder.setTextByString(R.id.content, "赞了你的帖子");
        } else if (response.getList_type() == 2) {
            holder.setTextByString(R.id.content, "赞了你的文章评论");
        } else if (response.getList_type() == 3) {
            holder.setTextByString(R.id.content, "赞了你的帖子评论");
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_my_like;
    }

}
