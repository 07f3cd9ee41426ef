/*
 * Shows search-history strings one per row, each with a clear button that reports its row position
 * to an OnDeleteRecordItem listener. The adapter removes nothing itself, so the listener has to
 * change the data and refresh the list.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;

import com.velsaria.syouhui.R;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class CircleSearchRecordAdapter extends CommonAdapter<String> {
    private OnDeleteRecordItem onDeleteRecordItem;

    public CircleSearchRecordAdapter(Context context, List<String> mData) {
        super(context, mData);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, final int position, String s) {
        holder.setTextByString(R.id.search_content, s);
        // The position is captured on each bind, so a recycled row reports the position it
        // currently shows. The listener must be set before the first click.
        holder.getView(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteRecordItem.onDeleteItem(position);
            }
        });
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_lv_circle_search_record;
    }

    public void setOnDeleteRecordItem(OnDeleteRecordItem onDeleteRecordItem) {
        this.onDeleteRecordItem = onDeleteRecordItem;
    }

    /**
     * Receives the row position of the record whose clear button was tapped.
     */
    public interface OnDeleteRecordItem {
        void onDeleteItem(int position);
    }
}
