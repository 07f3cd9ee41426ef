/*
 * Shows patient photos in a list, one row per PatientPhoto. A row whose item id is -1 becomes an
 * add-photo tile with no delete icon. Every other row shows a delete icon and loads its picture
 * from the network or decodes it from a file. Delete taps report the row index through the
 * callback set with setOnDeleteCallBack.
 */
package com.velsaria.syouhui.a_mvp.ui.order.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.PatientPhoto;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.network.volley.VolleyImageLoader;
import com.studio.jframework.utils.BitmapUtils;

import java.util.List;

public class PatientImageAdapter extends CommonAdapter<PatientPhoto> {
    private OnDeleteCallBack onDeleteCallBack;
    public PatientImageAdapter(Context context,List<PatientPhoto> list) {
        super(context,list);

    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id, so ids change when items before a row are
        // removed.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int index, PatientPhoto message) {
        ImageView image = (ImageView) holder.getView(R.id.item_image);
        ImageView deleteIcon = (ImageView) holder.getView(R.id.delete_view);
        // An id of -1 marks the add-photo entry, which gets the fixed icon and no delete icon.
        if(mData.get(index).id==-1){
            deleteIcon.setVisibility(View.GONE);
            image.setImageResource(R.drawable.icon_add_photo);
        }
        else{
            deleteIcon.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(message.url)){
                // remote images are loaded over the network, local ones decoded from file
                if(message.url.contains("http://video.media.example/")){
                    VolleyImageLoader.getInstance(mContext).showImage(image, message.url, R.drawable.default_img,500, 500);
                }
                else{
                    // The decode returns null for a path it cannot decode, which leaves the image
                    // empty.
                    Bitmap bitmap= BitmapUtils.decodeSampledBitmapFromPath(message.url, 500, 500);
                    image.setImageBitmap(bitmap);
                }
            }
        }

        // A new listener is made on every bind, so a recycled row reports the index it holds now,
        // not the one it had before.
        deleteIcon.setOnClickListener(new DeleteListener(index));

    }
    private class DeleteListener implements View.OnClickListener{
        private int position;

        public DeleteListener(int position){
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            // The callback is called without a null check, so setOnDeleteCallBack has to be called
            // before any delete icon can be tapped.
            onDeleteCallBack.onDeleteBack(position);
        }
    }
    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_gd_photo;
    }

    public interface OnDeleteCallBack{
        public void onDeleteBack(int position);
    }

    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }
}
