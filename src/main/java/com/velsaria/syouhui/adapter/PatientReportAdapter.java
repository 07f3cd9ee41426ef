/*
 * Binds a list of PatientPhoto items into item_gd_photo grid cells, where an item whose id is -1
 * acts as an add-photo tile and every other item shows its image with a delete icon. Tapping a
 * delete icon removes that index from the shared list, calls the registered OnDeleteCallBack, then
 * redraws the list. setOnDeleteCallBack has to be called before any delete icon is tapped, because
 * the click handler calls the callback directly.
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

public class PatientReportAdapter extends CommonAdapter<PatientPhoto> {

    /**
     * Gets the notice after a photo has been removed; set through setOnDeleteCallBack.
     */
    private OnDeleteCallBack onDeleteCallBack;

    public PatientReportAdapter(Context context, List<PatientPhoto> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when an earlier item is deleted.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PatientPhoto patientPhoto) {
        ImageView image = (ImageView) holder.getView(R.id.item_image);
        ImageView deleteIcon = (ImageView) holder.getView(R.id.delete_view);
        // The id -1 marks the add-photo placeholder, which gets no delete icon and shows the add
        // icon instead of a loaded image.
        if (mData.get(position).getId() == -1) {
            deleteIcon.setVisibility(View.GONE);
            image.setImageResource(R.drawable.icon_add_photo);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            // An empty URL skips loading and shows default_img.
            if (!TextUtils.isEmpty(patientPhoto.getUrl()))
                VolleyImageLoader.getInstance(mContext).showImage(image, patientPhoto.getUrl(), R.drawable.default_img, 500, 500);
            else
                image.setImageResource(R.drawable.default_img);
        }
        // A new listener is made on each bind so that it holds the position of the item now shown
        // in this recycled cell.
        deleteIcon.setOnClickListener(new DeleteListener(position));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_gd_photo;
    }

    /**
     * Holds one index taken at bind time, which points into mData as it was when the row was last
     * drawn.
     */
    private class DeleteListener implements View.OnClickListener {
        private int position;

        public DeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Removing by index shifts later items down, e.g. deleting 1 from [a,b,c] leaves
            // [a,c], so notifyDataSetChanged has to follow to rebind rows with their new
            // positions.
            mData.remove(position);
            onDeleteCallBack.onDeleteBack();
            notifyDataSetChanged();
        }
    }

    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    /**
     * Tells the owner that a photo has been removed from the adapter's list, just before the list
     * redraws.
     */
    public interface OnDeleteCallBack {
        void onDeleteBack();

    }
}
