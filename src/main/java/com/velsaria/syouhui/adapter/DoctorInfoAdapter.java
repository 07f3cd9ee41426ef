/*
 * Binds doctor rows with name, hospital, department, job title and avatar. Below these sits one
 * line that shows either the doctor's specialties or a recent article title, and each item's show
 * flag decides which one is visible. The article line always carries a small icon placed to the
 * left of its text.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DoctorList;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.List;

/**
 * 名称：医生信息列表
 */
public class DoctorInfoAdapter extends CommonAdapter<DoctorList> {

    public DoctorInfoAdapter(Context context, List<DoctorList> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DoctorList doctorInfo) {
        holder.setTextByString(R.id.tv_name,doctorInfo.getDoctor_name());
        holder.setTextByString(R.id.tv_hospital_name, doctorInfo.getHospital());
        holder.setTextByString(R.id.subject, doctorInfo.getSection_office());
        holder.setTextByString(R.id.professional_title, doctorInfo.getJob_title());
        // 擅长领域最多显示前三项
        String[] sicks = doctorInfo.getGood_field().split(",");
        String sickStr;
        TextView sick = (TextView) holder.getView(R.id.sick);
        // A length of zero happens only for input made entirely of commas, such as ",", since
        // split drops trailing empty strings. An empty string still yields one empty part.
        if ((sicks.length) == 0) {
            sickStr = "";
        } else if ((sicks.length) == 1) {
            sickStr = sicks[0];
        } else if ((sicks.length) == 2) {
            sickStr = sicks[0] + "  " + sicks[1];
        } else if ((sicks.length) == 3) {
            sickStr = sicks[0] + "  " + sicks[1] + "  " + sicks[2];
        } else {
            sickStr = sicks[0] + "  " + sicks[1] + "  " + sicks[2];
        }
        sick.setText(sickStr);
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.item_avatar);
        imageView.setImageURI(doctorInfo.getAvatar_thumb());

        TextView content = (TextView)holder.getView(R.id.tv_dynamic);
        // The icon is given bounds from its own minimum size because setCompoundDrawables draws
        // nothing without bounds. The 5 pixels of padding separate it from the text.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_dynamic);
        if (drawable != null){
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            content.setCompoundDrawables(drawable, null, null, null);
            content.setCompoundDrawablePadding(5);
        }
        // Exactly one of the article line and the specialties line is visible, and the article
        // text is set only when it will be shown.
        if(doctorInfo.isShow()){
            content.setText(doctorInfo.getArticleTitle());
            content.setVisibility(View.VISIBLE);
            sick.setVisibility(View.GONE);
        }else {
            content.setVisibility(View.GONE);
            sick.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int setItemLayout(int type) {
        return R.layout.item_doctor_info;
    }
}
