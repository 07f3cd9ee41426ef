/*
 * Renders order-category chips, highlighting the one whose position equals the static
 * OrderListActivity.select_item. The highlighted chip has white text on bg_theme_shape; the others
 * have theme-colored text on theme_color_sup. The selection is read from that static field on each
 * bind, so the list has to be rebound for the highlight to move.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderListActivity;
import com.velsaria.syouhui.a_mvp.ui.personal.model.OrderClass;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class OrderClassAdapter extends CommonAdapter<OrderClass> {

    /**
     * Holds only the value read during the latest bind; it is overwritten for every row.
     */
    private int clickItem;

    public OrderClassAdapter(Context context, List<OrderClass> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_order_class_view;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, OrderClass data) {
        TextView mName = (TextView) holder.getView(R.id.tv_order_class_name);
        mName.setText(data.type_name);

        clickItem = OrderListActivity.select_item;

        // Each row is styled in both branches, so a recycled chip never keeps a stale highlight.
        if (clickItem == position) {
            mName.setTextColor(mContext.getResources().getColor(R.color.white));
            mName.setBackgroundResource(R.drawable.bg_theme_shape);
        } else {
            mName.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            mName.setBackgroundResource(R.drawable.theme_color_sup);
        }

    }


    @Override
    public long getItemId(int position) {
        return position;
    }
}
