/*
 * Shows each Answer as one item_lv_problem row holding only its title. CommonAdapter builds the
 * rows via inflateContent and setItemLayout.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Answer;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * Questions of the points exchange Q&A page, by title; a tap opens the answer.
 */
public class ProblemAdapter extends CommonAdapter<Answer> {

    public ProblemAdapter(Context context, List<Answer> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the Answer's id, not its position, so a tap handler can take the question
        // from the id it is given.
        return mData.get(position).getId();
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Answer item) {
        holder.setTextByString(R.id.item_title, item.getTitle());
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_problem;
    }
}
