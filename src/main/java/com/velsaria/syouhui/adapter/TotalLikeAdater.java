/*
 * Binds TotalLike entries to grid cells of item_gd_total_like, each cell showing one user's avatar
 * thumbnail. The image goes through the shared VolleyImageLoader with default_avatar and a 100 by
 * 100 size. The item id is the liking user's id, not the cell position.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.TotalLike;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.List;

/**
 * Avatars of the users who liked an article or video, shown in a grid under the comments.
 */
public class TotalLikeAdater extends CommonAdapter<TotalLike> {

    public TotalLikeAdater(Context context, List<TotalLike> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getStar_user_id();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, TotalLike item) {
        ImageView avatar = holder.getView(R.id.item_avatar);
        VolleyImageLoader.getInstance(mContext).showImage(avatar, item.getStar_user_avatar_thumb(),
                R.drawable.default_avatar, 100, 100);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_gd_total_like;
    }
}
