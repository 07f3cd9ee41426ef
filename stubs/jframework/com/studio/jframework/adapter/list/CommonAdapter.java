/*
 * Stand-in for com.studio.jframework.adapter.list.CommonAdapter, part of the com.studio.jframework utility
 * framework, which no registry serves. A small working BaseAdapter: each row is inflated from
 * setItemLayout(getItemViewType(position)), recycled per view type, and bound through a ViewHolder by
 * inflateContent.
 */
package com.studio.jframework.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public CommonAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** The layout resource for rows of the given view type. */
    public abstract int setItemLayout(int viewType);

    /** Binds item (at position) into the row held by holder. */
    public abstract void inflateContent(ViewHolder holder, int position, T item);

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
            if (holder.getViewType() != viewType) {
                holder = null;
            }
        }
        if (holder == null) {
            View view = LayoutInflater.from(mContext).inflate(setItemLayout(viewType), parent, false);
            holder = new ViewHolder(view, viewType);
        }
        inflateContent(holder, position, getItem(position));
        return holder.getConvertView();
    }
}
