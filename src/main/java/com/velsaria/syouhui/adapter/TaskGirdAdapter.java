/*
 * Binds grid cells for health tasks: a round image loaded through the Volley image loader and a
 * caption whose award part is tinted in the theme colour. The task's state decides which of its
 * two icon URLs is loaded.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.HealthTask;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

public class TaskGirdAdapter extends CommonAdapter<HealthTask> {

    public TaskGirdAdapter(Context context, List<HealthTask> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, HealthTask healthTask) {
        CircleImageView circleImageView = holder.getView(R.id.item_image);

        // State 1 loads the true icon and any other state loads the regular icon. Both use the
        // grey colour as the placeholder and request a 150 by 150 image.
        if (healthTask.getState() == 1) {
            VolleyImageLoader.getInstance(mContext).showImage(circleImageView, healthTask.getTrueIcon(), R.color.gery, 150, 150);
        } else {
            VolleyImageLoader.getInstance(mContext).showImage(circleImageView, healthTask.getIcon(), R.color.gery, 150, 150);
        }

        SearchTextView itemText = holder.getView(R.id.item_text);
        // For name "Walk" and score 10 the caption is "Walk+10", and "+10" is passed as the part
        // to recolour.
        String allStr = String.format("%s+%s", healthTask.getName(), healthTask.getAwardScore());
        String needStr = String.format("+%s", healthTask.getAwardScore());
        itemText.setSpecifiedTextsColor(allStr, needStr, mContext.getResources().getColor(R.color.theme_color));

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_gd_health_task;
    }
}
