/*
 * Feeds order-status entries to PageGridView, sizing each cell to a quarter of the screen width.
 * It also handles clicks itself as the grid's OnItemClickListener. getData hands the grid the
 * internal copy in mData, and onBindViewHolder hides any null entry as a blank cell. A click opens
 * OrderListActivity with the entry's type_id under "id", but only after the AuthLogin check
 * passes.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.personal.OrderListActivity;
import com.velsaria.syouhui.bean.OrderStatus;
import com.velsaria.syouhui.tool.AuthLogin;
import com.velsaria.syouhui.widget.PageGridView;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusPageGridAdapter extends PageGridView.PagingAdapter<OrderStatusPageGridAdapter.MyVH> implements PageGridView.OnItemClickListener {

    /**
     * Filled by copying the constructor's list, so later changes to the caller's list are not
     * seen. Changes made through the list returned by getData are seen.
     */
    List<OrderStatus> mData = new ArrayList<>();
    private Context context;

    public OrderStatusPageGridAdapter(List<OrderStatus> datas, Context context) {
        mData.addAll(datas);
        this.context = context;
    }

    @Override
    public MyVH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Integer division: a 1080 px screen gives 270 px cells, and 1081 px also gives 270,
        // dropping the remainder.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = screenWidth /4;

        View view = LayoutInflater.from(context).inflate(R.layout.item_person_order_status_view, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.width = width;
        view.setLayoutParams(params);
        return new MyVH(view);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(MyVH holder, int position) {
        // A null entry hides both icon and root. The else branch restores both to VISIBLE because
        // a holder may have shown a null entry before.
        if (mData.get(position) == null) {
            holder.icon.setVisibility(View.GONE);
            holder.mRootView.setVisibility(View.GONE);
        } else {

            holder.mRootView.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);

            // No icon URL means the bundled fallback chosen by type_id.
            if (TextUtils.isEmpty(mData.get(position).type_ico_url)) {
                holder.icon.setImageResource(getNativeIcon(mData.get(position).type_id));
            } else {
                holder.icon.setImageURI(mData.get(position).type_ico_url);
            }

            holder.name.setText(mData.get(position).type_name);

            // Same badge rule as GridViewAdapter: zero or below hides it, 99 and above shows
            // "99+", and 1 to 98 show the number.
            if(mData.get(position).type_num <= 0){
                holder.dot.setVisibility(View.GONE);
            } else if(mData.get(position).type_num >= 99) {
                holder.dot.setVisibility(View.VISIBLE);
                holder.dot.setText("99+");
            } else {
                holder.dot.setVisibility(View.VISIBLE);
                holder.dot.setText(String.valueOf(mData.get(position).type_num));
            }
        }
    }

    @Override
    public void onItemClick(PageGridView pageGridView, int position) {
        // Logged-out clicks return before any intent is built.
        if (!AuthLogin.getInstance().isLogin(context)) {
            return;
        }
        Intent intent = new Intent(context, OrderListActivity.class);
        Bundle bundle = new Bundle();
        // type_id is passed straight through, so any id, including 6 and 7, reaches
        // OrderListActivity, unlike MyOrderAdapter's switch over 1 to 4.
        bundle.putInt("id", mData.get(position).type_id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public Object getEmpty() {
        return null;
    }

    /**
     * Caches the cell's child views; ll_root is cast to LinearLayout, so the layout must declare
     * it as one.
     */
    public static class MyVH extends RecyclerView.ViewHolder {
        public TextView name;
        public SimpleDraweeView icon;
        public TextView dot;
        public LinearLayout mRootView;

        public MyVH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.item_icon);
            dot = (TextView) itemView.findViewById(R.id.dot);
            mRootView = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }

    /**
     * Maps ids 1, 2, 4 and 7 to bundled drawables; every other id, including 6, keeps
     * ic_find_default.
     */
    private int getNativeIcon(int id) {
        int redId = R.drawable.ic_find_default;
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
