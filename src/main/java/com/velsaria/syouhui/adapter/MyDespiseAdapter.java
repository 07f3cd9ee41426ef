/*
 * Binds each MyDespise entry into a list row showing the sender's avatar thumbnail, a formatted
 * time, the sender's name and a fixed notice text. It uses the item_lv_my_like row layout, as the
 * hug and like adapters do.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.MyDespise;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class MyDespiseAdapter extends CommonAdapter<MyDespise> {

    public MyDespiseAdapter(Context context, List<MyDespise> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot in the current list rather than a
        // particular entry.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MyDespise response) {
        String url = response.getAvatar_thumb();
        ImageView ivAvatar = (ImageView) holder.getView(R.id.item_avatar);
        // The thumbnail is requested at 100x100, with default_avatar passed as the placeholder
        // drawable.
        VolleyImageLoader.getInstance(mContext).showImage(ivAvatar, url, R.drawable.default_avatar, 100, 100);
        String time = TimeUtils.getStandardDate(response.getTime());
        holder.setTextByString(R.id.item_time, time);

        holder.setTextByString(R.id.creator, response.getUsername());
        holder.setTextByString(R.id.content, "踩了你一下");
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_my_like;
    }

}
