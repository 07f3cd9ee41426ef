/*
 * Fills each row of the item_lv_nephropathy_question layout with one question's title and content
 * text, using positions as ids.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.NephropathyQusetion;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class NephropathyQuestionSubCategoryAdapter extends CommonAdapter<NephropathyQusetion>{

    public NephropathyQuestionSubCategoryAdapter(Context context, List<NephropathyQusetion> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, NephropathyQusetion nephropathyQusetion) {
        // The title comes from getWenda_title and the body from getContent, and neither has a
        // fallback when empty.
        holder.setTextByString(R.id.tv_title, nephropathyQusetion.getWenda_title());
        holder.setTextByString(R.id.tv_content, nephropathyQusetion.getContent());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_nephropathy_question;
    }

}
