/*
 * Binds task history rows with a name, a formatted time and a score. The record's type picks the
 * icon and score colour: type 1 gets the gold icon in the theme colour, and every other type gets
 * the other gold icon in the low colour.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.TaskDetail;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.utils.TimeUtils;

import java.util.List;

public class TaskDetailAdapter extends CommonAdapter<TaskDetail>{

    public TaskDetailAdapter(Context context, List<TaskDetail> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, TaskDetail taskDetail) {

        holder.setTextByString(R.id.item_name, taskDetail.getName());
        // The time field is a string of seconds. It is parsed to long and multiplied by 1000
        // because the formatter takes milliseconds, so "120" becomes 120000. A non-numeric string
        // throws NumberFormatException during binding.
        holder.setTextByString(R.id.item_time, TimeUtils.parseTimeMillis(Long.parseLong(taskDetail.getTime())*1000, TimeUtils.mSimplePattern));

        ImageView itemIcon = holder.getView(R.id.item_icon);
        TextView itemScore = holder.getView(R.id.item_score);

        itemScore.setText(taskDetail.getScore());

        if (taskDetail.getType() == 1) {
            itemIcon.setImageResource(R.drawable.item_commodity_gold);
            itemScore.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        } else {
            itemIcon.setImageResource(R.drawable.item_commodity_gold_lost);
            itemScore.setTextColor(mContext.getResources().getColor(R.color.low_color));
        }

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_list_task_detail;
    }
}
