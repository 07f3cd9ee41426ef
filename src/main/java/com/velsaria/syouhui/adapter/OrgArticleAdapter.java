/*
 * Binds each OrgArticle into one of two row layouts: a single-image layout, or a second layout
 * holding either a video frame or up to three thumbnails. getItemViewType picks the type from the
 * image count and article status, and setItemLayout maps that type to a layout resource.
 * inflateContent then checks the same type again to decide which views to look up and fill.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.OrgArticle;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.utils.BitmapUtils;

import java.util.List;

public class OrgArticleAdapter extends CommonAdapter<OrgArticle> {

    public OrgArticleAdapter(Context context, List<OrgArticle> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills the title and a read-and-comment line; for example, 12 reads and 3 comments give
     * "12人阅读 | 3 评论". It then branches by view type.
     */
    @Override
    public void inflateContent(ViewHolder holder, int position, OrgArticle response) {
        //标题
        holder.setTextByString(R.id.tv_article_title, response.getArticle_title());
        //阅读数和评论数
        holder.setTextByString(R.id.tv_read_and_comment_count, response.getArticle_readed_num() + "人阅读 | " + response.getArticle_comment_num() + " 评论");
        //图片数量
        int pic_count;
        // A null image list counts as zero images, the same rule getItemViewType uses.
        if (response.getImages() == null) {
            pic_count = 0;
        } else {
            pic_count = response.getImages().size();
        }
        int status = response.getArticle_status();
        int type = response.getArticle_type();

        List<String> images = mData.get(position).getImages();
        // Branching on getItemViewType keeps this method in step with setItemLayout, so only the
        // views of the layout this row was built with are looked up.
        if (getItemViewType(position) == 1) {
            SimpleDraweeView ivArticleImg = (SimpleDraweeView) holder.getView(R.id.iv_img);
            ImageView ivMask = (ImageView) holder.getView(R.id.iv_mask);
            TextView tvStartIcon = (TextView) holder.getView(R.id.start_icon);
            // The single-image layout only gets zero images, or one image with status 1. With no
            // images, the default picture is decoded at 300x300. With one, type 1 shows it, and
            // type 2 shows it under the mask and play icon.
            if (images == null || images.size() == 0) {
                Bitmap bitmap = BitmapUtils.decodeResourcesDrawable(mContext, R.drawable.default_library_pic, 300, 300);
                ivArticleImg.setImageBitmap(bitmap);
                ivMask.setVisibility(View.GONE);
                tvStartIcon.setVisibility(View.GONE);
            } else if (images.size() == 1) {
                // Article types other than 1 and 2 set nothing here, so a reused row keeps its
                // earlier picture, mask and icon state.
                if (type == 1) {
                    ivArticleImg.setImageURI(images.get(0));
                    ivMask.setVisibility(View.GONE);
                    tvStartIcon.setVisibility(View.GONE);
                } else if (type == 2) {
                    //2:视频文章
                    ivArticleImg.setImageURI(images.get(0));
                    ivMask.setVisibility(View.VISIBLE);
                    tvStartIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl);
            SimpleDraweeView ivVideo = (SimpleDraweeView) holder.getView(R.id.iv_video);
            SimpleDraweeView ivOne = (SimpleDraweeView) holder.getView(R.id.iv_one);
            SimpleDraweeView ivTwo = (SimpleDraweeView) holder.getView(R.id.iv_two);
            SimpleDraweeView ivThree = (SimpleDraweeView) holder.getView(R.id.iv_three);
            // The video frame needs all three conditions: status 4, article type 2 and exactly one
            // image. The same one-image article with status 1 goes to the single-image layout
            // instead.
            if (status == 4 && response.getArticle_type() == 2 && pic_count == 1) {
                //视频文章
                frameLayout.setVisibility(View.VISIBLE);
                ivVideo.setImageURI(images.get(0));
                ivOne.setVisibility(View.GONE);
                ivTwo.setVisibility(View.GONE);
                ivThree.setVisibility(View.GONE);
            } else {
                frameLayout.setVisibility(View.GONE);
                // This layout also gets single-image articles with status other than 1. Those that
                // are not videos show their image in the first thumbnail.
                if (pic_count == 1) {
                    ivOne.setVisibility(View.VISIBLE);
                    ivTwo.setVisibility(View.GONE);
                    ivThree.setVisibility(View.GONE);
                    ivOne.setImageURI(images.get(0));
                } else if (pic_count == 2) {
                    ivOne.setVisibility(View.VISIBLE);
                    ivTwo.setVisibility(View.VISIBLE);
                    ivThree.setVisibility(View.GONE);
                    ivOne.setImageURI(images.get(0));
                    ivTwo.setImageURI(images.get(1));
                } else if (pic_count == 3) {
                    ivOne.setVisibility(View.VISIBLE);
                    ivTwo.setVisibility(View.VISIBLE);
                    ivThree.setVisibility(View.VISIBLE);
                    ivOne.setImageURI(images.get(0));
                    ivTwo.setImageURI(images.get(1));
                    ivThree.setImageURI(images.get(2));
                } else if (pic_count > 3) {
                    // More than three images still show only the first three.
                    ivOne.setVisibility(View.VISIBLE);
                    ivTwo.setVisibility(View.VISIBLE);
                    ivThree.setVisibility(View.VISIBLE);
                    ivOne.setImageURI(images.get(0));
                    ivTwo.setImageURI(images.get(1));
                    ivThree.setImageURI(images.get(2));
                } else {
                    // With no images counted, all three thumbnails are hidden.
                    ivOne.setVisibility(View.GONE);
                    ivTwo.setVisibility(View.GONE);
                    ivThree.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int setItemLayout(int type) {
        // Type 1 selects the single-image layout, and every other value, including 2, selects the
        // second layout, so the 0 default is always replaced.
        int layout = 0;
        switch (type) {
            case 1:
                layout = R.layout.item_org_article_view;
                break;
            default:
                layout = R.layout.item_org_article_second_view;
                break;
        }
        return layout;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        //图片数量
        int pic_count;
        // Reads the entry from mData directly, so position must be within the current data size.
        if (mData.get(position).getImages() == null) {
            pic_count = 0;
        } else {
            pic_count = mData.get(position).getImages().size();
        }
        int status = mData.get(position).getArticle_status();
        int type = mData.get(position).getArticle_type();
        //1：单图布局，2：多图布局
        int viewType = 0;
        // Zero images, or one image with status 1, give type 1. One image with any other status,
        // or two or more images, give type 2. For example, three images with status 1 give 2, and
        // one image with status 4 gives 2.
        if (pic_count == 0) {
            viewType = 1;
        } else if (pic_count == 1) {
            if (status == 1) {
                viewType = 1;
            } else {
                viewType = 2;
            }
        } else {
            viewType = 2;
        }
        return viewType;
    }
}
