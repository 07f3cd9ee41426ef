/*
 * Binds each ActionList entry to a row of the common_date_item layout. Title, time, comment count
 * and star count go into text views, and Glide loads the article image into the background image
 * view. The base CommonAdapter supplies the holder, the data list and the context.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ActionList;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class ActionAdapter extends CommonAdapter<ActionList> {


    public ActionAdapter(Context context, List<ActionList> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void inflateContent(ViewHolder holder, int i, ActionList info) {
        Log.d("cccccaaaazzz",info.getArticle_title());
        holder.setTextByString(R.id.group_content,info.getArticle_title());
        holder.setTextByString(R.id.tv_time,info.getArticle_time());
        // Counts are concatenated with an empty string so the text setter gets a String rather
        // than a number.
        holder.setTextByString(R.id.tv_comment,info.getComment_num()+"");
        holder.setTextByString(R.id.tv_colletion,info.getStar_num()+"");

        ImageView iv_bg = (ImageView) holder.getView(R.id.group_bg);

        Glide.with(mContext).load(info.getArticle_img()).into(iv_bg);
    }

    @Override
    public int setItemLayout(int i) {
        return R.layout.common_date_item;
    }
}
