/*
 * Shows category menu names and colours the row whose position equals the static
 * KnowledgeFragment.select_item, which is read again on every bind. After changing that value, the
 * caller must call notifyDataSetChanged for the highlight to move.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.knowledge.KnowledgeFragment;
import com.velsaria.syouhui.bean.KnowledgeCategory;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class KnowledgeCategoryAdapter extends CommonAdapter<KnowledgeCategory> {
    /**
     * Holds the select_item value read during the last bind, and is overwritten on each bind.
     */
    int clickItem;

    public KnowledgeCategoryAdapter(Context context, List<KnowledgeCategory> Data) {
        super(context, Data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_knowledge_menu_view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(final ViewHolder holder, final int position, KnowledgeCategory knowledgeCategory) {
        holder.getView(R.id.v1);
        TextView mMenuName = (TextView) holder.getView(R.id.tv_menu_name);
        mMenuName.setText(knowledgeCategory.getMenu_name());

        clickItem = KnowledgeFragment.select_item;
        // Both branches use 18sp text. Only the colour differs: theme_color for the selected row
        // and gery_66 for the others.
        if (clickItem == position) {
            mMenuName.setTextSize(18);
            mMenuName.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        } else {
            mMenuName.setTextSize(18);
            mMenuName.setTextColor(mContext.getResources().getColor(R.color.gery_66));
        }
    }
}
