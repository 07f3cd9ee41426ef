/*
 * Binds plain strings to a list, one per row, each shown in tv_good_field of item_good_field_view.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class GoodFieldAdapter extends CommonAdapter<String> {

    public GoodFieldAdapter(Context mContext, List<String> mLists) {
        super(mContext, mLists);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public void inflateContent(ViewHolder mHolder, int position, String item) {
        mHolder.setTextByString(R.id.tv_good_field,item);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_good_field_view;
    }
}
