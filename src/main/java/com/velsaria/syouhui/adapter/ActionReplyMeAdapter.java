/*
 * Binds reply-to-me items into item_lv_reply_me rows. Each row gets the poster's avatar loaded by
 * VolleyImageLoader, a formatted post time and the poster name. The comment text is run through
 * SpannableStringTool with one shared EmotionsParser, so emotion markup in it is shown as spans.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ActionReplyMe;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class ActionReplyMeAdapter extends CommonAdapter<ActionReplyMe> {


    /**
     * Built once in the constructor and reused for every row's content instead of being created on
     * each bind.
     */
    private EmotionsParser mParser;
    public ActionReplyMeAdapter(Context context, List<ActionReplyMe> data) {
        super(context, data);
        mParser = new EmotionsParser(context);
    }

    @Override
    public long getItemId(int position) {
        // Row ids follow the comment id rather than the position, so a comment keeps the same id
        // when rows shift.
        return mData.get(position).getComment_id();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ActionReplyMe actionReplyMe) {
        String avatarUrl = actionReplyMe.getPost_avatar();

        ImageView avatar = (ImageView) holder.getView(R.id.item_avatar);
        VolleyImageLoader.getInstance(mContext).showImage(avatar, avatarUrl, R.drawable.default_avatar, 100, 100);

        String time = TimeUtils.getStandardDate(actionReplyMe.getPost_time());
        holder.setTextByString(R.id.item_time,time);

        holder.setTextByString(R.id.creator, actionReplyMe.getPost_name());

        // The result is a SpannableString, so it is set directly on the TextView with setText
        // instead of through setTextByString like the plain name and time.
        SpannableString string=SpannableStringTool.parseStatusString(actionReplyMe.getComment_content(),mContext,mParser);
        TextView contentView=(TextView)holder.getView(R.id.content);
        contentView.setText(string);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_reply_me;
    }
}
