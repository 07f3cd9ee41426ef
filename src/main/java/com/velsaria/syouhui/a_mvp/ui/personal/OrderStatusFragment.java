/*
 * Shows a grid of order-status icons built from the "list" fragment argument. Tapping an icon
 * opens OrderListActivity with that entry's type_id as the "id" extra, but only when AuthLogin
 * reports the user as logged in.
 */
package com.velsaria.syouhui.a_mvp.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.adapter.OrderStatusIconAdapter;
import com.velsaria.syouhui.bean.OrderStatus;
import com.velsaria.syouhui.tool.AuthLogin;
import com.studio.jframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusFragment extends BaseFragment {
    public static final String TAG = "OrderStatusFragment";
    public GridView gridView;
    OrderStatusIconAdapter mAdapter;
    List<OrderStatus> list;
    @Override
    protected int setLayout() {
        return R.layout.fragment_order_status;
    }

    @Override
    protected void findViews(View view) {
        gridView = (GridView) view.findViewById(R.id.grid_view);
    }

    @Override
    protected void initialization() {
        list = new ArrayList<>();
        list.clear();
        // The fragment's arguments must contain the "list" parcelable array; it replaces the empty
        // list made just above.
        list = getArguments().getParcelableArrayList("list");
        mAdapter = new OrderStatusIconAdapter(mContext,list);
        gridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindEvent() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If isLogin returns false, this listener starts nothing.
                if (AuthLogin.getInstance().isLogin(mContext)) {
                    Intent intent = new Intent(mContext, OrderListActivity.class);
                    Bundle bundle = new Bundle();
                    // This becomes the sub-class id that OrderListActivity uses for its first load
                    // and in changeTab.
                    bundle.putInt("id", list.get(position).type_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }
}
