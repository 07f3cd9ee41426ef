/*
 * List adapter for bookable time slots that keeps track of one selected row. inflateContent draws
 * each ComboAppointment as a time range and a usable/total count, and greys out full slots.
 * setPositionView is the way to change the selection, and getIndex lets the caller read back which
 * slot was chosen.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboAppointment;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.utils.LogUtils;

import java.util.List;

/**
 * 免费预约服务
 */

public class AppointmentAdapter extends CommonAdapter<ComboAppointment> {


    /**
     * Position of the selected slot, or -1 while nothing is selected.
     */
    private int index=-1;
    public AppointmentAdapter(Context context, List<ComboAppointment> data) {
        super(context, data);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public void inflateContent(ViewHolder holder, int position, ComboAppointment comboAppointment) {
        holder.setTextByString(R.id.item_name,String.format("%s至%s",comboAppointment.startTime,comboAppointment.endTime));

        holder.setTextByString(R.id.item_count,String.format("%s/%s",comboAppointment.usableNumber,comboAppointment.totalNumber));
        CheckBox checkBox= (CheckBox) holder.getView(R.id.check_box);
        TextView textView= (TextView) holder.getView(R.id.item_btn);
        // A slot counts as full once usableNumber has reached totalNumber. For example, 5/5 is
        // disabled and labelled full, while 3/5 stays bookable.
        if (comboAppointment.usableNumber>=comboAppointment.totalNumber){
            checkBox.setEnabled(false);
            textView.setText("已约满");
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.grey_color_button_bg));
        }else{
            checkBox.setEnabled(true);
            if (index==position){
                checkBox.setChecked(true);
                textView.setText("已选定");
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_theme_shape));
            }else{
                checkBox.setChecked(false);
                textView.setText("可预约");
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.orange_button_bg));
            }
        }
    }
    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_combo_appointment;
    }

    /**
     * For a full slot it returns false and leaves index as it was. Otherwise it stores the
     * position and redraws the whole list, so the previously selected row unchecks. Choosing row 2
     * when row 0 was selected moves the check from 0 to 2.
     */
    public boolean setPositionView(int position){
        LogUtils.d("tag",""+position);
        ComboAppointment comboAppointment=mData.get(position);
        if (comboAppointment.usableNumber>=comboAppointment.totalNumber){
            return false;
        }else{
            LogUtils.d("tag",""+position+"true");
            index= position;
            notifyDataSetChanged();
            return true;
        }

    }

    /**
     * Returns -1 if no slot has been accepted by setPositionView yet.
     */
    public int getIndex(){
        return index;
    }
}
