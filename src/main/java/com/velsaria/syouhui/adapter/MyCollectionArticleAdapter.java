/*
 * Renders the knowledge articles in the user's collection with a BaseMultiItemQuickAdapter that
 * maps each article's item type to a layout: 1 to the single-image view and 2 to the multi-image
 * view. convert first fills title, author and read count and attaches a click listener that opens
 * the article detail. It then branches on the holder's view type to choose which image, video and
 * badge views to show. Visibility is set explicitly in most branches because holders are reused
 * across articles.
 */
package com.velsaria.syouhui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.activity.knowledge.KLArticleDetailActivity;
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.constants.UmengEvent;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.tool.UmengEventStatistics;
import com.studio.jframework.utils.BitmapUtils;

import java.util.List;

/**
 * 我的收藏中
 * 健康宣教的常规文章类型适配器
 * itemtype:1，单图
 * 2，多图
 */
public class MyCollectionArticleAdapter extends BaseMultiItemQuickAdapter<KnowledgeArticle> {
    public MyCollectionArticleAdapter(List<KnowledgeArticle> data) {
        super(data);
        // Only these two type values have layouts registered, so the type each KnowledgeArticle
        // reports needs to be one of them.
        addItemType(1, R.layout.item_knowledge_article_view);
        addItemType(2, R.layout.item_knowledge_article_two_view);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final KnowledgeArticle knowledgeArticle) {

        TextView mTitle = baseViewHolder.getView(R.id.tv_article_title);
        TextView mAuthor = baseViewHolder.getView(R.id.tv_author);
        TextView mCommentNum = baseViewHolder.getView(R.id.tv_comment_num);
        FrameLayout frameLayout = baseViewHolder.getView(R.id.fl);
        SimpleDraweeView mVideoImg = baseViewHolder.getView(R.id.iv_video);
        SimpleDraweeView mOneImg = baseViewHolder.getView(R.id.iv_one);
        SimpleDraweeView mTwoImg = baseViewHolder.getView(R.id.iv_two);
        SimpleDraweeView mThreeImg = baseViewHolder.getView(R.id.iv_three);
        SimpleDraweeView mArticleImg = baseViewHolder.getView(R.id.iv_img);
        ImageView mMaskImg = baseViewHolder.getView(R.id.iv_mask);
        TextView mIcon = baseViewHolder.getView(R.id.start_icon);
        ImageView mTop = baseViewHolder.getView(R.id.iv_top);
        RelativeLayout mRoot = baseViewHolder.getView(R.id.root);


        mTitle.setText(knowledgeArticle.getArticle_title());
        mAuthor.setText(knowledgeArticle.getArticle_author());
        // The count view shows the article's read number, not a comment count, formatted by
        // SimplifyNumberUtlis.intToString.
        mCommentNum.setText(SimplifyNumberUtlis.intToString(knowledgeArticle.getArticle_readed_num()));

        RelativeLayout relativeLayout = baseViewHolder.getView(R.id.root);
        // getAdapterPosition is read at bind time; the listener keeps that value even if rows
        // later move.
        relativeLayout.setOnClickListener(new onItemClickListenner(knowledgeArticle, baseViewHolder.getAdapterPosition()));

        int status = knowledgeArticle.getArticle_status();

        // A null image list counts as zero images, so imgs.get is reached below only when at least
        // one image exists.
        int imgNum = 0;
        if (knowledgeArticle.getImages() == null) {
            imgNum = 0;
        } else {
            imgNum = knowledgeArticle.getImages().size();
        }
        int type = knowledgeArticle.getArticle_type();//类型1链接 2视频

        List<String> imgs = knowledgeArticle.getImages();

        // Single-image layout: zero images decode the default_library_pic drawable at 300 by 300
        // and hide the mask and play icon; one image loads it by URI and shows the mask and play
        // icon only for type 2.
        if (baseViewHolder.getItemViewType() == 1) {
            if (imgNum == 0) {
                mArticleImg.setVisibility(View.VISIBLE);
                // Decoded again on every bind that reaches this case.
                Bitmap bitmap = BitmapUtils.decodeResourcesDrawable(mContext, R.drawable.default_library_pic, 300, 300);
                mArticleImg.setImageBitmap(bitmap);
                mMaskImg.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);

            } else if (imgNum == 1) {
                if (type == 1) {
                    mArticleImg.setVisibility(View.VISIBLE);
                    mArticleImg.setImageURI(imgs.get(0));
                    mMaskImg.setVisibility(View.GONE);
                    mIcon.setVisibility(View.GONE);
                } else if (type == 2) {
                    mArticleImg.setVisibility(View.VISIBLE);
                    mArticleImg.setImageURI(imgs.get(0));
                    mMaskImg.setVisibility(View.VISIBLE);
                    mIcon.setVisibility(View.VISIBLE);
                }
            }
            // Recommended articles get the top badge and the white_f5 background, others the white
            // one; both are set each time so a reused row drops the previous article's styling.
            if (knowledgeArticle.getTop_to_recommend() == 1) {
                mTop.setVisibility(View.VISIBLE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
            } else {
                mTop.setVisibility(View.GONE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }


        } else if (baseViewHolder.getItemViewType() == 2) {

            if (knowledgeArticle.getTop_to_recommend() == 1) {
                mTop.setVisibility(View.VISIBLE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
            } else {
                mTop.setVisibility(View.GONE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            // Only an article with status 4, type 2 and exactly one image uses the video frame,
            // showing that image as the cover and hiding the three grid views.
            if (status == 4 && knowledgeArticle.getArticle_type() == 2 && imgNum == 1) {
                frameLayout.setVisibility(View.VISIBLE);
                mVideoImg.setVisibility(View.VISIBLE);
                mVideoImg.setImageURI(imgs.get(0));
                mOneImg.setVisibility(View.GONE);
                mTwoImg.setVisibility(View.GONE);
                mThreeImg.setVisibility(View.GONE);

            } else {
                // Otherwise up to three grid images are shown in order, e.g. five images show the
                // first three, two images hide the third view, and zero hides all three.
                mVideoImg.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                if (imgNum == 1) {
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.GONE);
                    mThreeImg.setVisibility(View.GONE);
                    mOneImg.setImageURI(imgs.get(0));
                } else if (imgNum == 2) {
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.GONE);
                    mOneImg.setImageURI(imgs.get(0));
                    mTwoImg.setImageURI(imgs.get(1));

                } else if (imgNum == 3) {
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.VISIBLE);
                    mOneImg.setImageURI(imgs.get(0));
                    mTwoImg.setImageURI(imgs.get(1));
                    mThreeImg.setImageURI(imgs.get(2));
                } else if (imgNum > 3) {
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.VISIBLE);

                    mOneImg.setImageURI(imgs.get(0));
                    mTwoImg.setImageURI(imgs.get(1));
                    mThreeImg.setImageURI(imgs.get(2));
                } else {
                    mOneImg.setVisibility(View.GONE);
                    mTwoImg.setVisibility(View.GONE);
                    mThreeImg.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Captures the article and its bind-time position for the detail screen.
     */
    class onItemClickListenner implements View.OnClickListener {
        private KnowledgeArticle knowledgeArticle;
        private int position;

        public onItemClickListenner(KnowledgeArticle knowledgeArticle, int position) {
            this.knowledgeArticle = knowledgeArticle;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The analytics event is recorded before the detail screen is started.
            UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_LOOK_KNOWLEDGE_ARITLE);

            Intent intent = new Intent(mContext, KLArticleDetailActivity.class);//点进详情
            Bundle bundle = new Bundle();
            // The detail activity receives the article id under "id" and the list position under
            // "position".
            bundle.putInt("id", knowledgeArticle.getArticle_id());
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
}
