/*
 * Fills each home grid cell from a HomeDate: a local drawable in the iv_icon view and the entry's
 * name below it. CommonAdapter handles row creation.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.HomeDate;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Entries of the home page grid: icon above name.
 */
public class HomeGridViewAdapter extends CommonAdapter<HomeDate> {

    public HomeGridViewAdapter(Context context, List<HomeDate> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, HomeDate item) {
        ImageView icon = holder.getView(R.id.iv_icon);
        // getImageId is passed to setImageResource, so it must be a drawable resource id in this
        // app; the image is not loaded from the network.
        icon.setImageResource(item.getImageId());
        holder.setTextByString(R.id.tv_item_name, item.getName());
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_gd_home;
    }
}
