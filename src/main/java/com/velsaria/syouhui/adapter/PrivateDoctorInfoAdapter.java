/*
 * Binds DoctorList items into item_doctor_info rows: name, hospital, section office, job title,
 * avatar, and either the list of expertise or a dynamic article line. The good_field text is split
 * on commas, and up to three of its parts are joined with two spaces. The show flag switches the
 * row between the article title with a red dot and the expertise text, hiding the other one.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DoctorList;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

public class PrivateDoctorInfoAdapter extends CommonAdapter<DoctorList> {
    public PrivateDoctorInfoAdapter(Context context, List<DoctorList> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DoctorList doctorInfo) {
        holder.setTextByString(R.id.tv_name,doctorInfo.getDoctor_name());
        holder.setTextByString(R.id.tv_hospital_name,doctorInfo.getHospital());
        holder.setTextByString(R.id.subject,doctorInfo.getSection_office());
        holder.setTextByString(R.id.professional_title,doctorInfo.getJob_title());
        // good_field must not be null here; split on ',' drops trailing empty strings, e.g. "a,b,"
        // gives [a,b].
        String[] split = doctorInfo.getGood_field().split(",");
        TextView sick = (TextView) holder.getView(R.id.sick);
        // Show at most the first three fields of expertise
        String str = "";
        // Length 0 only occurs when the text holds nothing but commas, e.g. ","; an empty string
        // gives [""] of length 1, which also leaves str empty.
        if (split.length == 0){

        }else if (split.length == 1){
            str = split[0];
        }else if (split.length == 2){
            str = split[0]+"  "+split[1];
        }else if (split.length == 3){
            str = split[0]+"  "+split[1]+"  "+split[2];
        }else {
            // Four or more parts, e.g. "a,b,c,d", show only a, b and c.
            str = split[0]+"  "+split[1]+"  "+split[2];
        }
        sick.setText(str);
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.item_avatar);
        imageView.setImageURI(doctorInfo.getAvatar_thumb());

        TextView content = (TextView) holder.getView(R.id.tv_dynamic);
        // Loaded and sized on every bind, because setCompoundDrawables uses the bounds already set
        // on the drawable.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_dynamic);
        if(drawable != null){
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            content.setCompoundDrawables(drawable,null,null,null);
            content.setCompoundDrawablePadding(5);
        }
        ImageView redDot = (ImageView) holder.getView(R.id.red_dot);

        // The article line and the expertise text share the same space, and exactly one of them is
        // visible per row.
        if (doctorInfo.isShow()){

            content.setText(doctorInfo.getArticleTitle());
            content.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.VISIBLE);
            sick.setVisibility(View.GONE);
        }else {
            content.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
            sick.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_doctor_info;
    }
}
