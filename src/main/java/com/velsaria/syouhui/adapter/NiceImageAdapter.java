package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Grid of a post's pictures (more than one) on the post detail page; a tap opens the page's
 * picture viewer.
 */
public class NiceImageAdapter extends CommonAdapter<String> {

    public NiceImageAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, String url) {
        SimpleDraweeView image = holder.getView(R.id.item_image);
        image.setImageURI(url + "?imageView2/1/w/300/h/300");
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_gd_nice_image;
    }
}
