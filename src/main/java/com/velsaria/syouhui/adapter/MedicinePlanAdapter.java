/*
 * Lists the medication time points of a plan, each row showing a DrugsPlanDay's time and value
 * next to a reduce button. The adapter never changes its own data. A click only reports the row
 * position and the whole backing list to the OnAdapterOperateListener, which decides what to
 * remove and refresh.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DrugsPlanDay;
import com.velsaria.syouhui.bridge.OnAdapterOperateListener;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 文件描述：服药管理时间点数列表
 */
public class MedicinePlanAdapter extends CommonAdapter<DrugsPlanDay> {
    /**
     * May be null; clicks are then ignored.
     */
    private OnAdapterOperateListener mListener;

    public MedicinePlanAdapter(Context context, List<DrugsPlanDay> data, OnAdapterOperateListener listener) {
        super(context, data);
        this.mListener = listener;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DrugsPlanDay drugsPlanDay) {
        holder.setTextByString(R.id.tv_time, drugsPlanDay.getMedication_time());
        holder.setTextByString(R.id.edit_name, drugsPlanDay.getValue());
        Button mtime = holder.getView(R.id.iv_reduce);
        // A fresh listener is attached on every bind so a recycled button always reports the
        // position of the row it currently shows.
        mtime.setOnClickListener(new DelClickListener(drugsPlanDay, position));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_medicine_plan_layout;
    }

    private class DelClickListener implements View.OnClickListener {
        private DrugsPlanDay mdrugsPlanDay;
        private int i;

        public DelClickListener(DrugsPlanDay drugsPlanDay, int i) {
            this.mdrugsPlanDay = drugsPlanDay;
            this.i = i;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // Passes the constants 1 and 3 unchanged along with the position and mData; their
                // meaning is set by the listener's implementation.
                mListener.onFinish(1, 3,
                        i, mData);
            }
        }
    }
}
