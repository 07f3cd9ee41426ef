/*
 * Binds DoctorArticle items into common_date_item rows: title, time followed by the author label,
 * comment and star counts as text, a cover image loaded by URI into a SimpleDraweeView, and a red
 * dot driven by the item's read flag.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DoctorArticle;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 我关注的医生
 */
public class MyAttentionAdapter extends CommonAdapter<DoctorArticle> {


    public MyAttentionAdapter(Context context, List<DoctorArticle> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DoctorArticle doctorArticle) {
        holder.setTextByString(R.id.group_content, doctorArticle.getTitle());
        // Two spaces separate the time from the 作者 label, e.g. time T and author A give "T  作者:A".
        holder.setTextByString(R.id.tv_time, doctorArticle.getTime() + "  作者:" + doctorArticle.getAuthor());
        holder.setTextByString(R.id.tv_comment, doctorArticle.getCommment() + "");
        holder.setTextByString(R.id.tv_colletion, doctorArticle.getStar() + "");
        SimpleDraweeView iv_bg = holder.getView(R.id.group_bg);
        iv_bg.setImageURI(doctorArticle.getImageUrl());
        ImageView dot = holder.getView(R.id.red_dot);
        // The dot is shown only when getIsRead() returns 1; any other value hides it with
        // INVISIBLE, which keeps its space so the row layout does not shift.
        if (doctorArticle.getIsRead() == 1) {
            dot.setVisibility(View.VISIBLE);
        } else {
            dot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.common_date_item;
    }
}
