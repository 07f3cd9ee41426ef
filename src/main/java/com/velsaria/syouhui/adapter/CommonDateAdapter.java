/*
 * Binds Common articles into common_date_item rows through the CommonAdapter framework.
 * inflateContent fills the title, time, comment and star counts, and loads the article image.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Common;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class CommonDateAdapter extends CommonAdapter<Common> {
    public CommonDateAdapter(Context context, List<Common> data) {
        super(context, data);
    }
    // 以position作为ItemId
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 填充数据的实现方法
    @Override
    public void inflateContent(ViewHolder holder, int position, Common common) {
        holder.setTextByString(R.id.group_content,common.getArticle_title());
        holder.setTextByString(R.id.tv_time,common.getArticle_time());
        // Concatenating with "" turns the counts into the Strings that setTextByString takes.
        holder.setTextByString(R.id.tv_comment,""+common.getComment_num());
        holder.setTextByString(R.id.tv_colletion,""+common.getStar_num());
        ImageView iv_bg = (ImageView) holder.getView(R.id.group_bg);
        // Glide loads the image URL asynchronously into the row's background ImageView.
        Glide.with(mContext).load(common.getArticle_img()).into(iv_bg);
    }
    // 设置Item布局ID
    @Override
    public int setItemLayout(int type) {
        return R.layout.common_date_item;
    }
}
