/*
 * Shows grid cells of images, with a label on the cover image, and reports taps by adapter
 * position to an OnImageClickListener. That listener must be set through setOnImageClickListener
 * before a cell is tapped, and the host looks the image up in its own list.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.NineImage;

import java.util.List;

public class NineImageAdapter extends BaseQuickAdapter<NineImage> {
    private OnImageClickListener onImageClickListener;
    public NineImageAdapter(List<NineImage> data) {
        super(R.layout.item_lv_nine_image, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, NineImage nineImage) {
        SimpleDraweeView image = baseViewHolder.getView(R.id.item_image);
        image.setImageURI(nineImage.imageUrl);
        TextView textView = baseViewHolder.getView(R.id.item_cover);
        // Only isCover equal to 1 shows the label. Every other value hides it, so a recycled cell
        // does not keep a stale cover label.
        if(nineImage.isCover == 1){
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position at tap time rather than the image, so the host resolves the
                // item from its own data.
                onImageClickListener.onItemClick(baseViewHolder.getPosition());
            }
        });
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public interface OnImageClickListener{
        void onItemClick(int position);
    }

}
