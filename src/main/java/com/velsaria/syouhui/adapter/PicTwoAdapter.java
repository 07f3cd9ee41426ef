/*
 * RecyclerView adapter that shows PhotoInfo items from local file paths in item_photo cells and
 * reports taps on whole cells. It registers itself as the click listener of every inflated cell,
 * and each bind stores the row's PhotoInfo as the view tag, so onClick reads the tapped item from
 * the tag rather than from a position. Taps are ignored until setOnItemClickListener supplies a
 * listener.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;

import galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicTwoAdapter extends RecyclerView.Adapter<PicTwoAdapter.PhotoViewHolder> implements View.OnClickListener {

    private LayoutInflater mInflater;
    private List<PhotoInfo> photoPaths = new ArrayList<PhotoInfo>();
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; onClick checks it before use.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public PicTwoAdapter(Context context, List<PhotoInfo> mDate) {
        mContext = context;
        photoPaths = mDate;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_photo, parent, false);
        // One shared listener serves all cells and is set once per inflation rather than per bind.
        itemView.setOnClickListener(this);
        PhotoViewHolder viewHolder = new PhotoViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Every item is treated as a file path, e.g. /sdcard/a.jpg becomes a file URI.
        Uri uri = Uri.fromFile(new File( photoPaths.get(position).getPhotoPath()));
        holder.ivPhoto.setImageURI(uri);
        // onClick casts this tag back to PhotoInfo; rewriting it on each bind makes a recycled
        // cell report its current item.
        holder.itemView.setTag(photoPaths.get(position));
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (PhotoInfo) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Gets the tapped view and the PhotoInfo read from its tag.
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, PhotoInfo path);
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
