/*
 * Grid adapter for a patient's report photos in edit form: each cell binds an image and a delete
 * icon from item_gd_photo, and an item with id -1 is drawn as an add-photo tile without a delete
 * icon. Tapping delete removes that entry from the adapter's data list, calls the registered
 * OnDeleteCallBack, then refreshes the grid, so a caller must set the callback before any delete
 * happens.
 */
package com.velsaria.syouhui.activity.personal.patient;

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

public class PatientReportAdapter extends CommonAdapter<PatientPhoto> {


    public PatientReportAdapter(Context context, List<PatientPhoto> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_gd_photo;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so they shift after a delete.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PatientPhoto item) {
        ImageView image = (ImageView) holder.getView(R.id.item_image);
        ImageView deleteIcon = (ImageView) holder.getView(R.id.delete_view);
        // id -1 marks the "add photo" placeholder item
        if (mData.get(position).getId() == -1) {
            deleteIcon.setVisibility(View.GONE);
            image.setImageResource(R.drawable.icon_add_photo);
        }else{
            deleteIcon.setVisibility(View.VISIBLE);
            // A real photo with a URL loads at 500x500 with default_img as placeholder; without a
            // URL, default_img is shown directly.
            if (!TextUtils.isEmpty(item.getUrl())) {
                VolleyImageLoader.getInstance(mContext).showImage(image, item.getUrl(), R.drawable.default_img, 500, 500);
            } else {
                image.setImageResource(R.drawable.default_img);
            }
        }

        // A new listener is attached on every bind and captures the position current at bind time.
        deleteIcon.setOnClickListener(new DeleteListener(position));
    }

    private class DeleteListener implements View.OnClickListener {

        private int position;

        public DeleteListener(int position){
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            // Removes by the captured position, calls the callback before notifyDataSetChanged,
            // and calls it without a null check, so setOnDeleteCallBack must have been called
            // first.
            mData.remove(position);
            onDeleteCallBack.onDeleteBack();
            notifyDataSetChanged();
        }
    }

    /**
     * Set through setOnDeleteCallBack and invoked after each removal.
     */
    private OnDeleteCallBack onDeleteCallBack;

    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack){
        this.onDeleteCallBack = onDeleteCallBack;
    }


    public interface OnDeleteCallBack{
        public void onDeleteBack();
    }

}
