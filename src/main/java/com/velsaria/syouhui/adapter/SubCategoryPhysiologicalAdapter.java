/*
 * Binds one vital-sign record per row: a time-of-day label, weight, blood pressure, heart rate and
 * temperature, each in its own tile. It tints the tile backgrounds by range, using low, high or
 * normal colors, so out-of-range readings stand out. Every row uses the same layout, and every
 * row's id is 0.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class SubCategoryPhysiologicalAdapter extends CommonAdapter<sws_physiological_signs> {
    public SubCategoryPhysiologicalAdapter(Context context, List<sws_physiological_signs> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, sws_physiological_signs sps) {
        TextView mtype = (TextView) holder.getView(R.id.tv_type);
        // Time types 0, 1 and 2 become the morning, afternoon and evening labels. Any other value
        // shows the record's date instead.
        if (sps.getTime_type() == 0) {
            mtype.setText("上午");
        } else if (sps.getTime_type() == 1) {
            mtype.setText("下午");
        } else if (sps.getTime_type() == 2) {
            mtype.setText("晚上");
        } else {
            mtype.setText(sps.getDate());
        }
        holder.setTextByString(R.id.tv_weight, sps.getWeight() + "");
        // Pressure reads as the high value over the low value, for example 120/80.
        holder.setTextByString(R.id.tv_pressure, sps.getHypertension() + "/" + sps.getHypotension());
        holder.setTextByString(R.id.tv_heartrate, sps.getHeart_rate() + "");
        holder.setTextByString(R.id.tv_temperture, sps.getTemperature() + "");
        RelativeLayout rlWeight = holder.getView(R.id.rl_weight);
        RelativeLayout rlPressure = holder.getView(R.id.rl_pressure);
        RelativeLayout rlHeartrate = holder.getView(R.id.rl_heartrate);
        RelativeLayout rlTemperture = holder.getView(R.id.rl_temperture);
        // mutate gives each background its own state. Without it, setColor below could tint every
        // row that loads the same drawable resource.
        rlHeartrate.getBackground().mutate();
        rlPressure.getBackground().mutate();
        rlTemperture.getBackground().mutate();
        //对各项指标着色
        if (sps.getWeight() < 45) {
            // These casts need the tile backgrounds in the layout to be GradientDrawable shapes.
            GradientDrawable myGrad = (GradientDrawable) rlWeight.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.theme_color));
        } else if (sps.getWeight() > 70) {
            GradientDrawable myGrad = (GradientDrawable) rlWeight.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.theme_color));
        } else {
            GradientDrawable myGrad = (GradientDrawable) rlWeight.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.theme_color));
        }

        // A rate below 60 gets the low color and one above 100 gets the high color. Anything from
        // 60 to 100 inclusive gets the theme color.
        if (sps.getHeart_rate() < 60) {
            GradientDrawable myGrad = (GradientDrawable) rlHeartrate.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.low_color));
        } else if (sps.getHeart_rate() > 100) {
            GradientDrawable myGrad = (GradientDrawable) rlHeartrate.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.high_color));
        } else {
            GradientDrawable myGrad = (GradientDrawable) rlHeartrate.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.theme_color));
        }

        double low = sps.getHypotension();
        double high = sps.getHypertension();
        // The high check runs first, so a reading that is high on one side and low on the other,
        // such as 150/55, shows as high. A reading of 130/85 passes both checks and gets the theme
        // color, while 110/55 gets the low color.
        if ((low > 90) || (high > 140)) {
            GradientDrawable myGrad = (GradientDrawable) rlPressure.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.high_color));
        } else if ((low < 60) || (high < 80)) {
            GradientDrawable myGrad = (GradientDrawable) rlPressure.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.low_color));
        } else {
            GradientDrawable myGrad = (GradientDrawable) rlPressure.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.theme_color));
        }

        double temperature = sps.getTemperature();
        // A temperature below 36 is low and one above 37 is high. Anything from 36 to 37
        // inclusive, such as 36.5, gets the normal color.
        if (temperature < 36) {
            GradientDrawable myGrad = (GradientDrawable) rlTemperture.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.low_color));
        } else if (temperature > 37) {
            GradientDrawable myGrad = (GradientDrawable) rlTemperture.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.high_color));
        } else {
            GradientDrawable myGrad = (GradientDrawable) rlTemperture.getBackground();
            myGrad.setColor(mContext.getResources().getColor(R.color.normal_color));
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.sub_physiological_item;
    }
}
