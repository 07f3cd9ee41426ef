package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ShareItem;
import com.velsaria.syouhui.tool.EmotionsParser;
import com.velsaria.syouhui.tool.SpannableStringTool;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * The pinned posts above a circle's post list: one line of text each, with emotions drawn, in the
 * same row as the pinned statuses of StatusAdapter.
 */
public class StickyItemAdapter extends CommonAdapter<ShareItem> {

    private EmotionsParser mParser;

    public StickyItemAdapter(Context context, List<ShareItem> data) {
        super(context, data);
        mParser = new EmotionsParser(context);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).postsId;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ShareItem item) {
        SpannableString content = SpannableStringTool.parseStatusString(item.postsContent, mContext, mParser);
        TextView contentView = holder.getView(R.id.group_content);
        contentView.setText(content);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_status_top;
    }
}
