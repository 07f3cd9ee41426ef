/*
 * Renders each Biomarker as a name/value row. getView builds a fresh row and strips a drug name
 * from the label for two pid values. It then picks the male or female half of a '#'-separated
 * value using the gender stored in UserSharePreference, and colours the value text. Values
 * containing '-', '<' or '>' are greyed, pluses use the high colour, and numbers are compared with
 * the biomarker's low and high bounds.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.utils.common.UserSharePreference;

import java.util.List;

public class CommonAdapters extends ArrayAdapter<Biomarker> {
    /**
     * Row layout inflated on every call, taken from the constructor's textViewResourceId.
     */
    private int resourceId;
    private List<Biomarker> list;
    private Context mcontext;
    /**
     * Read on each getView call to choose which half of a gendered value to show.
     */
    private UserSharePreference userSp;
    private LayoutInflater inflater;
    public CommonAdapters(Context context, int textViewResourceId, List<Biomarker> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        list = objects;
        mcontext = context;
        userSp = new UserSharePreference(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Biomarker biomarker = getItem(position); //获取当前项的实例
        // A new row is inflated on every call and convertView is never reused. With a null parent,
        // the root's XML layout parameters are not applied.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null); //实例化一个对象
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        TextView valueView = (TextView) view.findViewById(R.id.tv_value);
        String name = biomarker.getName();
        if (biomarker.getPid() == 10701) {
            name = name.replace("环孢素", "");
            // Drops the first and last characters left after the drug name is removed, e.g. "[X]"
            // becomes "X". At least two characters must remain, or substring throws.
            name = name.substring(1, name.length() - 1);
            name = name.substring(0, name.length());
            nameView.setText(name);
        } else if (biomarker.getPid() == 10702) {
            name = name.replace("他克莫司", "");
            name = name.substring(1, name.length() - 1);
            name = name.substring(0, name.length());

            nameView.setText(name);

        } else {
            nameView.setText(name);

        }
        // Rows with pid 107 get no value text here but are still coloured below.
        if (biomarker.getPid() != 107) {
            // 男女参考值不同，以#分隔
            if (biomarker.getValue().contains("#")) {
                String[] parts = biomarker.getValue().split("#");
                // Only the exact string "男" selects the first part; any other stored gender
                // selects the second.
                if (userSp.getUserGender().equals("男")) {
                    valueView.setTextSize(16);
                    valueView.setText(parts[0] + biomarker.getUnit());
                } else {
                    valueView.setTextSize(16);
                    valueView.setText(parts[1] + biomarker.getUnit());


                }
            } else {
                valueView.setTextSize(16);
                valueView.setText(biomarker.getValue() + biomarker.getUnit());

            }
        }

        // A value containing '-', '<' or '>' is treated as a range or limit and greyed without
        // being parsed.
        int range = biomarker.getValue().indexOf("-");
        int low = biomarker.getValue().indexOf("<");
        int high = biomarker.getValue().indexOf(">");
        if (range != -1 || low != -1 || high != -1) {
            valueView.setTextColor(mcontext.getResources().getColor(R.color.gery));
        } else {
            // An empty value skips all colouring and keeps the layout's colour.
            if (biomarker.getValue().length() != 0) {
                if (biomarker.getValue().contains("24h尿量")) {
                    // Strips the prefix so the rest parses, e.g. "24h尿量1500" with bounds 1000 and
                    // 2000 parses to 1500 and gets the theme colour.
                    String values = biomarker.getValue().replace("24h尿量", "");
                    if (Double.parseDouble(values) < biomarker.getLowValue()) {
                        valueView.setTextColor(mcontext.getResources().getColor(R.color.low_color));
                        valueView.setTextSize(16);
                    } else if (Double.parseDouble(values) > biomarker.getHighValue()) {
                        valueView.setTextColor(mcontext.getResources().getColor(R.color.high_color));
                        valueView.setTextSize(16);
                    } else {
                        valueView.setTextColor(mcontext.getResources().getColor(R.color.theme_color));
                        valueView.setTextSize(16);
                    }

                } else if (biomarker.getValue().equals("-")) {
                    valueView.setTextSize(16);
                    valueView.setTextColor(mcontext.getResources().getColor(R.color.theme_color));
                } else if (biomarker.getValue().equals("+")) {
                    valueView.setTextColor(mcontext.getResources().getColor(R.color.high_color));
                    valueView.setTextSize(16);
                } else if (biomarker.getValue().equals("++")) {
                    valueView.setTextSize(16);
                    valueView.setTextColor(mcontext.getResources().getColor(R.color.high_color));
                } else if (biomarker.getValue().equals("+++")) {
                    valueView.setTextSize(16);
                    valueView.setTextColor(mcontext.getResources().getColor(R.color.high_color));
                } else if (biomarker.getValue().equals("++++")) {
                    valueView.setTextSize(16);
                    valueView.setTextColor(mcontext.getResources().getColor(R.color.high_color));
                } else {
                    // Any value not matched above must parse as a double, or parseDouble throws
                    // NumberFormatException. Below getLowValue it gets the low colour, and above
                    // getHighValue the high colour.
                    if (Double.parseDouble(biomarker.getValue().replace("24尿量", "")) < biomarker.getLowValue()) {
                        valueView.setTextSize(16);
                        valueView.setTextColor(mcontext.getResources().getColor(R.color.low_color));
                    } else if (Double.parseDouble(biomarker.getValue().replace("24尿量", "")) > biomarker.getHighValue()) {
                        valueView.setTextSize(16);
                        valueView.setTextColor(mcontext.getResources().getColor(R.color.high_color));
                    } else {
                        valueView.setTextSize(16);
                        valueView.setTextColor(mcontext.getResources().getColor(R.color.theme_color));
                    }
                }
            }


        }
        return view;
    }
}
