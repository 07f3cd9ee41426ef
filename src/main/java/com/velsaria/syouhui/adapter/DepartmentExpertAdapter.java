/*
 * Fills each department expert row with a circular avatar, the doctor's name and post title. The
 * avatar loads over the network when a URL is present and falls back to the default avatar
 * otherwise.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.DepartmentExpert;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.widget.CircleImageView;

import java.util.List;

/***
 * 科室专家
 */
public class DepartmentExpertAdapter extends CommonAdapter<DepartmentExpert>  {

    public DepartmentExpertAdapter(Context context, List<DepartmentExpert> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, DepartmentExpert departmentExpert) {
        CircleImageView imageView=(CircleImageView)holder.getView(R.id.doctor_avatar);
        if (!TextUtils.isEmpty(departmentExpert.getImageUrl())){
            // Uses the same 200 by 200 resize suffix and default-avatar fallback as the comment
            // rows. The fallback branch also clears any image a recycled row still holds.
            String url=departmentExpert.getImageUrl()+ "?imageView2/1/w/200/h/200";
            VolleyImageLoader.getInstance(mContext).showImage(imageView,url,R.drawable.default_avatar,150,150);
        }else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
        }
        holder.setTextByString(R.id.doctor_name,departmentExpert.getDoctorName());
        holder.setTextByString(R.id.post,departmentExpert.getPostName());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_department_expert;
    }
}
