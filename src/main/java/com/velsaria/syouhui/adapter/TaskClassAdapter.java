/*
 * Binds task category rows. The numeric type (1, 2 or 3) picks an icon, a fixed category label and
 * whether the score is shown, and then a completed/total counter is filled in. Type 3 rows hide
 * both the gold icon and the score; the other types show the award score beside the gold icon.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.TaskClass;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class TaskClassAdapter extends CommonAdapter<TaskClass> {
    public TaskClassAdapter(Context context, List<TaskClass> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, TaskClass taskClass) {
        ImageView itemIcon = holder.getView(R.id.item_icon);
        ImageView itemGold = holder.getView(R.id.gold_icon);
        TextView itemName = holder.getView(R.id.item_name);
        TextView itemScore = holder.getView(R.id.item_score);

        // Types other than 1, 2 or 3 set nothing here, so the icon, label and score visibility
        // stay as the reused row view last had them.
        switch (taskClass.getType()) {
            case 1:
                itemIcon.setImageResource(R.drawable.item_task_two);
                itemName.setText("每日任务");
                itemScore.setVisibility(View.VISIBLE);
                break;
            case 2:
                itemIcon.setImageResource(R.drawable.item_task_one);
                itemName.setText("新手任务");
                itemScore.setVisibility(View.VISIBLE);
                break;
            case 3:
                itemIcon.setImageResource(R.drawable.item_task_three);
                itemName.setText("循环任务");
                itemScore.setVisibility(View.INVISIBLE);
                break;
        }

        // With 2 of 5 tasks done this reads "(2/5)".
        holder.setTextByString(R.id.item_count, String.format("(%s/%s)", taskClass.getCompleteCount(), taskClass.getTotalCount()));

        // Repeats the type check so the gold icon follows the same rule as the score visibility
        // set in the switch above.
        if (taskClass.getType() == 3) {
            itemGold.setVisibility(View.INVISIBLE);
        } else {
            itemGold.setVisibility(View.VISIBLE);
            itemScore.setText(taskClass.getAwardScore());
        }

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_task_class;
    }
}
