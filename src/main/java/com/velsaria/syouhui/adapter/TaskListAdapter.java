/*
 * Binds task rows with a name, a "+gold" award and a status text. The status form depends on one
 * list-wide type given at construction, not on each item. Type 1 shows a completed/daily counter,
 * type 2 shows a done label for state 1 items, and type 3 shows a completion count.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.TaskList;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class TaskListAdapter extends CommonAdapter<TaskList> {

    /**
     * Fixed for the adapter's life, so every row takes the same branch of the switch in
     * inflateContent.
     */
    private int type;

    public TaskListAdapter(Context context, List<TaskList> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, TaskList taskList) {

        holder.setTextByString(R.id.item_name, taskList.getName());
        holder.setTextByString(R.id.item_score, String.format("+%s", taskList.getGainGold()));

        TextView itemState = holder.getView(R.id.item_state);
        ImageView itemSum = holder.getView(R.id.item_sum);

        switch (type) {
            case 1:
                itemState.setText(String.format("(%s/%s)", taskList.getCompleteCount(), taskList.getDayCount()));
                itemSum.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Completed items hide the sum icon. Other states clear the text so a recycled row
                // does not keep a done label.
                if (taskList.getState() == 1) {
                    itemState.setText("已完成");
                    itemSum.setVisibility(View.INVISIBLE);
                } else {
                    itemState.setText("");
                    itemSum.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // For 3 completions this shows "3" followed by a fixed suffix.
                itemState.setText(String.format("%s次", taskList.getCompleteCount()));
                itemSum.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_task_list;
    }
}
