/*
 * Shows sub-category chips. The row at the static HomeFragment.sub_select_item gets a filled
 * background with white text, and every other row gets a rounded-rectangle background with
 * black_33 text. The value is read on each bind, so a selection change shows only after
 * notifyDataSetChanged.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.knowledge.HomeFragment;
import com.velsaria.syouhui.bean.KnowledgeCategory;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class KnowledgeSubCategoryAdapter extends CommonAdapter<KnowledgeCategory> {
    public KnowledgeSubCategoryAdapter(Context context, List<KnowledgeCategory> Data) {
        super(context, Data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_knowledge_sub_menu_view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(final ViewHolder holder, final int position, KnowledgeCategory knowledgeCategory) {
        TextView mMenuName = (TextView) holder.getView(R.id.tv_sub_menu_name);
        mMenuName.setText(knowledgeCategory.getMenu_name());
        // Both branches set the background and text colour, because recycled rows may carry the
        // other state.
        if(HomeFragment.sub_select_item==position){
            mMenuName.setBackgroundResource(R.drawable.bg_very_satisfy_text);
            mMenuName.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            mMenuName.setBackgroundResource(R.drawable.bg_while_rounded_rectangle);
            mMenuName.setTextColor(mContext.getResources().getColor(R.color.black_33));
        }
    }
}
