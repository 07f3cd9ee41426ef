/*
 * Lists replies, showing each poster's avatar, the post time as standard-date text, the poster's
 * name and the comment content. The avatar loads through VolleyImageLoader, and the time text
 * comes from TimeUtils.getStandardDate.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.MediaReply;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

/**
 * 媒体回复列表
 */
public class MediaReplyMeAdapter extends CommonAdapter<MediaReply> {


    public MediaReplyMeAdapter(Context context, List<MediaReply> mediaReplyList) {
        super(context, mediaReplyList);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_reply_me;
    }

    @Override
    public long getItemId(int position) {
        // All rows return id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MediaReply mediaReply) {
        String avatarUrl = mediaReply.getPost_avatar();
        ImageView avatar = (ImageView) holder.getView(R.id.item_avatar);
        // The loader gets default_avatar as its fallback resource and 100 by 100 as its size
        // arguments.
        VolleyImageLoader.getInstance(mContext).showImage(avatar, avatarUrl, R.drawable.default_avatar, 100, 100);
        // post_time is passed to TimeUtils.getStandardDate as stored, with no unit conversion
        // here.
        String time = TimeUtils.getStandardDate(mediaReply.getPost_time());
        holder.setTextByString(R.id.item_time, time);
        holder.setTextByString(R.id.creator, mediaReply.getPost_name());
        holder.setTextByString(R.id.content, mediaReply.getComment_content());
    }

}
