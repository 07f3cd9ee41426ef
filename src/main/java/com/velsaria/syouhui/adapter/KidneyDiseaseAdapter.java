/*
 * Binds each kidney-disease category to a row with a round icon and the category name. The icon is
 * loaded from the category's image address at 500 by 500, with R.drawable.default_img handed to
 * the loader as its default.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.KidneyDisease;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

/**
 * 肾病档案主目录Adapter
 */
public class KidneyDiseaseAdapter extends CommonAdapter<KidneyDisease> {
    public KidneyDiseaseAdapter(Context context, List<KidneyDisease> list) {
        super(context, list);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, KidneyDisease content) {
        CircleImageView headImg = holder.getView(R.id.iv_icon);
        VolleyImageLoader.getInstance(mContext).showImage(headImg,content.getType_image(),R.drawable.default_img,500,500);
        holder.setTextByString(R.id.tv_name,content.getType_name());
    }


    @Override
    public long getItemId(int position) {
        // Row ids are simply list positions, so they change whenever the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_kidney_disease_view;
    }
}
