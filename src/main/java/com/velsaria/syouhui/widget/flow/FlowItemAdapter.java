package com.velsaria.syouhui.widget.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a FlowLayout. notifyDataSetChanged() makes the FlowLayout build
 * its items again.
 */
public abstract class FlowItemAdapter {

    /** Told when the data changes; set by the FlowLayout showing this adapter. */
    interface OnDataChangedListener {
        void onChanged();
    }

    private OnDataChangedListener mOnDataChangedListener;

    public abstract int getItemCount();

    public abstract Object getItem(int position);

    /** Creates the view of the item at position; viewGroup is the FlowLayout (for layout params). */
    public abstract View getView(Context context, ViewGroup viewGroup, int position);

    public void notifyDataSetChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }
}
