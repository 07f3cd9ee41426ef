/*
 * Shows a grid of image thumbnails whose cell layout depends on how many images the whole list
 * holds, not on the position. Every item shares one view type, so 0 or 1 images use item_gv_pic1,
 * 2 use item_gv_pic2, and 3 or more use item_gv_pic3. Each thumbnail is loaded with Glide, and
 * tapping it opens PhotoReviewActivity with the full list and the tapped index.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

public class GridViewPicAdapter extends CommonAdapter<Img> {
    public static final String TAG="GridViewPicAdapter";

    public GridViewPicAdapter(Context context, List<Img> data){
        super(context,data);
    }
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // A null list counts as 0 images. For example, 4 images give type 2 and therefore
        // item_gv_pic3 for every cell.
        int count = mData == null ? 0 : mData.size();
        switch (count){
            case 0:
                type = 0;
                break;
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 2;
                break;
            case 5:
                type = 2;
                break;
            case 6:
                type = 2;
                break;
            case 7:
                type = 2;
                break;
            case 8:
                type = 2;
                break;
            case 9:
                type = 2;
                break;
            default:
                type = 2;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover types 0 to 2 returned by getItemViewType, or the list's recycler gets an
        // out-of-range type.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public void inflateContent(ViewHolder holder, int position, Img img) {
        ImageView imageView = (ImageView) holder.getView(R.id.item_image);
        String uri = img.getThumbUrl();
        Glide.with(mContext).load(uri).centerCrop().crossFade().into(imageView);
        // A new listener is attached on every bind, so a recycled ImageView always opens the
        // position it now shows.
        imageView.setOnClickListener(new OnPicClickListener(mData, position));
    }
    @Override
    public int setItemLayout(int type) {
        int layout = R.layout.item_gv_pic3;
        switch (type) {
            case 0:
                layout = R.layout.item_gv_pic1;
                break;
            case 1:
                layout = R.layout.item_gv_pic2;
                break;
            case 2:
                layout = R.layout.item_gv_pic3;
                break;
            default:
                break;
        }
        return layout;
    }
    /**
     * Captures the image list and one position at bind time so a click can launch the full-screen
     * review.
     */
    private class OnPicClickListener implements View.OnClickListener{
        private List<Img> mImgs;
        private int mCurrentPosition;

        public OnPicClickListener(List<Img> img, int position) {
            this.mImgs = img;
            this.mCurrentPosition = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PhotoReviewActivity.class);
            Bundle bundle = new Bundle();
            // The list passed in must be an ArrayList at runtime, or this cast throws
            // ClassCastException. PhotoReviewActivity reads it under the key "Img" and the index
            // under "Position".
            bundle.putParcelableArrayList("Img", (ArrayList<? extends Parcelable>) mImgs);
            bundle.putInt("Position", mCurrentPosition);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
}
