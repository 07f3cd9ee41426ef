/*
 * Binds each SwsValue row in a list to three text views: the biomarker name, its reference range
 * with unit, and the measured result. The range text is picked by the user's stored gender. The
 * result is coloured by comparing it with the biomarker's low and high bounds, or by plus-sign
 * grading when it is not a number.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.SwsValue;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class SwsValueAdapter extends CommonAdapter<SwsValue> {

    /**
     * Read on every bind to pick the gender half of a range. It is created once in the constructor
     * from the base class context.
     */
    private UserSharePreference userSp;

    public SwsValueAdapter(Context context, List<SwsValue> data) {
        super(context, data);
        userSp = new UserSharePreference(mContext);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, SwsValue swsValue) {
        TextView mCheck = holder.getView(R.id.text_check);
        TextView mInterval = holder.getView(R.id.text_interval);
        TextView mValue = holder.getView(R.id.text_value);

        mCheck.setText(swsValue.getBiomarker().getName());

        // Gender-specific ranges are stored as "male#female"
        String s = swsValue.getBiomarker().getValue();
        // Without a '#', the whole string is shown for every user. With one, "3.9-6.1#3.5-5.5"
        // shows "3.9-6.1" when the stored gender equals "男" and "3.5-5.5" for any other gender.
        if(s.contains("#")){
            String[] values = s.split("#");
            if(userSp.getUserGender().equals("男")){
                s = values[0];
            }else {
                s = values[1];
            }
        }

        String item = s + swsValue.getBiomarker().getUnit();
        mInterval.setText(item);

        String value = swsValue.getProjectValue();
        mValue.setText(value);

        Double mMinValue = swsValue.getBiomarker().getLowValue();
        Double mMaxValue = swsValue.getBiomarker().getHighValue();
        // A numeric result outside the inclusive bounds gets the high colour. With low 3.9 and
        // high 6.1, "7.0" is high, while "6.1" and "3.9" stay green. Any exception thrown here
        // goes to the catch block.
        try {
            Float mFloatValue = Float.valueOf(value);
            if(mFloatValue < mMinValue || mFloatValue > mMaxValue){
                mValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
            } else {
                mValue.setTextColor(mContext.getResources().getColor(R.color.green_color));
            }
        } catch (Exception e) {
            // Non-numeric results such as "-" or "+"
            switch (value) {
                // One to four plus signs count as abnormal; "-" and every other text that did not
                // parse fall through to green.
                case "+":
                case "++":
                case "+++":
                case "++++":
                    mValue.setTextColor(mContext.getResources().getColor(R.color.high_color));
                    break;
                case "-":
                default:
                    mValue.setTextColor(mContext.getResources().getColor(R.color.green_color));
                    break;
            }
        }

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_sws_value;
    }
}
