/*
 * Supplies one checkbox per option for a flow layout, using the option's title as its label and
 * its checked flag as its state.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.widget.flow.FlowItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病类型筛选grid
 */
public class SickSelectAdapter extends FlowItemAdapter {

    private List<OptionItem> dataSet = new ArrayList<>();

    public SickSelectAdapter() {
        this.dataSet.clear();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public View getView(Context context, ViewGroup viewGroup, int position) {
        // A new CheckBox is inflated on every call, with no view reuse, and its checked state is
        // read fresh from the item each time.
        CheckBox view = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_gd_sick_type, viewGroup, false);
        view.setText(dataSet.get(position).getTitle());
        view.setChecked(dataSet.get(position).isChecked());
        return view;
    }

    public void setData(List<OptionItem> dataSet) {
        // Keeps the caller's list reference rather than a copy, so later changes the caller makes
        // to that list show up on the next refresh.
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }
}
