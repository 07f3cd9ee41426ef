/*
 * Shows Discovery entries with two row layouts. getItemViewType maps each item's type field to 0
 * or 1, setItemLayout turns that into a layout, and getViewTypeCount of 2 lets the list keep
 * recycled rows per layout. Both types bind the same icon and name.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Discovery;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class DiscoveryGridViewAdapter extends CommonAdapter<Discovery> {
    private List<Discovery> mGridList;
    public DiscoveryGridViewAdapter(Context context, List<Discovery> data) {
        super(context, data);
        mGridList = data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Any type value other than 1, including 0 or 5, falls back to view type 0.
        if (mGridList.get(position).getType() == 1) {
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Discovery discovery) {
        ImageView iv;
        // Both cases bind identically; the layout chosen in setItemLayout is the only difference
        // between the types.
        switch (getItemViewType(position)) {
            case 0:
                iv = (ImageView) holder.getView(R.id.iv_icon);
                iv.setImageResource(discovery.getImageId());
                holder.setTextByString(R.id.tv_item_name, discovery.getName());
                break;
            case 1:
                iv = (ImageView) holder.getView(R.id.iv_icon);
                iv.setImageResource(discovery.getImageId());
                holder.setTextByString(R.id.tv_item_name, discovery.getName());
                break;
        }
    }

    @Override
    public int setItemLayout(int type) {
        // The notice layout is the fallback for any type outside 0 and 1.
        int layoutId = R.layout.notice_item_view;
        switch (type) {
            case 0:
                layoutId = R.layout.discover_item_view;
                break;
            case 1:
                layoutId = R.layout.notice_item_view;
                break;
            default:
                break;
        }


        return layoutId;
    }
}
