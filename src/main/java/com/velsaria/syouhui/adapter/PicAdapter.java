/*
 * RecyclerView adapter that shows PhotoInfo items in item_photo cells, where the photo id decides
 * how each cell draws: -7 passes the path as a URI string, -1 shows the add-photo icon, and other
 * ids load the path as a local file. The tag string passed to the constructor decides whether
 * delete icons appear: only the screen tagged PerfectHealthFileSecondActivity shows them, and
 * never on the -1 add tile. Item taps and delete taps go to the OnPicsClickListener with the
 * PhotoInfo at that position, and setData swaps the list and redraws all rows.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.birdge.OnPicsClickListener;
import com.velsaria.syouhui.widget.SquareItemLayout;

import galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PhotoViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor's list, so the adapter reads and shows the caller's list object
     * itself.
     */
    private List<PhotoInfo> photoPaths = new ArrayList<PhotoInfo>();
    private Context mContext;
    /**
     * Compared with a screen name in onBindViewHolder to turn delete icons on; it must not be
     * null, since equals is called on it.
     */
    private String tag;
    private OnPicsClickListener mListener;

    public PicAdapter(Context context, List<PhotoInfo> mDate, OnPicsClickListener mListener,String tag) {
        mContext = context;
        photoPaths = mDate;
        mInflater = LayoutInflater.from(mContext);
        this.mListener = mListener;
        this.tag = tag;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_photo, parent, false);
        PhotoViewHolder viewHolder = new PhotoViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        holder.itemLayout.setOnClickListener(new OnPicItemClickListener(photoPaths.get(position)));
        // Visibility is set on every bind in both branches because holders are recycled and would
        // otherwise keep a previous row's state.
        if (tag.equals("PerfectHealthFileSecondActivity")){
            holder.mDel.setVisibility(View.VISIBLE);
            if (photoPaths.get(position).getPhotoId() == -1){
                holder.mDel.setVisibility(View.GONE);
            }
        }else {
            holder.mDel.setVisibility(View.GONE);
        }
        // Items with id -7 pass their path to the drawee view as a URI string, and these items get
        // no view tag.
        if (photoPaths.get(position).getPhotoId() == -7){
            holder.ivPhoto.setImageURI(photoPaths.get(position).getPhotoPath());
        }else {
            if (photoPaths.get(position).getPhotoId() == -1){
                holder.ivPhoto.setImageResource(R.drawable.icon_add_photo);
            }else {
                // Any id other than -7 and -1 is read as a local file path and loaded through a
                // file URI.
                Uri uri = Uri.fromFile(new File( photoPaths.get(position).getPhotoPath()));
                holder.ivPhoto.setImageURI(uri);
            }
            // The tag holds the bound PhotoInfo so it can be read back from the item view.
            holder.itemView.setTag(photoPaths.get(position));
        }
        // The handler reads photoPaths at tap time with the captured position, so after setData
        // the same index reads the new list.
        holder.mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDel(photoPaths.get(position));
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.ItemOnClick(v,photoPaths.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    /**
     * Keeps the given list by reference and rebinds every row.
     */
    public void setData(List<PhotoInfo> mData){
        this.photoPaths = mData;
        notifyDataSetChanged();
    }

    /**
     * Returns the list object the adapter shows, so changes made through it appear after the next
     * notify.
     */
    public List<PhotoInfo> getData(){
        return photoPaths;
    }
    /**
     * Forwards a tap along with the PhotoInfo captured when the listener was built.
     */
    private class OnPicItemClickListener implements View.OnClickListener {
        private PhotoInfo photoInfo;
        public OnPicItemClickListener(PhotoInfo photoInfo) {
            this.photoInfo = photoInfo;
        }
        @Override
        public void onClick(View v) {
            mListener.ItemOnClick(v,photoInfo);
        }
    }
    /**
     * Holds the cell views found once per inflated item_photo layout.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivPhoto;
        private View vSelected;
        private SquareItemLayout itemLayout;
        private ImageView mDel;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
            itemLayout = (SquareItemLayout) itemView.findViewById(R.id.img_layout);
            mDel = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }
}
