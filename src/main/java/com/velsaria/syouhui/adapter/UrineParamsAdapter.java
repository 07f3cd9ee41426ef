/*
 * Shows a list of strings, one per row, in the edema_name text view.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class UrineParamsAdapter extends CommonAdapter<String> {

    /**
     * Kept from the constructor so rows can be read by position.
     */
    private List<String> mlist;

    public UrineParamsAdapter(Context context, List<String> data) {
        super(context, data);
        mlist = data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, String s) {
        // Takes the text from mlist at this position rather than from the s argument passed in.
        holder.setTextByString(R.id.edema_name, mlist.get(position));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.edema_item_layout;
    }
}
