/*
 * Shows PatientPhoto items read-only in the same item_gd_photo cell used for editing, with the
 * delete icon hidden on every row. Each row loads its URL through VolleyImageLoader at 500 by 500
 * with default_img as the placeholder, or shows default_img directly when the URL is empty.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PatientPhoto;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;

import java.util.List;

public class PatientReportViewAdapter extends CommonAdapter<PatientPhoto> {
    public PatientReportViewAdapter(Context context, List<PatientPhoto> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not photo ids.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PatientPhoto patientPhoto) {
        ImageView image = (ImageView) holder.getView(R.id.item_image);
        ImageView deleteIcon = (ImageView) holder.getView(R.id.delete_view);
        // The shared layout contains a delete icon; hiding it on every bind keeps recycled cells
        // from showing it.
        deleteIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(patientPhoto.getUrl()))
            VolleyImageLoader.getInstance(mContext).showImage(image, patientPhoto.getUrl(), R.drawable.default_img, 500, 500);
        else
            image.setImageResource(R.drawable.default_img);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_gd_photo;
    }
}
