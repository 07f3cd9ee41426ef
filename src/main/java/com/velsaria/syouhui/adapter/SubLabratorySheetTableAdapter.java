/*
 * Lists lab test categories, each with a nested list of its values. The constructor groups the
 * examination records into categories with LaboratorySheetCategory.getGrouping. getView then
 * builds one row per category: the title comes from the category id, and the inner list is fed by
 * a SubLabratorySheetTableValueAdapter over that category's entries.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.LaboratorySheetCategory;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.studio.jframework.widget.InnerListView;

import java.util.ArrayList;
import java.util.List;

public class SubLabratorySheetTableAdapter extends BaseAdapter {
    private Context mContext;
    private List<LaboratorySheetCategory> mlist;
    private LayoutInflater inflater;
    private SubLabratorySheetTableValueAdapter adapter;

    public SubLabratorySheetTableAdapter(Context context, List<PhysicalExaminationDate> data) {
        mContext = context;
        // The list starts empty, so empty input skips grouping and the adapter shows no rows.
        mlist = new ArrayList<>();
        if (data.size() != 0) {
            mlist = LaboratorySheetCategory.getGrouping(data, mlist);
        }
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call without reusing the passed view, so each row gets a
        // fresh nested list.
        View item = inflater.inflate(R.layout.sub_laboratory_sheet_table_item, null);
        TextView CategoryName = (TextView) item.findViewById(R.id.tv_category);

        // Ids 101 to 106 must match exactly and name renal function, urinalysis, electrolytes,
        // blood count, glucose and lipids, and liver function. Any id containing 1070 is labeled
        // drug concentration. Other ids keep the layout's default text.
        if (mlist.get(i).getCid().equals("101")) {
            CategoryName.setText("肾功");
        } else if (mlist.get(i).getCid().equals("102")) {
            CategoryName.setText("尿常规");
        } else if (mlist.get(i).getCid().equals("103")) {
            CategoryName.setText("电解质");
        } else if (mlist.get(i).getCid().equals("104")) {
            CategoryName.setText("血常规");
        } else if (mlist.get(i).getCid().equals("105")) {
            CategoryName.setText("血糖血脂");
        } else if (mlist.get(i).getCid().equals("106")) {
            CategoryName.setText("肝功");
        } else if (mlist.get(i).getCid().contains("1070")) {
            CategoryName.setText("药物浓度");

        }
        InnerListView lv_subcategory = (InnerListView) item.findViewById(R.id.sub_lv_subcategory_table);
        // The field is replaced on each call, so it holds only the adapter of the last row built.
        adapter = new SubLabratorySheetTableValueAdapter(mContext, mlist.get(i).getList());
        lv_subcategory.setAdapter(adapter);
        CategoryName.setGravity(Gravity.CENTER_VERTICAL);
        return item;
    }
}
