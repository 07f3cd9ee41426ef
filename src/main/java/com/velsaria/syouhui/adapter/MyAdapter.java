package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bridge.OnShareCircleListener;

import java.util.HashMap;
import java.util.List;

/**
 * The user's circles to share a record to, each with a check box. Which rows are checked is kept
 * in a map by position, shared through getIsSelected(): without a listener the page toggles the
 * boxes itself (several circles); with a listener a tap on a row checks that circle alone and
 * reports it through onFinish. A new adapter starts with every row unchecked.
 */
public class MyAdapter extends BaseAdapter {

    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private Context mContext;
    private List<Groups> mData;
    private OnShareCircleListener mListener;

    public MyAdapter(List<Groups> data, Context context) {
        this(context, data, null);
    }

    public MyAdapter(Context context, List<Groups> data, OnShareCircleListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getGroupId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_share_group, parent, false);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.item_name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(mData.get(position).getGroupName());
        Boolean checked = isSelected.get(position);
        holder.cb.setChecked(checked != null && checked);
        if (mListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mData.size(); i++) {
                        isSelected.put(i, i == position);
                    }
                    mListener.onFinish(mData.get(position));
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv;
        public CheckBox cb;
    }
}
