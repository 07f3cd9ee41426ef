/*
 * Shows PhysicalExaminationDate results in biomarker_item rows. getView inflates a fresh row every
 * time, strips "24尿量" and backslashes from the value, shows it with its unit, and colours it. "-"
 * uses the theme colour and anything containing '+' the high colour; anything else is parsed and
 * compared with the record's low and high bounds. getItem and getItemId return fixed placeholders,
 * so callers must index mdate themselves.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;

import java.util.List;

public class LaboratoryAdapter extends BaseAdapter{
    private Context mContext;
    private List<PhysicalExaminationDate> mdate;
    private LayoutInflater mInflater;

    public LaboratoryAdapter(Context c, List<PhysicalExaminationDate> mlist) {
        mContext = c;
        mdate = mlist;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mdate.size();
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
        // A new view is inflated on every call; the recycled view parameter is ignored.
        View view1 = mInflater.inflate(R.layout.biomarker_item,null);
        TextView tvName = (TextView) view1.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view1.findViewById(R.id.tv_value);
        tvName.setText(mdate.get(i).getName());
        String value = mdate.get(i).getCvalue().replace("24尿量", "");
        // String.replace is literal, not regex, so "\\" removes every single backslash character
        // from the value.
        String del = value.replace("\\", "");

        tvValue.setText(del+mdate.get(i).getUnit());
        if(del.equals("-")){
            tvValue.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }else if(del.contains("+") || del.contains("++") || del.contains("+++") || del.contains("++++")){
            tvValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
        }else {
            // The value must parse as a double here, or NumberFormatException is thrown. For
            // example, "3.2" against a low bound of 3.5 is shown in the low colour.
            if(Double.parseDouble(del)<mdate.get(i).getLowValue()){
                tvValue.setTextColor(mContext.getResources().getColor(R.color.low_color) );
            }else if(Double.parseDouble(del)>mdate.get(i).getHighValue()){
                tvValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
            }else if(Double.parseDouble(del) <mdate.get(i).getLowValue()){
                tvValue.setTextColor(mContext.getResources().getColor(R.color.low_color));
            }else if(Double.parseDouble(del) >mdate.get(i).getHighValue()){
                tvValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
            }else {
                tvValue.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            }
        }

        return view1;
    }
}
