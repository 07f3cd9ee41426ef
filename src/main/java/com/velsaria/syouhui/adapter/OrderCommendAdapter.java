/*
 * Shows the photos picked for a comment in a RecyclerView, one SimpleDraweeView per PhotoInfo,
 * loaded from its photo path. The constructor's list replaces the initial empty list and is read
 * directly for size and position. Each bound row carries its PhotoInfo as the view tag.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;

import galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片适配器
 */
public class OrderCommendAdapter extends RecyclerView.Adapter<OrderCommendAdapter.PhotoViewHolder> implements View.OnClickListener {

    private List<PhotoInfo> photoPaths = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;


    /**
     * The adapter holds the caller's list itself, so the caller's later changes appear only after
     * the adapter is notified.
     */
    public OrderCommendAdapter(Context context, List<PhotoInfo> mDate) {
        mContext = context;
        photoPaths = mDate;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_comment_photo, parent, false);
        // The adapter itself is the single click listener for every row. The PhotoInfo tag set in
        // onBindViewHolder is what tells rows apart.
        itemView.setOnClickListener(this);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.ivPhoto.setImageURI(photoPaths.get(position).getPhotoPath());
        holder.itemView.setTag(photoPaths.get(position));
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    @Override
    public void onClick(View view) {

    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivPhoto;
        private View vSelected;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
