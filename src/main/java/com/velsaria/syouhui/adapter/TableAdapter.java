/*
 * Adapter for a table of sws_physiological_signs readings, with one row per reading built on
 * CommonAdapter. For each row it writes the date, the heart rate, the blood pressure as high/low
 * and the weight. It then colours the cells by range: weight always uses the theme colour, while
 * heart rate and pressure use the low, high or theme colour depending on thresholds.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Describe：表格适配器
 */
public class TableAdapter extends CommonAdapter<sws_physiological_signs> {

    public TableAdapter(Context context, List<sws_physiological_signs> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.list_item;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, sws_physiological_signs data) {
        holder.setTextByString(R.id.text_date, data.getDate());
        holder.setTextByString(R.id.text_heartrate, data.getHeart_rate() + "");
        // Shown as high over low, for example 120/80.
        holder.setTextByString(R.id.text_pressure, data.getHypertension() + "/" + data.getHypotension());
        holder.setTextByString(R.id.text_weight, data.getWeight() + "");
        TextView mpressure = (TextView) holder.getView(R.id.text_pressure);
        TextView mheartrate = (TextView) holder.getView(R.id.text_heartrate);
        TextView mweight = (TextView) holder.getView(R.id.text_weight);

        //异常判断
        mweight.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        // A heart rate below 60 is low and above 100 is high; 60 to 100 inclusive uses the theme
        // colour.
        if (data.getHeart_rate() < 60) {
            mheartrate.setTextColor(mContext.getResources().getColor(R.color.low_color));
        } else if (data.getHeart_rate() > 100) {
            mheartrate.setTextColor(mContext.getResources().getColor(R.color.high_color));
        } else {
            mheartrate.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }

        // High is checked first. For example, 85 over 95 is marked high because the low reading
        // exceeds 90. Only if neither bound is exceeded is the low check made, where a low reading
        // under 60 or a high reading under 80 marks the pair low.
        double minimum = data.getHypotension();
        double maximum = data.getHypertension();
        if ((minimum > 90) || (maximum > 140)) {
            mpressure.setTextColor(mContext.getResources().getColor(R.color.high_color));
        } else if ((minimum < 60) || (maximum<80)) {
            mpressure.setTextColor(mContext.getResources().getColor(R.color.low_color));
        } else {
            mpressure.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }
    }

}
