/*
 * Binds knowledge articles into a recycler list that has two row layouts, one for each item type
 * the constructor registers. For each row, convert fills in the title, the author, the avatar and
 * a shortened read count, and attaches a click listener. It then branches on the view type. Type 1
 * shows one cover picture, with a play overlay for article type 2. Type 2 shows either a video
 * cover or up to three thumbnails. Both types tint rows whose top_to_recommend flag is 1. Tapping
 * a row records an analytics event and then opens the article detail screen.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge.adapter;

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

public class KnowledgeArticleAdapter extends BaseMultiItemQuickAdapter<KnowledgeArticle> {

    public KnowledgeArticleAdapter(List<KnowledgeArticle> data) {
        super(data);
        // Each item's type number selects which layout is inflated for its row. convert branches
        // on the same numbers, 1 and 2, so any new type needs both a layout here and a branch
        // there.
        addItemType(1, R.layout.item_knowledge_article_view);
        addItemType(2, R.layout.item_knowledge_article_two_view);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, KnowledgeArticle knowledgeArticle) {
        TextView mTitle = baseViewHolder.getView(R.id.tv_article_title);
        TextView mAuthor = baseViewHolder.getView(R.id.tv_author);
        SimpleDraweeView mAvater = baseViewHolder.getView(R.id.iv_avater);
        // The avatar is loaded from its URL string by Fresco's SimpleDraweeView.
        mAvater.setImageURI(knowledgeArticle.getArticle_author_avatar());
        TextView mCommentNum = baseViewHolder.getView(R.id.tv_comment_num);
        final ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.icon);
        FrameLayout mFrameLayout = baseViewHolder.getView(R.id.fl);

        //展示文章视频的
        SimpleDraweeView mVideoImg = baseViewHolder.getView(R.id.iv_video);

        //展示文章图片的（两张图片）
        SimpleDraweeView mOneImg = baseViewHolder.getView(R.id.iv_one);
        SimpleDraweeView mTwoImg = baseViewHolder.getView(R.id.iv_two);

        //展示文章图片的（三张图片）
        SimpleDraweeView mThreeImg = baseViewHolder.getView(R.id.iv_three);

        //展示文章单张图片或视频封面的
        SimpleDraweeView mArticleImg = baseViewHolder.getView(R.id.iv_img);
        ImageView mMaskImg = baseViewHolder.getView(R.id.iv_mask);
        TextView mIcon = baseViewHolder.getView(R.id.start_icon);
        ImageView mTop = baseViewHolder.getView(R.id.iv_top);
        RelativeLayout mRoot = baseViewHolder.getView(R.id.root);

        //设置对应的数据
        mTitle.setText(knowledgeArticle.getArticle_title());
        mAuthor.setText(knowledgeArticle.getArticle_author());
        // The view named for comments shows the article's read count, shortened by
        // SimplifyNumberUtlis.intToString.
        mCommentNum.setText(SimplifyNumberUtlis.intToString(knowledgeArticle.getArticle_readed_num()));

        //添加监听事件
        RelativeLayout rl = baseViewHolder.getView(R.id.root);
        // The adapter position is captured when the row is bound and is handed unchanged to the
        // detail screen when the row is tapped.
        rl.setOnClickListener(new onItemClickListenner(knowledgeArticle, baseViewHolder.getAdapterPosition()));

        int article_status = knowledgeArticle.getArticle_status();
        int newSize;
        // A null image list counts as zero images. The later branches only read images when
        // newSize is at least 1, so the null list is never indexed.
        if (knowledgeArticle.getImages() == null) {
            newSize = 0;
        } else {
            newSize = knowledgeArticle.getImages().size();
        }
        int article_type = knowledgeArticle.getArticle_type();
        List<String> images = knowledgeArticle.getImages();
        // Layout 1 holds a single cover picture. With no images it shows the bundled default
        // picture, and with exactly one image it shows that image.
        if (baseViewHolder.getItemViewType() == 1) {
            //判断图片的个数决定是否显示每一张图片
            if (newSize == 0) {
                // BitmapUtils decodes the default drawable with 300 by 300 arguments. The play
                // mask and icon are hidden because there is no video cover.
                mArticleImg.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapUtils.decodeResourcesDrawable(mContext, R.drawable.default_library_pic, 300, 300);
                mArticleImg.setImageBitmap(bitmap);
                mMaskImg.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);
            } else if (newSize == 1) {
                // Article type 1 shows the picture alone. Article type 2 also shows the mask and
                // the start icon over the same picture, which marks it as a video cover.
                if (article_type == 1) {
                    mArticleImg.setVisibility(View.VISIBLE);
                    mArticleImg.setImageURI(images.get(0));
                    mMaskImg.setVisibility(View.GONE);
                    mIcon.setVisibility(View.GONE);
                } else if (article_type == 2) {
                    mArticleImg.setVisibility(View.VISIBLE);
                    mArticleImg.setImageURI(images.get(0));
                    mMaskImg.setVisibility(View.VISIBLE);
                    mIcon.setVisibility(View.VISIBLE);
                }

            }
            //设置置顶显示
            if (knowledgeArticle.getTop_to_recommend() == 1) {
                // Both branches set visibility and background colour. A recycled row that was
                // pinned before is therefore reset when it is bound to an unpinned article.
                mTop.setVisibility(View.VISIBLE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
            } else {
                mTop.setVisibility(View.GONE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }


        } else if (baseViewHolder.getItemViewType() == 2) {
            //设置置顶显示
            if (knowledgeArticle.getTop_to_recommend() == 1) {
                mTop.setVisibility(View.VISIBLE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
            } else {
                mTop.setVisibility(View.GONE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            // The video cover appears only when all three conditions hold. Example: status 4, type
            // 2 and one image shows the frame and the video cover and hides all thumbnails. Status
            // 3 with the same data falls to the else branch and shows one plain thumbnail.
            if (article_status == 4 && knowledgeArticle.getArticle_type() == 2 && newSize == 1) {
                mFrameLayout.setVisibility(View.VISIBLE);
                //只有一个图片的时候 并且是视频类型的时候
                mVideoImg.setVisibility(View.VISIBLE);
                String path = images.get(0);
                mVideoImg.setImageURI(path);
                mOneImg.setVisibility(View.GONE);
                mTwoImg.setVisibility(View.GONE);
                mThreeImg.setVisibility(View.GONE);
            } else {

                //非视频时隐藏视频区域，设置成GONE不进行占位
                mVideoImg.setVisibility(View.GONE);
                mFrameLayout.setVisibility(View.GONE);


                // Thumbnails follow the image count. Counts 1, 2 and 3 show that many views, and a
                // count above 3 fills all three.
                if (newSize == 1) {
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.GONE);
                    mThreeImg.setVisibility(View.GONE);
                    mOneImg.setImageURI(images.get(0));
                } else if (newSize == 2) {
                    //两个图片的时候
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.GONE);
                    String path1 = images.get(0);
                    String path2 = images.get(1);
                    mOneImg.setImageURI(path1);
                    mTwoImg.setImageURI(path2);
                } else if (newSize == 3) {
                    //三个图片的时候
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.VISIBLE);
                    String path1 = images.get(0);
                    String path2 = images.get(1);
                    String path3 = images.get(2);

                    mOneImg.setImageURI(path1);
                    mTwoImg.setImageURI(path2);
                    mThreeImg.setImageURI(path3);

                } else if (newSize > 3) {
                    //多于三个图片的时候
                    mOneImg.setVisibility(View.VISIBLE);
                    mTwoImg.setVisibility(View.VISIBLE);
                    mThreeImg.setVisibility(View.VISIBLE);

                    // Example: with five images, only indices 0, 1 and 2 are loaded, and the rest
                    // are ignored.
                    String path1 = images.get(0);
                    String path2 = images.get(1);
                    String path3 = images.get(2);
                    //这里只显示三张
                    mOneImg.setImageURI(path1);
                    mTwoImg.setImageURI(path2);
                    mThreeImg.setImageURI(path3);
                } else {
                    // The count is zero here, so all three thumbnail views are hidden and the row
                    // shows only its text.
                    mOneImg.setVisibility(View.GONE);
                    mTwoImg.setVisibility(View.GONE);
                    mThreeImg.setVisibility(View.GONE);
                }
            }
        }


    }


    /**
     * Holds the article and the row position from bind time, so each row's listener opens its own
     * article.
     */
    class onItemClickListenner implements View.OnClickListener {
        private KnowledgeArticle knowledgeArticle;
        private int position;


        public onItemClickListenner(KnowledgeArticle knowledgeArticle, int position) {
            this.knowledgeArticle = knowledgeArticle;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            //打开文章详情页，进行友盟统计
            UmengEventStatistics.eventStatistics(mContext, UmengEvent.EVENT_LOOK_KNOWLEDGE_ARITLE);
            // The analytics event is recorded before navigation. The article id and the position
            // travel as Bundle ints under the keys "id" and "position".
            Intent intent = new Intent(mContext, KLArticleDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", knowledgeArticle.getArticle_id());
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
}
