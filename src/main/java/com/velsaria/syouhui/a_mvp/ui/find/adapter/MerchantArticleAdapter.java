/*
 * Binds article rows in two layouts: type 1 has a single cover image, and type 2 has either a
 * video frame or up to three thumbnails. Both types first set the title and one combined read and
 * comment count line. The number of images, with a null list counted as zero, then decides which
 * image views show and which URLs they load. Rows are recycled, so each branch sets its views'
 * visibility instead of relying on the inflated state.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.MerchantArticle;
import com.studio.jframework.utils.BitmapUtils;

import java.util.List;

public class MerchantArticleAdapter extends BaseMultiItemQuickAdapter<MerchantArticle> {
    public MerchantArticleAdapter(List<MerchantArticle> data) {
        super(data);
        addItemType(1, R.layout.item_org_article_view);
        addItemType(2, R.layout.item_org_article_second_view);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MerchantArticle merchantArticle) {
        baseViewHolder.setText(R.id.tv_article_title,merchantArticle.articleTitle);
        // Joins reads and comments into one line. Example: 120 reads and 5 comments gives "120人阅读
        // | 5 评论".
        baseViewHolder.setText(R.id.tv_read_and_comment_count,merchantArticle.readedNum+"人阅读 | "+merchantArticle.commentNum+" 评论");
        // Counting a null list as zero lets every branch below index images only after checking
        // the size.
        int articleImgSize=merchantArticle.images==null? 0:merchantArticle.images.size();
        if (baseViewHolder.getItemViewType()==1){
            SimpleDraweeView mArticleImg = baseViewHolder.getView(R.id.iv_img);
            ImageView mMaskImg = baseViewHolder.getView(R.id.iv_mask);
            TextView mIcon = baseViewHolder.getView(R.id.start_icon);
            // With no image, a default drawable decoded to about 300 by 300 fills the slot, and
            // the mask and start icon are hidden.
            if (articleImgSize == 0){
                Bitmap bitmap = BitmapUtils.decodeResourcesDrawable(mContext, R.drawable.default_library_pic, 300, 300);
                mArticleImg.setImageBitmap(bitmap);
                mMaskImg.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);
            }else if (articleImgSize == 1){
                // With one image, articleType 1 shows it bare and articleType 2 adds the mask and
                // start icon over it. Other types, or more than one image, leave this row's views
                // as they were.
                if (merchantArticle.articleType==1){
                    mArticleImg.setImageURI(merchantArticle.images.get(0));
                    mMaskImg.setVisibility(View.GONE);
                    mIcon.setVisibility(View.GONE);
                }else if (merchantArticle.articleType==2){
                    mArticleImg.setImageURI(merchantArticle.images.get(0));
                    mMaskImg.setVisibility(View.VISIBLE);
                    mIcon.setVisibility(View.VISIBLE);
                }
            }
        }else {
            FrameLayout frameLayout = baseViewHolder.getView(R.id.fl);
            SimpleDraweeView mVideoImg = baseViewHolder.getView(R.id.iv_video);
            SimpleDraweeView mOneImg = baseViewHolder.getView(R.id.iv_one);
            SimpleDraweeView mTwoImg = baseViewHolder.getView(R.id.iv_two);
            SimpleDraweeView mThreeImg = baseViewHolder.getView(R.id.iv_three);
            // The video frame is used only when status is 4, type is 2 and there is exactly one
            // image. In every other case the frame is hidden and the thumbnails are chosen by
            // image count.
            if (merchantArticle.articleStatus==4&&merchantArticle.articleType==2&&articleImgSize==1){
                frameLayout.setVisibility(View.VISIBLE);
                mVideoImg.setImageURI(merchantArticle.images.get(0));
                mOneImg.setVisibility(View.GONE);
                mTwoImg.setVisibility(View.GONE);
                mThreeImg.setVisibility(View.GONE);
            }else {
                frameLayout.setVisibility(View.GONE);
                if (articleImgSize==2){
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.GONE);
                    mOneImg.setImageURI(merchantArticle.images.get(0));
                    mTwoImg.setImageURI(merchantArticle.images.get(1));
                }else if (articleImgSize == 3){
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.VISIBLE);
                    mOneImg.setImageURI(merchantArticle.images.get(0));
                    mTwoImg.setImageURI(merchantArticle.images.get(1));
                    mThreeImg.setImageURI(merchantArticle.images.get(2));
                }else if (articleImgSize > 3){
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.VISIBLE);
                    mOneImg.setImageURI(merchantArticle.images.get(0));
                    mTwoImg.setImageURI(merchantArticle.images.get(1));
                    mThreeImg.setImageURI(merchantArticle.images.get(2));
                }else {
                    mOneImg.setVisibility(articleImgSize==1? View.VISIBLE:View.GONE);
                    mTwoImg.setVisibility(View.GONE);
                    mThreeImg.setVisibility(View.GONE);
                    if (articleImgSize==1){
                        mOneImg.setImageURI(merchantArticle.images.get(0));
                    }
                }
            }
        }
    }

}
