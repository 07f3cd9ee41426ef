/*
 * Shows a post's images as a grid of thumbnails and opens the full viewer when one is tapped. Each
 * cell loads the image's thumb URL with Glide, center-cropped with a cross-fade. Its click handler
 * sends the whole list plus the tapped index, so the viewer can start at that image.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.others.PhotoReviewActivity;
import com.velsaria.syouhui.bean.Img;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 微聊图片显示适配器
 */
public class StatusGridAdapter extends CommonAdapter<Img> {
    public static final String TAG = "GridViewPicAdapter";

    public StatusGridAdapter(Context context, List<Img> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id matches the same image only while the list is
        // unchanged.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, final int position, Img img) {
        ImageView imageView = holder.getView(R.id.item_image);
        String imgUrl = img.getThumbUrl();
        Glide.with(mContext).load(imgUrl).centerCrop().crossFade().into(imageView);
        // A new listener on each fill keeps a recycled cell bound to its current position.
        imageView.setOnClickListener(new OnPicClickListener(mData,position));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_gv_pic3;
    }

    private class OnPicClickListener implements View.OnClickListener{
        private int mCurrentPosition;
        private List<Img> mImgs;
        public OnPicClickListener(List<Img> img, int position){
            this.mImgs = img;
            this.mCurrentPosition = position;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext,PhotoReviewActivity.class);
            Bundle b = new Bundle();
            // Puts the whole list under "Img" and the tapped index under "Position". The cast
            // needs the adapter's list to be an ArrayList.
            b.putParcelableArrayList("Img", (ArrayList<Img>) mImgs);
            b.putInt("Position",mCurrentPosition);
            intent.putExtras(b);
            mContext.startActivity(intent);
        }
    }
}
