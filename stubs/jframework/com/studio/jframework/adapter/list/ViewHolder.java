/*
 * Stand-in for com.studio.jframework.adapter.list.ViewHolder, part of the com.studio.jframework utility
 * framework, which no registry serves. Holds one list row's view (kept as the row's tag by CommonAdapter)
 * and caches the child views found by id.
 */
package com.studio.jframework.adapter.list;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private final View mConvertView;
    private final int mViewType;
    private final SparseArray<View> mViews = new SparseArray<>();

    ViewHolder(View convertView, int viewType) {
        mConvertView = convertView;
        mViewType = viewType;
        convertView.setTag(this);
    }

    int getViewType() {
        return mViewType;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public ViewHolder setTextByString(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
