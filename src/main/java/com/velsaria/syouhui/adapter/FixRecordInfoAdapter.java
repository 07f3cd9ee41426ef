/*
 * Binds creatinine-style PhysicalExaminationDate rows into a list, showing each item's name,
 * value, unit and reference range, and colouring the value low, high or normal. An interval
 * containing "#" holds two "low-high" ranges. The first is used when the stored user gender is "男"
 * and the second otherwise, and the chosen range is both displayed and parsed for its bounds.
 * Other intervals are displayed as they are, and the value is compared with getLowValue and
 * getHighValue. Row ids follow list positions.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.velsaria.syouhui.utils.common.UserSharePreference;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class FixRecordInfoAdapter extends CommonAdapter<PhysicalExaminationDate> {

  private List<PhysicalExaminationDate> mGridList;

  public FixRecordInfoAdapter(Context context, List<PhysicalExaminationDate> dataList) {
    super(context, dataList);
    mGridList = dataList;
    // Created after the superclass constructor has run, and read on every bind to pick the gender
    // range.
    userSp = new UserSharePreference(mContext);
  }

  private UserSharePreference userSp;

  @Override
  public void inflateContent(ViewHolder viewHolder, int position, final PhysicalExaminationDate physicalExaminationDate) {
    viewHolder.setTextByString(R.id.tv_name, physicalExaminationDate.getName());
    String interval = physicalExaminationDate.getInterval();

    final TextView view = viewHolder.getView(R.id.tv_add_creatinine_unit);

    // The unit view is made visible on each bind regardless of the layout's initial state.
    view.setVisibility(View.VISIBLE);
    view.setText(physicalExaminationDate.getUnit());

    final TextView textGo = viewHolder.getView(R.id.tv_add_creatinine_value);
    textGo.setText(physicalExaminationDate.getCvalue());

    // Interval "male#female": pick the range by the user's gender
    if (interval.contains("#")) {
      String[] ranges = interval.split("#");
      if (userSp.getUserGender().equals("男")) {
        // Example: ranges[0] "44-133" splits into bounds 44 and 133, so a value of "150" exceeds
        // bounds[1] and turns high_color. A range without "-" or a non-numeric value makes parsing
        // throw.
        String[] bounds = ranges[0].split("-");
        viewHolder.setTextByString(R.id.tv_range, "参考范围:" + ranges[0]);
        if (Double.parseDouble(physicalExaminationDate.getCvalue()) < Double.parseDouble(bounds[0])) {
          textGo.setTextColor(mContext.getResources().getColor(R.color.low_color));
        } else if (Double.parseDouble(physicalExaminationDate.getCvalue()) > Double.parseDouble(bounds[1])) {
          textGo.setTextColor(mContext.getResources().getColor(R.color.high_color));
        } else {
          textGo.setTextColor(mContext.getResources().getColor(R.color.normal_color));
        }
      } else {
        // Any gender value other than "男" falls through to the second range.
        String[] bounds = ranges[1].split("-");
        viewHolder.setTextByString(R.id.tv_range, "参考范围:" + ranges[1]);
        if (Double.parseDouble(physicalExaminationDate.getCvalue()) < Double.parseDouble(bounds[0])) {
          textGo.setTextColor(mContext.getResources().getColor(R.color.low_color));
        } else if (Double.parseDouble(physicalExaminationDate.getCvalue()) > Double.parseDouble(bounds[1])) {
          textGo.setTextColor(mContext.getResources().getColor(R.color.high_color));
        } else {
          textGo.setTextColor(mContext.getResources().getColor(R.color.normal_color));
        }
      }
    } else {
      viewHolder.setTextByString(R.id.tv_range, "参考范围:" + interval);
      // Both comparisons are strict, so values sitting exactly on getLowValue or getHighValue are
      // coloured normal_color.
      if (Double.parseDouble(physicalExaminationDate.getCvalue()) < physicalExaminationDate.getLowValue()) {
        textGo.setTextColor(mContext.getResources().getColor(R.color.low_color));
      } else if (Double.parseDouble(physicalExaminationDate.getCvalue()) > physicalExaminationDate.getHighValue()) {
        textGo.setTextColor(mContext.getResources().getColor(R.color.high_color));
      } else {
        textGo.setTextColor(mContext.getResources().getColor(R.color.normal_color));
      }
    }
  }

  @Override
  public int setItemLayout(int Type) {
    return R.layout.item_physical_examination_view;

  }

  @Override
  public long getItemId(int position) {
    // The row id is the list position.
    return position;
  }
}
