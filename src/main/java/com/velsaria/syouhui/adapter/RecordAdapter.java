/*
 * Binds SwsExaminationList entries into record_item rows, showing each entry's check date and
 * name, with the row position used as its id.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.SwsExaminationList;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class RecordAdapter extends CommonAdapter<SwsExaminationList> {

    public RecordAdapter(Context context, List<SwsExaminationList> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, SwsExaminationList swsExaminationList) {
        // The check date is shown as getCheckDate returns it, with no formatting here.
        holder.setTextByString(R.id.tv_record_date,swsExaminationList.getCheckDate());
        // The entry's name goes into the view with id tv_hospital.
        holder.setTextByString(R.id.tv_hospital,swsExaminationList.getName());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.record_item;
    }
}
