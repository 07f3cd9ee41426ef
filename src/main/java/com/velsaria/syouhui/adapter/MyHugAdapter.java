/*
 * Binds each MyHug entry into an item_lv_my_like row, the layout the like list also uses, filling
 * the avatar thumbnail, formatted time, sender name and a fixed hug notice.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.MyHug;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class MyHugAdapter extends CommonAdapter<MyHug> {

    public MyHugAdapter(Context context, List<MyHug> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever entries are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MyHug response) {
        String url = response.getAvatar_thumb();
        ImageView ivAvatar = (ImageView) holder.getView(R.id.item_avatar);
        // The 100x100 size and the default_avatar placeholder match the other adapters that use
        // this row layout.
        VolleyImageLoader.getInstance(mContext).showImage(ivAvatar, url, R.drawable.default_avatar, 100, 100);
        String time = TimeUtils.getStandardDate(response.getTime());
        holder.setTextByString(R.id.item_time, time);

        holder.setTextByString(R.id.creator, response.getUsername());
        holder.setTextByString(R.id.content, "拥抱了你一下");
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_my_like;
    }
}
