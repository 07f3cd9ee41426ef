/*
 * Binds invited expert rows with avatar, name, department, post and hospital, plus a nested grid
 * of specialties. For each row the comma-separated specialty string is split into a list. A fresh
 * GoodFieldAdapter is then built from that list and attached to the row's grid.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.GridView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DepartmentExpert;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/***
 * 特邀专家 适配器
 */
public class ExpertListAdapter extends CommonAdapter<DepartmentExpert> {

    /**
     * Holds only the nested adapter from the most recent bind. Each grid keeps its own adapter
     * after setAdapter, so this field is overwritten row by row.
     */
    private GoodFieldAdapter mAdapter;
    public ExpertListAdapter(Context context, List<DepartmentExpert> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final DepartmentExpert departmentExpert) {
        CircleImageView imageView = (CircleImageView) holder.getView(R.id.expert_img);
        if (!TextUtils.isEmpty(departmentExpert.getImageUrl())) {
            String url = departmentExpert.getImageUrl() + "?imageView2/1/w/200/h/200";
            VolleyImageLoader.getInstance(mContext).showImage(imageView, url, R.drawable.default_avatar, 150, 150);
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
        }
        holder.setTextByString(R.id.expert_name, departmentExpert.getDoctorName());
        holder.setTextByString(R.id.expert_department, departmentExpert.getSectionName());
        holder.setTextByString(R.id.expert_post,departmentExpert.getPostName());
        holder.setTextByString(R.id.expert_address,departmentExpert.getHospital());

        GridView gridView=(GridView)holder.getView(R.id.gv_sick);

        // The specialty field must be non-null. Every split part becomes one grid cell, including
        // empty parts between doubled commas, so "a,,b" gives three cells.
        String[] goodFields=departmentExpert.getGoodField().split(",");
        List<String> mlist=new ArrayList<>();
        for (int i=0;i<goodFields.length;i++){
            mlist.add(goodFields[i]);
        }
        // A new nested adapter is built on each bind, so the grid is rebuilt every time a row is
        // reused.
        mAdapter=new GoodFieldAdapter(mContext,mlist);
        gridView.setAdapter(mAdapter);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_expert;
    }

}
