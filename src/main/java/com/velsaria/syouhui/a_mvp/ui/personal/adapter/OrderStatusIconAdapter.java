/*
 * Binds order-status entries to item_person_order_status_view. Each row gets the icon from its URL
 * or a bundled fallback chosen by type_id, plus the name and a count badge that is hidden only at
 * zero.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.OrderStatus;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class OrderStatusIconAdapter extends CommonAdapter<OrderStatus>{

    public OrderStatusIconAdapter(Context context, List<OrderStatus> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_person_order_status_view;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, OrderStatus data) {
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.item_icon);
        TextView mDot = (TextView) holder.getView(R.id.dot);
        // An empty or null URL falls back to the bundled drawable for the entry's type_id.
        if(TextUtils.isEmpty(data.type_ico_url)) {
            draweeView.setImageResource(getNativeIcon(data.type_id));
        } else {
            draweeView.setImageURI(data.type_ico_url);
        }
        holder.setTextByString(R.id.item_name,data.type_name);
        // Only exactly zero hides the badge; negatives are shown and there is no "99+" cap, unlike
        // GridViewAdapter.
        if (data.type_num == 0) {
            mDot.setVisibility(View.GONE);
        } else {
            mDot.setVisibility(View.VISIBLE);
            mDot.setText(String.valueOf(data.type_num));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Returns a drawable resource id, used only when the entry has no icon URL.
     */
    private int getNativeIcon(int id) {
        int redId = R.drawable.ic_find_default;
        // Ids 1, 2, 4 and 7 (the order list's tab ids, as in GridViewAdapter) are mapped here.
        // Other ids get ic_find_default.
        switch (id) {
            case 1:
                redId = R.drawable.icon_order_status_wait_pay;
                break;
            case 2:
                redId = R.drawable.icon_order_status_user;
                break;
            case 7:
                redId = R.drawable.icon_order_status_comment;
                break;
            case 4:
                redId = R.drawable.icon_order_status_refund;
                break;
        }
        return redId;
    }
}
