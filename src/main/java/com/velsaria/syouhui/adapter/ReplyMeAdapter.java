/*
 * Binds Reply items into item_lv_reply_me rows: poster avatar, formatted post time, poster name
 * and comment text. The comment text goes through SpannableStringTool with one EmotionsParser that
 * is built in the constructor and reused for every row, and row ids come from each reply's comment
 * id.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Reply;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class ReplyMeAdapter extends CommonAdapter<Reply> {

    private EmotionsParser mParser;

    public ReplyMeAdapter(Context context, List<Reply> data) {
        super(context, data);
        // Created once per adapter and shared by every bind.
        mParser = new EmotionsParser(context);
    }

    @Override
    public long getItemId(int position) {
        // Uses the reply's comment id, so an id stays with its comment even when the list shifts.
        return mData.get(position).getCommentId();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Reply reply) {
        String avatarUrl = reply.getPostAvatar();
        ImageView avatar = (ImageView) holder.getView(R.id.item_avatar);
        // Avatars load at 100 by 100 with default_avatar as the placeholder.
        VolleyImageLoader.getInstance(mContext).showImage(avatar, avatarUrl,
                R.drawable.default_avatar, 100, 100);
        // The raw post time is turned into display text by TimeUtils.getStandardDate.
        String time = TimeUtils.getStandardDate(reply.getPostTime());
        holder.setTextByString(R.id.item_time, time);
        holder.setTextByString(R.id.creator, reply.getPostName());
        // parseStatusString takes the raw text together with the context and the shared parser and
        // returns styled text for the TextView.
        SpannableString string = SpannableStringTool.parseStatusString(reply.getCommentContent(), mContext, mParser);
        TextView contentView = (TextView) holder.getView(R.id.content);
        contentView.setText(string);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_reply_me;
    }
}
