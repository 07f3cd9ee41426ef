package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.OptionItem;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Rows of the single- and multi-choice dialogs: the option's title and a check mark shown while
 * the option is checked. The dialogs change the items' checked flags and call setData to redraw.
 */
public class OptionListAdapter extends CommonAdapter<OptionItem> {

    public OptionListAdapter(Context context, List<OptionItem> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, OptionItem item) {
        holder.setTextByString(R.id.item_title, item.getTitle());
        holder.setVisibility(R.id.item_check, item.isChecked() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_option;
    }
}
