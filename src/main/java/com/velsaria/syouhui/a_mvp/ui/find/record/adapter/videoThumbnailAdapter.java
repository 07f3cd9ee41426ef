/*
 * Binds a list of VideoThumbnailInfo frames to image cells, draws a border on the tapped cell and
 * reports each tap to an OnImageItemClickListener. A frame that already has mBitmap is shown at
 * once. A TYPE_NORMAL frame without one is handed to VideoThumbnailTask.loadBitmap together with
 * the KSYEditKit retriever. Selection is kept in two places that must agree: the isSelected flag
 * on each item, which is read on every rebind, and mPreHolder/mPreIndex, which record the last
 * tapped cell so the next tap can unmark it.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.ui.find.record.widgt.VideoThumbnailInfo;
import com.velsaria.syouhui.a_mvp.ui.find.record.widgt.VideoThumbnailTask;
import com.ksyun.media.shortvideo.kit.KSYEditKit;

import java.util.List;

public class videoThumbnailAdapter extends RecyclerView.Adapter<videoThumbnailAdapter.VideoThumbnailHolder> {

    private List<VideoThumbnailInfo> mData;
    private KSYEditKit mRetriever;
    private static final int UN_INIT = -1;
    /**
     * -1 means no selection. It is read only when mPreHolder is non-null, so it is never used as a
     * list index.
     */
    private int mPreIndex = UN_INIT;
    private VideoThumbnailHolder mPreHolder;
    private Context mContext;
    private View mNext ;
    private OnImageItemClickListener mListener;

    public videoThumbnailAdapter(Context context, List<VideoThumbnailInfo> data, KSYEditKit retriever) {
        mContext = context;
        mData = data;
        mRetriever = retriever;
        mNext = null;
    }

    /**
     * Drops the tracked selection because the old index and holder belong to the previous list.
     * Any isSelected flags inside the new list still decide which cell gets a border.
     */
    public void setData(List<VideoThumbnailInfo> mList) {
        mData = mList;
        mPreHolder = null;
        mPreIndex = UN_INIT;
        notifyDataSetChanged();
    }

    public void setOnImageItemClick(OnImageItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Unmarks the last tapped cell and its data item, but leaves mPreHolder and mPreIndex as they
     * are.
     */
    public void clear() {
        if (mPreHolder != null) {
            mPreHolder.setActivated(false);
            mData.get(mPreIndex).isSelected = false;
        }
    }

    public interface OnImageItemClickListener {
        void onClick(int position, Bitmap bitmap);
    }

    @Override
    public VideoThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.thumb_text_view, parent,false);
        VideoThumbnailHolder holder = new VideoThumbnailHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final VideoThumbnailHolder holder, final int position) {
        VideoThumbnailInfo data = mData.get(position);
        if (data.isSelected) {
            holder.setActivated(true);
        } else {
            holder.setActivated(false);
        }

        // Clearing first keeps a recycled holder from showing the previous row's image while this
        // row has no bitmap.
        holder.image.setImageBitmap(null);
        if (mData.get(position).mBitmap != null) {
            holder.image.setImageBitmap(mData.get(position).mBitmap);
        }else {
            if (mData.get(position).mType ==  VideoThumbnailInfo.TYPE_NORMAL) {
                // mCurrentTime is multiplied by 1000 and truncated to long, so 2.5 becomes 2500.
                // Start and end frames without a bitmap stay blank.
                VideoThumbnailTask.loadBitmap(mContext, holder.image, null,
                        (long) (mData.get(position).mCurrentTime * 1000), mData.get(position), mRetriever,
                        mNext);
            }
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mPreHolder != null) {
                    mPreHolder.setActivated(false);
                    mData.get(mPreIndex).isSelected = false;
                }
                holder.setActivated(true);
                // The bitmap passed on is null while this frame's mBitmap has not been set.
                mListener.onClick(position, mData.get(position).mBitmap);
                mData.get(position).isSelected = true;

                mPreHolder = holder;
                mPreIndex = position;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class VideoThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout border;

        public VideoThumbnailHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image_content);
            this.border = (RelativeLayout) view.findViewById(R.id.image_border);
        }

        public void setActivated(boolean activated) {
            if (activated) {
                border.setBackgroundResource(R.drawable.filter_border);
            } else {
                border.setBackgroundResource(0);
            }
        }
    }

}
