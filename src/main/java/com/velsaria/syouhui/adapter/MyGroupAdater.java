/*
 * Adapts one page of a group list for a paged grid. The constructor copies at most APP_PAGE_SIZE
 * groups from that page's slice, and getView shows each one as an icon and a name. A group whose
 * category name is "add_flag" acts as an add tile: its category id holds a drawable resource used
 * as the background, and a click reports code 1 to the listener instead of 2.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Groups;
import com.velsaria.syouhui.bridge.onAddAndRemoveGroupListener;
import com.velsaria.syouhui.widget.XCRoundRectImageView;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyGroupAdater extends BaseAdapter {
    private static final int ADD_AND_REMOVE_GROUD_REQUEST_CODE = 100;
    /**
     * 每屏展示GridView的大小
     */
    public static final int APP_PAGE_SIZE = 8;

    private List<Groups> mList;
    private Context mContext;
    public onAddAndRemoveGroupListener mListener;

    /**
     * Keeps indices from page*8 up to, but not including, page*8+8 that exist in list. For
     * example, page 1 of a 10-item list keeps items 8 and 9, and a page past the end leaves the
     * adapter empty. Items are copied into a new list, so later additions to or removals from list
     * are not seen.
     */
    public MyGroupAdater(Context context, List<Groups> list, int page, onAddAndRemoveGroupListener listener) {
        mContext = context;
        mList = new ArrayList<Groups>();
        mListener = listener;
        int startIndex = page * APP_PAGE_SIZE;
        int endIndex = startIndex + APP_PAGE_SIZE;
        for (int i = startIndex; i < list.size(); i++) {
            if (i < endIndex) {
                mList.add(list.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; child views are looked up again on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_group, parent, false);
        }
        final Groups groups = mList.get(position);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
        XCRoundRectImageView iv = (XCRoundRectImageView) convertView.findViewById(R.id.iv_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
        name.setText(groups.getGroupName());
        if (groups.getCategoryName().equals("add_flag")) {
            iv.setBackgroundResource(groups.getCategoryId());
        } else {
            // Normal groups load their avatar with a 150x150 resize query suffix, showing a
            // placeholder until it arrives.
            VolleyImageLoader.getInstance(mContext).showImage(iv, groups.getGroupAvatar() + "?imageView2/1/w/150/h/150", R.drawable.pic, 150, 150);
        }
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groups.getCategoryName().equals("add_flag")) {
                    mListener.onFinish(1, groups);
                } else {
                    mListener.onFinish(2, groups);
                }
            }
        });

        return convertView;
    }
}
