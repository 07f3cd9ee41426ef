package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Notice;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class NoticeListAdapter extends CommonAdapter<Notice> {

    public NoticeListAdapter(Context context, List<Notice> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Notice notice) {
        holder.setTextByString(R.id.tv_title, notice.getNoticeTitle());
        String time = TimeUtils.getStandardDate(notice.getNoticeTime());
        holder.setTextByString(R.id.tv_date, time);
        ImageView redDot = (ImageView) holder.getView(R.id.iv_red_dot);
        // The dot is shown when isRead equals 1. Otherwise it is INVISIBLE rather than GONE, so
        // the row keeps the same width either way.
        if (notice.getIsRead() == 1) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_my_notice;
    }
}
