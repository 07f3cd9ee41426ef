/*
 * Shows scoring rules that have a per-day limit: the name, the points awarded and the progress as
 * completed count over the daily count, such as "2 / 5". It shares the credit row layout with the
 * other score adapters.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.ScoreRule;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class ScoreByDayAdapter extends CommonAdapter<ScoreRule> {

    public ScoreByDayAdapter(Context context, List<ScoreRule> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ScoreRule item) {
        holder.setTextByString(R.id.title, item.getName());
        holder.setTextByString(R.id.credit_count, String.valueOf(item.getScore()));
        // Concatenation already yields a String, so for 2 completed out of 5 allowed the text is
        // "2 / 5".
        holder.setTextByString(R.id.times, String.valueOf(item.getCompleteCount() + " / " + item.getDateCount()));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_credit;
    }
}
