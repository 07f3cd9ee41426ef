/*
 * Binds service review rows: avatar, name, text, a date built from the review's time, a star
 * rating, and up to three image thumbnails. convert turns the ImageItem list into plain URLs and
 * hands them to setPictureImage. setPictureImage lays out the thumbnails and attaches an
 * OnImageListener to each one. Tapping a thumbnail opens PhotoReviewStringActivity on the whole
 * URL list, starting at the tapped index.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.ImageItem;
import com.velsaria.syouhui.activity.others.PhotoReviewStringActivity;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.studio.jframework.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务点评适配器
 */

public class ComboCommentAdapter extends BaseQuickAdapter<ComboComment.CommentItem> {


    public ComboCommentAdapter(List<ComboComment.CommentItem> data) {
        super(R.layout.item_lv_combo_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ComboComment.CommentItem commentItem) {

        SimpleDraweeView userImg=(SimpleDraweeView)baseViewHolder.getView(R.id.item_avatar);
        userImg.setImageURI(commentItem.avatar);

        baseViewHolder.setText(R.id.item_name,commentItem.userName)
        .setText(R.id.item_content,commentItem.content)
        .setText(R.id.item_time,TimeUtils.parseTimeMillis(commentItem.time*1000L,TimeUtils.mShortPattern));

        SimpleRatingBar simpleRatingBar=((SimpleRatingBar)baseViewHolder.getView(R.id.star_bar));
        simpleRatingBar.setRating(commentItem.score);

        LinearLayout mImgView = (LinearLayout) baseViewHolder.getView(R.id.images_layout);
        // A row with no images hides the whole image strip. The visibility is set in both
        // branches, so a recycled row never keeps the previous row's state.
        if (commentItem.images.size() == 0) {
            mImgView.setVisibility(View.GONE);
        } else {
            mImgView.setVisibility(View.VISIBLE);
            List<String> imageStr = new ArrayList<>();
            for (ImageItem image : commentItem.images) {
                imageStr.add(image.imageUrl);
            }
            setPictureImage(baseViewHolder,imageStr);
        }
    }


    /**
     * The size checks are cumulative, and each later block overrides the visibility set by the one
     * before. With two URLs, the first block shows one thumbnail, the second shows two, and the
     * third slot stays INVISIBLE. With five URLs, all three show and the extra label reads 2, the
     * count beyond the third.
     */
    private void setPictureImage(BaseViewHolder baseViewHolder, List<String> list){
        SimpleDraweeView mOneImag= (SimpleDraweeView) baseViewHolder.getView(R.id.image_one);
        SimpleDraweeView mTwoImag= (SimpleDraweeView) baseViewHolder.getView(R.id.image_two);
        SimpleDraweeView mThreeImag= (SimpleDraweeView) baseViewHolder.getView(R.id.image_three);
        TextView moreImage= (TextView) baseViewHolder.getView(R.id.item_more_text);
        if (list.size()>0){
            mOneImag.setVisibility(View.VISIBLE);
            mTwoImag.setVisibility(View.INVISIBLE);
            mThreeImag.setVisibility(View.INVISIBLE);
            moreImage.setVisibility(View.GONE);
            mOneImag.setImageURI(list.get(0));
            baseViewHolder.getView(R.id.image_one).setOnClickListener(new OnImageListener(0, list));
        }
        if (list.size() > 1) {
            mOneImag.setVisibility(View.VISIBLE);
            mTwoImag.setVisibility(View.VISIBLE);
            mThreeImag.setVisibility(View.INVISIBLE);
            moreImage.setVisibility(View.GONE);
            mTwoImag.setImageURI(list.get(1));
            baseViewHolder.getView(R.id.image_two).setOnClickListener(new OnImageListener(1, list));
        }
        if (list.size() > 2) {
            mOneImag.setVisibility(View.VISIBLE);
            mTwoImag.setVisibility(View.VISIBLE);
            mThreeImag.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
            mThreeImag.setImageURI(list.get(2));
            baseViewHolder.getView(R.id.image_three).setOnClickListener(new OnImageListener(2, list));
        }
        if (list.size() > 3) {
            moreImage.setText(String.valueOf(list.size() - 3));
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the full URL list and the thumbnail index, so the viewer can page through every image
     * of the review, not just the three shown.
     */
    private class OnImageListener implements View.OnClickListener {
        private int position;
        private List<String> images;
        OnImageListener(int position, List<String> images) {
            this.position = position;
            this.images = images;
        }

        @Override
        public void onClick(View v) {
            // An index past the end of the list opens nothing.
            if (images.size() > position) {
                Intent intent = new Intent(mContext, PhotoReviewStringActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Position", position);
                // The cast holds because convert builds the list as an ArrayList.
                bundle.putStringArrayList("images_list", (ArrayList<String>) images);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }


}
