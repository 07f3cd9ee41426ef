/*
 * Shows a list of photo tiles in which a photo id of -1 marks a placeholder tile, drawn as an add
 * icon with no delete button. Real photos are loaded from their path through VolleyImageLoader.
 * Tapping a tile's delete icon reports that tile's position to the OnDeleteCallBack registered by
 * the owner.
 */
package com.velsaria.syouhui.a_mvp.ui.find;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velsaria.syouhui.R;
import com.studio.jframework.network.volley.VolleyImageLoader;

import galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * 照片列表适配器
 */
class PrefectHealthFileAdapter extends BaseQuickAdapter<PhotoInfo> {

    private OnDeleteCallBack onDeleteCallBack;

    public PrefectHealthFileAdapter(
            List<PhotoInfo> data) {
        super(R.layout.item_gd_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PhotoInfo pathInfo) {
        ImageView iv = baseViewHolder.getView(R.id.item_image);
        ImageView deleteIcon = baseViewHolder.getView(R.id.delete_view);
        // Only tiles whose id is not -1 show the delete icon.
        if (pathInfo.getPhotoId() == -1) {
            deleteIcon.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.icon_add_photo);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pathInfo.getPhotoPath())) {
                // Images are requested at 500 by 500 with default_img as the placeholder; an empty
                // path skips loading.
                VolleyImageLoader.getInstance(mContext).showImage(iv,pathInfo.getPhotoPath(),
                        R.drawable.default_img, 500, 500);
            }
        }
        // The position is captured at bind time. setOnDeleteCallBack must be called before any
        // delete tap, since the listener calls the callback directly.
        deleteIcon.setOnClickListener(new DeleteListener(baseViewHolder.getAdapterPosition()));
    }

    private class DeleteListener implements View.OnClickListener {

        private int position ;

        public DeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onDeleteCallBack.onDeleteBack(position);
        }
    }

    /**
     * 设置删除事件的回调
     */
    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack){
        this.onDeleteCallBack = onDeleteCallBack;
    }

    public interface OnDeleteCallBack {
        /**
         * 点击删除的回调事件
         */
        void onDeleteBack(int position);
    }
}
