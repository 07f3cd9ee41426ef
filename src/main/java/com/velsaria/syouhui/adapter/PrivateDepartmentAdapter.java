/*
 * Binds Department items into item_department rows showing hospital, section name, avatar and an
 * optional dynamic line. When the department's show flag is set, the article title appears with a
 * leading icon and a red dot; otherwise the line and the dot are both hidden.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Department;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class PrivateDepartmentAdapter extends CommonAdapter<Department> {

    public PrivateDepartmentAdapter(Context context, List<Department> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Department department) {
        holder.setTextByString(R.id.tv_hospital,department.getHospital());
        holder.setTextByString(R.id.tv_departments,department.getSection_name());
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.item_avatar);
        // The avatar thumbnail string is handed to the drawee view as a URI.
        imageView.setImageURI(department.getAvatar_thumb());

        TextView content = (TextView) holder.getView(R.id.tv_dynamic);
        // Loaded on every bind; the bounds have to be set because setCompoundDrawables draws with
        // the drawable's existing bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_dynamic);
        if(drawable != null){
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            content.setCompoundDrawables(drawable,null,null,null);
            // The padding of 5 is in pixels, the unit setCompoundDrawablePadding takes.
            content.setCompoundDrawablePadding(5);
        }
        ImageView redDot = (ImageView) holder.getView(R.id.red_dot);

        // Both branches set visibility so that a recycled row does not keep the previous item's
        // dot or text.
        if (department.isShow()){

            content.setText(department.getArticleTitle());
            content.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.VISIBLE);
        }else {
            content.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_department;
    }
}
