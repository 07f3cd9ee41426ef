/*
 * Binds article replies into the same item_lv_reply_me layout used by ActionReplyMeAdapter. Each
 * row shows a 100 by 100 avatar with the default avatar as placeholder, the post time formatted by
 * TimeUtils.getStandardDate, the poster name and the content.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ArtivleReply;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class ArticleReplyMeAdapter extends CommonAdapter<ArtivleReply> {
    public ArticleReplyMeAdapter(Context context, List<ArtivleReply> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ArtivleReply artivleReply) {
        String avatarUrl = artivleReply.getPost_avatar();

        ImageView avatar = (ImageView) holder.getView(R.id.item_avatar);
        VolleyImageLoader.getInstance(mContext).showImage(avatar, avatarUrl, R.drawable.default_avatar, 100, 100);

        String time = TimeUtils.getStandardDate(artivleReply.getPost_time());
        holder.setTextByString(R.id.item_time,time);

        holder.setTextByString(R.id.creator, artivleReply.getPost_name());
        // The content is set as plain text; unlike ActionReplyMeAdapter, no emotion markup is
        // turned into spans here.
        holder.setTextByString(R.id.content, artivleReply.getComment_content());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_reply_me;
    }


}
