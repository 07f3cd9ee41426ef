/*
 * Shows one cell per order status with its name, icon, an optional count badge and a click handler
 * that opens OrderListActivity. A tap does nothing unless AuthLogin reports a logged-in user. Even
 * then, only type ids 1 to 4 start the activity, passing the type id under the "id" extra.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderListActivity;
import com.velsaria.syouhui.bean.OrderStatus;
import com.velsaria.syouhui.tool.AuthLogin;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class OrderStatusAdapter extends CommonAdapter<OrderStatus> {

    public OrderStatusAdapter(Context context, List<OrderStatus> data, int pageIndex, int pageSize) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final OrderStatus orderStatus) {

        holder.setTextByString(R.id.item_name, String.valueOf(orderStatus.type_name));
        /**
         * 加载图片
         */
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.item_icon);
        imageView.setImageURI(orderStatus.type_ico_url);

        /**
         * 圆点数据
         */
        TextView mDot = (TextView) holder.getView(R.id.dot);
        // A count of 0 hides the badge, and any other value, such as 5, shows it with the text
        // "5". Both branches set visibility, so a reused cell does not keep an old badge.
        if (orderStatus.type_num == 0) {
            mDot.setVisibility(View.GONE);
        } else {
            mDot.setVisibility(View.VISIBLE);
            mDot.setText(String.valueOf(orderStatus.type_num));
        }

        /**
         * 点击事件
         */
        View view = holder.getConvertView();
        // The listener is attached to the whole row on every bind and captures this call's
        // orderStatus, so a reused row opens the status it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, not bind time, so a user who logs in after the
                // list is drawn can open orders without a rebind.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    int orderType = orderStatus.type_id;
                    // Cases 1 to 4 each build the same intent with the type id as its extra; for
                    // example, type id 3 starts OrderListActivity with id=3. Other ids do nothing.
                    switch (orderType) {
                        case 1:
                            Intent intent1 = new Intent(mContext, OrderListActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("id", orderType);
                            intent1.putExtras(bundle1);
                            mContext.startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent(mContext, OrderListActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("id", orderType);
                            intent2.putExtras(bundle2);
                            mContext.startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent(mContext, OrderListActivity.class);
                            Bundle bundle3 = new Bundle();
                            bundle3.putInt("id", orderType);
                            intent3.putExtras(bundle3);
                            mContext.startActivity(intent3);
                            break;
                        case 4:
                            Intent intent4 = new Intent(mContext, OrderListActivity.class);
                            Bundle bundle4 = new Bundle();
                            bundle4.putInt("id", orderType);
                            intent4.putExtras(bundle4);
                            mContext.startActivity(intent4);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_person_order_status_view;
    }
}
