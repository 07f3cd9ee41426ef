/*
 * Binds urine-test rows, showing each item's name and its qualitative result text, and colours
 * that text by its symbols rather than by a numeric range. A result equal to "-" gets theme_color,
 * and any result containing "+" gets high_color. Everything else returns to the value view's
 * original text colors.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PhysicalExaminationDate;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class FixUrineRecordInfoAdapter extends CommonAdapter<PhysicalExaminationDate> {

  private List<PhysicalExaminationDate> mGridList;

  /**
   * Captured from the first bound value view before any recolouring. Rows that match neither
   * symbol case reuse it, so a recycled view does not keep another row's colour.
   */
  private ColorStateList mDefaultValueColor;

  public FixUrineRecordInfoAdapter(Context context, List<PhysicalExaminationDate> dataList) {
    super(context, dataList);
    mGridList = dataList;
  }

  @Override
  public void inflateContent(ViewHolder viewHolder, int position, final PhysicalExaminationDate physicalExaminationDate) {
    viewHolder.setTextByString(R.id.tv_name, physicalExaminationDate.getName());

    final TextView textGo = viewHolder.getView(R.id.tv_add_urine_protein_value);
    if (mDefaultValueColor == null) {
      mDefaultValueColor = textGo.getTextColors();
    }
    textGo.setText(physicalExaminationDate.getCvalue());

    // Exact equals is checked before the "+" tests, so only a lone "-" gets theme_color; "+-"
    // contains "+" and turns high_color.
    if (physicalExaminationDate.getCvalue().equals("-")) {
        textGo.setTextColor(mContext.getResources().getColor(R.color.theme_color));
    } else if (physicalExaminationDate.getCvalue().contains("+")) {
      textGo.setTextColor(mContext.getResources().getColor(R.color.high_color));
    } else if (physicalExaminationDate.getCvalue().contains("++")) {
      textGo.setTextColor(mContext.getResources().getColor(R.color.high_color));
    } else if (physicalExaminationDate.getCvalue().contains("+++")) {
      textGo.setTextColor(mContext.getResources().getColor(R.color.high_color));
    } else if (physicalExaminationDate.getCvalue().contains("++++")) {
      textGo.setTextColor(mContext.getResources().getColor(R.color.high_color));
    } else {
      textGo.setTextColor(mDefaultValueColor);
    }
  }

  @Override
  public int setItemLayout(int Type) {
    return R.layout.item_two_physical_examination_view;

  }

  @Override
  public long getItemId(int position) {
    // Ids follow list position.
    return position;
  }
}
