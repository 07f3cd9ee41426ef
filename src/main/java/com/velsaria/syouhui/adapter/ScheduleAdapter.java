/*
 * Shows ScheduleDay items as single-text cells in item_lv_schedule, colouring each cell by its
 * state. State 0 gives white text on white, 1 black_0_4 text on white, 2 white text on
 * theme_color, and 3 black_0_4 text on gery_e5.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ScheduleDay;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class ScheduleAdapter extends CommonAdapter<ScheduleDay> {

    public ScheduleAdapter(Context context, List<ScheduleDay> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ScheduleDay scheduleDay) {

        TextView item = (TextView) holder.getView(R.id.name);

        item.setText(scheduleDay.getName());
        // A state outside 0 to 3 sets no colours, so a recycled cell keeps whatever colours it was
        // last given.
        switch (scheduleDay.getState()) {
            // State 0 draws white text on a white background, so the name is set but cannot be
            // seen.
            case 0:
                item.setTextColor(mContext.getResources().getColor(R.color.white));
                item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                break;
            case 1:
                item.setTextColor(mContext.getResources().getColor(R.color.black_0_4));
                item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                item.setTextColor(mContext.getResources().getColor(R.color.white));
                item.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                break;
            case 3:
                item.setTextColor(mContext.getResources().getColor(R.color.black_0_4));
                item.setBackgroundColor(mContext.getResources().getColor(R.color.gery_e5));
                break;
        }


    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_schedule;
    }
}
