/*
 * Renders daily sign records, each with a date header, a time-of-day tag, heart rate, blood
 * pressure, weight and temperature. Heart rate, pressure and temperature are coloured low, high or
 * normal against fixed thresholds. The header appears only when a row's date differs from the
 * previous row's, so records sharing a date must sit next to each other in mData to share one
 * header.
 */
package com.velsaria.syouhui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.sws_physiological_signs;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class DailyAdapter extends CommonAdapter<sws_physiological_signs> {
    public DailyAdapter(Context context, List<sws_physiological_signs> mData) {
        super(context, mData);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void inflateContent(ViewHolder holder, int position, sws_physiological_signs data) {
        //下面是设置时间和时刻
        TextView mTimeTexview=(TextView)holder.getView(R.id.tv_date);
        LinearLayout mlayout=(LinearLayout)holder.getView(R.id.top_layout);
        // Position 0 always shows the header; later rows hide it when equals matches the previous
        // row's date. For example, dates A, A, B show headers at rows 0 and 2 only. Both views are
        // set in each branch because rows are recycled.
        if((!(position==0)&&mData.get(position-1).getDate().equals(data.getDate()))){
            mTimeTexview.setVisibility(View.GONE);
            mlayout.setVisibility(View.GONE);
        }else {
            mTimeTexview.setVisibility(View.VISIBLE);
            mlayout.setVisibility(View.VISIBLE);
            mTimeTexview.setText(data.getDate());
        }
        TextView mTypeTextView=(TextView)holder.getView(R.id.tv_type);
        // Time types 0, 1 and 2 each get a one-character label and their own background colour;
        // other values change neither.
        switch (data.getTime_type()){
            case 0:
                mTypeTextView.setText("早");
                mTypeTextView.setBackgroundResource(R.color.theme_color);
                break;
            case 1:
                mTypeTextView.setText("中");
                mTypeTextView.setBackgroundResource(R.color.low_color);
                break;
            case 2:
                mTypeTextView.setText("晚");
                mTypeTextView.setBackgroundResource(R.color.high_color);
                break;
        }


        //下面是设置心律
        TextView mHeartraTextView=(TextView)holder.getView(R.id.rl_heart_rate);
        mHeartraTextView.setText(String.valueOf(data.getHeart_rate()));
        // Below 60 is low and above 100 is high, so 60 to 100 inclusive is normal; 100 is normal
        // and 101 is high.
        if(data.getHeart_rate()<60){
            mHeartraTextView.setTextColor(mContext.getResources().getColor(R.color.low_color));
        }else if(data.getHeart_rate()>100){
            mHeartraTextView.setTextColor(mContext.getResources().getColor(R.color.high_color));
        }else {
            mHeartraTextView.setTextColor(mContext.getResources().getColor(R.color.normal_color));
        }
        //下面是设置血压
        TextView mPressureTextView=(TextView)holder.getView(R.id.rl_pressure);
        int  high=data.getHypertension();
        int low=data.getHypotension();
        // Shown as high then low, for example 120/80.
        String pressure=high+"/"+low;
        mPressureTextView.setText(pressure);
        // The high check runs first, so 150/50 is coloured high even though 50 is under 60. 85/70
        // is low because 85 is under 90, and 120/80 is normal.
        if(low>90||high>140){
            mPressureTextView.setTextColor(mContext.getResources().getColor(R.color.high_color));
        }else if(low<60||high<90){
            mPressureTextView.setTextColor(mContext.getResources().getColor(R.color.low_color));
        }else {
            mPressureTextView.setTextColor(mContext.getResources().getColor(R.color.normal_color));
        }
        //下面是设置体重
        TextView mWeightTextView=(TextView)holder.getView(R.id.tv_weight);
        mWeightTextView.setText(String.valueOf(data.getWeight()));
        //下面是设置体温
        TextView mTempertureTextView=(TextView)holder.getView(R.id.rl_temperature);
        double  temperture=data.getTemperature();
        mTempertureTextView.setText(String.valueOf(data.getTemperature()));
        // 36.0 to 37.0 inclusive is normal; 35.9 is low and 37.1 is high.
        if(temperture<36.0){
            mTempertureTextView.setTextColor(mContext.getResources().getColor(R.color.low_color));
        }else if(temperture>37.0){
            mTempertureTextView.setTextColor(mContext.getResources().getColor(R.color.high_color));
        }else {
            mTempertureTextView.setTextColor(mContext.getResources().getColor(R.color.normal_color));
        }
    }
    @Override
    public int setItemLayout(int viewType) {
        return R.layout.daily_item;
    }
}
