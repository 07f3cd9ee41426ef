/*
 * Renders order-status entries in BaseQuickAdapter rows with name, remote icon and a count badge,
 * and puts a click listener on each row's root view. A click does nothing unless AuthLogin reports
 * a login. After that, type ids 1 to 4 open OrderListActivity with the same number under the "id"
 * extra.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderListActivity;
import com.velsaria.syouhui.bean.OrderStatus;
import com.velsaria.syouhui.tool.AuthLogin;

import java.util.List;

public class MyOrderAdapter extends BaseQuickAdapter<OrderStatus> {

    public MyOrderAdapter(List<OrderStatus> datas) {
        super(R.layout.item_person_order_status_view,datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final OrderStatus orderStatus) {

        TextView mItem = baseViewHolder.getView(R.id.tv_item);
        // String.valueOf makes a null name show as the text "null" instead of an empty label.
        mItem.setText(String.valueOf(orderStatus.type_name));

        SimpleDraweeView imageView = baseViewHolder.getView(R.id.iv_item);
        // The URL is passed as is with no bundled fallback, unlike the grid adapters in this
        // package.
        imageView.setImageURI(orderStatus.type_ico_url);

        TextView mDot = baseViewHolder.getView(R.id.dot);
        // Only exactly zero hides the badge; negative counts are shown, and there is no "99+" cap.
        if (orderStatus.type_num == 0) {
            mDot.setVisibility(View.GONE);
        } else {
            mDot.setVisibility(View.VISIBLE);
            mDot.setText(String.valueOf(orderStatus.type_num));
        }

        View view = baseViewHolder.getConvertView();
        // A new listener is set on every bind, replacing the one left on a recycled view. The
        // captured final orderStatus makes each click act on the entry currently shown.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle;
                // The login check runs before any intent is built, so a logged-out click returns
                // without navigating.
                if (!AuthLogin.getInstance().isLogin(mContext)) {
                    return;
                }

                // Each case builds the same intent with "id" equal to type_id, so type_id 3 sends
                // id 3. Ids outside 1 to 4 match no case and the click does nothing.
                switch (orderStatus.type_id) {
                    case 1:
                        Intent intent_unpay = new Intent(mContext, OrderListActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("id", 1);
                        intent_unpay.putExtras(bundle);
                        mContext.startActivity(intent_unpay);
                        break;
                    case 2:
                        Intent intent_using = new Intent(mContext, OrderListActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("id", 2);
                        intent_using.putExtras(bundle);
                        mContext.startActivity(intent_using);
                        break;
                    case 3:
                        Intent intent_comment = new Intent(mContext, OrderListActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("id", 3);
                        intent_comment.putExtras(bundle);
                        mContext.startActivity(intent_comment);
                        break;
                    case 4:
                        Intent intent_refund = new Intent(mContext, OrderListActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("id", 4);
                        intent_refund.putExtras(bundle);
                        mContext.startActivity(intent_refund);
                        break;
                }
            }
        });

    }


}
