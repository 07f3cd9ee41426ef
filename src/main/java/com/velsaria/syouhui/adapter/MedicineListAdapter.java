/*
 * Fills each medication-plan row with the drug name, the plan's start and end time, and up to
 * three medication times. The times are not carried by the DrugsPlan itself. On every bind,
 * inflateContent queries LitePal for the current user's valid DrugsPlanDay records that share the
 * plan's unique_id. It writes the first three times into fixed text slots and blanks the slots it
 * does not use.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.MyApplication;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DrugsPlan;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 文件描述：服药管理列表界面适配器
 */
public class MedicineListAdapter extends CommonAdapter<DrugsPlan> {

    /**
     * Holds the day records found for the row bound most recently; each inflateContent call
     * replaces it, so it is meaningful only during that call.
     */
    private List<DrugsPlanDay> mDrugsPlanDayList;

    public MedicineListAdapter(Context context, List<DrugsPlan> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids follow list order rather than any plan key.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DrugsPlan drugsPlan) {

        // Matches uid (the user id turned into a string by concatenation), unique_id and is_valid
        // "1"; with no order clause, the order LitePal returns decides which time lands in slot
        // one.
        mDrugsPlanDayList = DataSupport.where("uid = ? and unique_id = ? and is_valid = ?", "" + MyApplication.getInstance().getUserId(), drugsPlan.getUnique_id(), "1").find(DrugsPlanDay.class);
        holder.setTextByString(R.id.medicine_name, drugsPlan.getDrugs_name());
        holder.setTextByString(R.id.tv_plan_start_time, drugsPlan.getPlan_start_time());
        holder.setTextByString(R.id.tv_plan_end_time, drugsPlan.getPlan_end_time());
        // Rows are recycled, so an empty result must blank all three slots or times from a
        // previously shown plan would stay visible.
        if (mDrugsPlanDayList.isEmpty()) {
            holder.setTextByString(R.id.tv_time_one, "");
            holder.setTextByString(R.id.tv_time_two, "");
            holder.setTextByString(R.id.tv_time_three, "");
        }
        if (mDrugsPlanDayList.size() == 1) {
            holder.setTextByString(R.id.tv_time_one, mDrugsPlanDayList.get(0).getMedication_time());
            holder.setTextByString(R.id.tv_time_two, "");
            holder.setTextByString(R.id.tv_time_three, "");
        }


        if (mDrugsPlanDayList.size() == 2) {
            holder.setTextByString(R.id.tv_time_one, mDrugsPlanDayList.get(0).getMedication_time());
            holder.setTextByString(R.id.tv_time_two, mDrugsPlanDayList.get(1).getMedication_time());
            holder.setTextByString(R.id.tv_time_three, "");


        } else if (mDrugsPlanDayList.size() == 3) {

            holder.setTextByString(R.id.tv_time_one, mDrugsPlanDayList.get(0).getMedication_time());
            holder.setTextByString(R.id.tv_time_two, mDrugsPlanDayList.get(1).getMedication_time());
            holder.setTextByString(R.id.tv_time_three, mDrugsPlanDayList.get(2).getMedication_time());


        } else if (mDrugsPlanDayList.size() == 4) {

            holder.setTextByString(R.id.tv_time_one, mDrugsPlanDayList.get(0).getMedication_time());
            holder.setTextByString(R.id.tv_time_two, mDrugsPlanDayList.get(1).getMedication_time());
            holder.setTextByString(R.id.tv_time_three, mDrugsPlanDayList.get(2).getMedication_time());
        } else if (mDrugsPlanDayList.size() == 5) {

            holder.setTextByString(R.id.tv_time_one, mDrugsPlanDayList.get(0).getMedication_time());
            holder.setTextByString(R.id.tv_time_two, mDrugsPlanDayList.get(1).getMedication_time());
            holder.setTextByString(R.id.tv_time_three, mDrugsPlanDayList.get(2).getMedication_time());
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_medicine_plan_list_layout;
    }
}
