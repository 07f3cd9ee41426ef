/*
 * Supplies one checkbox per StandardChildren item for a flow layout, using the item's name as the
 * label and its check flag as the checked state.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.StandardChildren;
import com.velsaria.syouhui.widget.flow.FlowItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class StandardAdapter extends FlowItemAdapter {
    private List<StandardChildren> dataSet = new ArrayList<>();

    public StandardAdapter() {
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
        // A fresh CheckBox is inflated for each position; its state always comes from the current
        // item, never from an earlier view.
        CheckBox view = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_gd_standard,viewGroup,false);
        view.setText(dataSet.get(position).getName());
        view.setChecked(dataSet.get(position).isCheck());
        return view;
    }

    public void setData(List<StandardChildren> dataSet) {
        // Stores the given list by reference and asks the flow layout to rebuild its views.
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }
}
