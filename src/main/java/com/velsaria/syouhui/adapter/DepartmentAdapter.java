/*
 * Binds department entries to rows showing the hospital name, the section name and an avatar
 * thumbnail. A line with an article title appears only when isShow is true.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Department;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class DepartmentAdapter extends CommonAdapter<Department> {
    public DepartmentAdapter(Context mContext, List<Department> data) {
        super(mContext, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Department data) {
        holder.setTextByString(R.id.tv_hospital,data.getHospital());
        holder.setTextByString(R.id.tv_departments,data.getSection_name());
        SimpleDraweeView mImageView=(SimpleDraweeView)holder.getView(R.id.item_avatar);
        // The thumbnail string is passed to the Fresco view as its image URI with no suffix or
        // fallback added.
        mImageView.setImageURI(data.getAvatar_thumb());
        TextView mTitle=(TextView)holder.getView(R.id.tv_dynamic);
        // Both branches set visibility, so a row recycled from an item that showed a title does
        // not keep it.
        if(data.isShow()){
            mTitle.setText(data.getArticleTitle());
            mTitle.setVisibility(View.VISIBLE);
        }else {
            mTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_department;
    }


}
