/*
 * Shows one page of a paged grid of order-status entries over a full list that all pages share.
 * Each position received is offset by curIndex * pageSize into that list. getView reuses rows
 * through the ViewHolder tag and fills in the name. It then picks the remote icon or a bundled
 * fallback from getNativeIcon, and shows a count badge capped at "99+".
 */
package com.velsaria.syouhui.a_mvp.ui.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.OrderStatus;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrderStatus> mDatas;
    /**
     * Zero-based page index; together with pageSize it fixes which slice of mDatas this adapter
     * shows.
     */
    private int curIndex;
    private int pageSize;//每页显示多少条

    public GridViewAdapter(Context context, List<OrderStatus> mDatas, int curIndex, int pageSize) {
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    /**
     * 如果是第页最后一页就不能按满页面返回大小
     */
    @Override
    public int getCount() {
        // Example with 10 items and pageSize 8: page 0 gives 10 > 8, so 8; page 1 gives 10 > 16
        // false, so 10 - 8 = 2. An exact fit, such as 16 items on page 1, also takes the else
        // branch and gives 8.
        return mDatas.size() > (curIndex + 1) * pageSize ? pageSize : mDatas.size() - curIndex * pageSize;
    }

    @Override
    public Object getItem(int position) {

        // Maps the page-local position to the absolute index; page 1, pageSize 8, position 2 reads
        // mDatas.get(10).
        return mDatas.get(curIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the absolute index, so ids stay distinct between pages that share the same list.
        return curIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no recycled view, and caches the three child lookups in the
        // tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_person_order_status_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.iv = (SimpleDraweeView) convertView.findViewById(R.id.item_icon);
            viewHolder.dot = (TextView) convertView.findViewById(R.id.dot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Same offset as getItem; every data read below must use pos, not position, or it would
        // show page 0's entries.
        final int pos = position + curIndex * pageSize;//重新确定position
        viewHolder.tv.setText(mDatas.get(pos).type_name);
        // With no icon URL, a bundled drawable chosen by type_id is shown instead.
        if(TextUtils.isEmpty(mDatas.get(pos).type_ico_url)) {
            viewHolder.iv.setImageResource(getNativeIcon(mDatas.get(pos).type_id));
        } else {
            viewHolder.iv.setImageURI(mDatas.get(pos).type_ico_url);
        }

        // Zero or negative hides the badge, 99 and above shows "99+" (so 99 itself shows "99+"),
        // and 1 to 98 show the number; 5 gives "5" and 120 gives "99+".
        if(mDatas.get(pos).type_num <= 0){
            viewHolder.dot.setVisibility(View.GONE);
        } else if(mDatas.get(pos).type_num >= 99) {
            viewHolder.dot.setVisibility(View.VISIBLE);
            viewHolder.dot.setText("99+");
        } else {
            viewHolder.dot.setVisibility(View.VISIBLE);
            viewHolder.dot.setText(String.valueOf(mDatas.get(pos).type_num));
        }
        return convertView;
    }

    /**
     * Maps type ids 1, 2, 4, 6 and 7 to bundled drawables; any other id keeps ic_find_default.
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
            case 4:
                redId = R.drawable.icon_order_status_refund;
                break;
            case 6:
                redId = R.drawable.icon_order_status_reserve;
                break;
            case 7:
                redId = R.drawable.icon_order_status_comment;
                break;

        }
        return redId;
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag.
     */
    class ViewHolder {

        public TextView tv;
        public SimpleDraweeView iv;
        public TextView dot;
    }

}
