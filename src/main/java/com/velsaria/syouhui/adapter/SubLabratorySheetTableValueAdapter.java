/*
 * List adapter that shows one row per PhysicalExaminationDate entry with its name, its value text
 * and its reference interval. Each getView call inflates a fresh row and fills the three text
 * views from the entry at that position. It then colours the value: the high colour for one to
 * four plus signs, green for anything else. The interval text is also stripped of letters and unit
 * symbols and split on dashes into two fields kept on the adapter.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;

import java.util.List;

public class SubLabratorySheetTableValueAdapter extends BaseAdapter {

    private Context mContext;
    private List<Biomarker> pelist;
    private LayoutInflater inflater;
    private List<PhysicalExaminationDate> mlist;
    /**
     * Both are overwritten by each getView call whose entry has a non-empty interval, so they hold
     * the parse of the most recently drawn such row.
     */
    String   values;
    String[] intervalRanges;


    /**
     * The given list becomes the row source, and the inflater is built once from the context for
     * use by every getView call.
     */
    public SubLabratorySheetTableValueAdapter(Context mContext, List<PhysicalExaminationDate> pelist) {
        this.mContext = mContext;
        this.mlist = pelist;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // The row count follows the list size, so the list must be non-null before the view asks
        // for rows.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Rows are not looked up by id; every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused.
        View view = inflater.inflate(R.layout.sub_category_value_item, null);
        TextView mcheck = (TextView) view.findViewById(R.id.text_check);
        TextView minterval = (TextView) view.findViewById(R.id.text_interval);
        TextView mValue = (TextView) view.findViewById(R.id.text_vaule);
        String interval = mlist.get(position).getInterval();

        // Only non-empty intervals are parsed. For example, "3.5-5.5" keeps its digits and splits
        // into "3.5" and "5.5". A null or empty interval leaves the previous row's parse in place.
        if (interval != null && interval.length() != 0) {
            values = interval.replaceAll("[a-zA-Z]", "").replace("/", "").replace("*10^12", "").replace("*10^9", "").replace("%", "").replace(">", "").replace("μ", "").replace("<", "");
            intervalRanges = values.split("-");

        }

        String value = mlist.get(position).getCvalue();
        mcheck.setText(mlist.get(position).getName());
        mValue.setText(value);
        minterval.setText(mlist.get(position).getInterval());
        // value must be non-null because equals is called on it. "-" and any text not listed below
        // fall through to green.
        if (value.equals("-")) {
            mValue.setTextColor(mContext.getResources().getColor(R.color.green_color));
        } else if (value.equals("+")) {
            mValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
        } else if (value.equals("++")) {
            mValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
        } else if (value.equals("+++")) {
            mValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
        } else if (value.equals("++++")) {
            mValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
        } else {
            mValue.setTextColor(mContext.getResources().getColor(R.color.green_color));
        }

        return view;
    }


}
