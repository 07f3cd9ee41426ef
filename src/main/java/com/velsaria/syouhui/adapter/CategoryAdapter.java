/*
 * Shows each Category as a single row containing its name. The category's public id field is the
 * row id, and 0 is returned when the list is null.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Category;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class CategoryAdapter extends CommonAdapter<Category> {
    public CategoryAdapter(Context context, List<Category> data) {
        super(context, data);

    }

    @Override
    public long getItemId(int position) {
        return mData == null ? 0 : mData.get(position).id;
    }


    @Override
    public void inflateContent(ViewHolder holder, int position, Category category) {
        holder.setTextByString(R.id.item_category_title, category.getName());

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_category;
    }

}
