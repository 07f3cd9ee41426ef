/*
 * Binds PhysicalExaminationDate rows into a list, showing name, reference range, value and unit.
 * The measured value is coloured against the item's numeric low and high values, and the interval
 * text is shown exactly as given, never split.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class FixEleRecordInfoAdapter extends CommonAdapter<PhysicalExaminationDate> {

  public FixEleRecordInfoAdapter(Context context, List<PhysicalExaminationDate> dataList) {
    super(context, dataList);
  }

  @Override
  public void inflateContent(ViewHolder viewHolder, int position, final PhysicalExaminationDate physicalExaminationDate) {
    viewHolder.setTextByString(R.id.tv_name, physicalExaminationDate.getName());

    viewHolder.setTextByString(R.id.tv_range, "参考范围:" + physicalExaminationDate.getInterval());
    TextView textGo = viewHolder.getView(R.id.tv_add_na_value);
    TextView textUnit = viewHolder.getView(R.id.tv_add_ele_unit);
    textUnit.setVisibility(View.VISIBLE);
    textGo.setText(physicalExaminationDate.getCvalue());
    textUnit.setText(physicalExaminationDate.getUnit());

    // cvalue is parsed again for each comparison. Both tests are strict, so a value equal to
    // getLowValue or getHighValue gets normal_color, and a non-numeric cvalue makes parseDouble
    // throw.
    if (Double.parseDouble(physicalExaminationDate.getCvalue()) < physicalExaminationDate.getLowValue()) {
      textGo.setTextColor(mContext.getResources().getColor(R.color.low_color));
    } else if (Double.parseDouble(physicalExaminationDate.getCvalue()) > physicalExaminationDate.getHighValue()){
      textGo.setTextColor(mContext.getResources().getColor(R.color.high_color));
    } else {
      textGo.setTextColor(mContext.getResources().getColor(R.color.normal_color));
    }
  }

  @Override
  public int setItemLayout(int Type) {
    return R.layout.item_three_physical_examination_view;
  }

  @Override
  public long getItemId(int position) {
    // All rows report id 0.
    return 0;
  }
}
