/*
 * Binds knowledge-article items into list rows of two layouts, chosen by how many images an
 * article has and by its status. getItemViewType derives a type of 1 or 2, and setItemLayout maps
 * type 1 to the single-image layout and any other type to the multi-image layout. inflateContent
 * recomputes the same image count and branches on getItemViewType, so each row fills only the
 * views its layout holds. Both layouts share the title, author, read count, avatar and the
 * recommended badge and background styling.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.utils.BitmapUtils;

import java.util.List;

public class KnowledgeArticleAdapter extends CommonAdapter<KnowledgeArticle> {


    public KnowledgeArticleAdapter(Context context, List<KnowledgeArticle> Data) {
        super(context, Data);

    }

    /**
     * Type rules: no images gives 1, one image with status 1 gives 1, one image with any other
     * status gives 2, and two or more images give 2. For example, one image with status 4 gives
     * type 2.
     */
    @Override
    public int getItemViewType(int position) {

        int itemViewType = 0;
        int imgNum;

        // A null image list counts as zero images, so articles without images do not throw here.
        if (mData.get(position).getImages() == null) {
            imgNum = 0;
        } else {
            imgNum = mData.get(position).getImages().size();
        }
        int status = mData.get(position).getArticle_status();
        if (imgNum == 0) {
            itemViewType = 1;

        } else if (imgNum == 1) {
            switch (status) {
                case 1:
                    itemViewType = 1;
                    break;
                default:
                    itemViewType = 2;
                    break;
            }
        } else {
            itemViewType = 2;

        }
        return itemViewType;


    }

    @Override
    public int getViewTypeCount() {
        // A count of 3 covers the values 1 and 2 that getItemViewType returns, since ListView
        // requires each type to be below this count.
        return 3;
    }

    @Override
    public int setItemLayout(int type) {
        int res = R.layout.item_knowledge_article_view;
        switch (type) {
            case 1:
                res = R.layout.item_knowledge_article_view;
                break;
            default:
                res = R.layout.item_knowledge_article_two_view;
                break;
        }
        return res;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position rather than the article.
        return position;
    }

    @Override
    public void inflateContent(final ViewHolder holder, final int position, KnowledgeArticle knowledgeArticle) {

        holder.setTextByString(R.id.tv_article_title, knowledgeArticle.getArticle_title());
        holder.setTextByString(R.id.tv_author, knowledgeArticle.getArticle_author());
        holder.setTextByString(R.id.tv_comment_num, SimplifyNumberUtlis.intToString(knowledgeArticle.getArticle_readed_num()));
        // The views iv_top, root and iv_avater are looked up before branching, so both layouts
        // must contain them.
        ImageView mTop = (ImageView) holder.getView(R.id.iv_top);
        RelativeLayout mRoot = (RelativeLayout) holder.getView(R.id.root);
        SimpleDraweeView mAvaterImg = (SimpleDraweeView) holder.getView(R.id.iv_avater);
        mAvaterImg.setImageURI(knowledgeArticle.getArticle_author_avatar());


        int imgNum;

        if (knowledgeArticle.getImages() == null) {
            imgNum = 0;
        } else {
            imgNum = knowledgeArticle.getImages().size();
        }
        int status = knowledgeArticle.getArticle_status();
        int type = knowledgeArticle.getArticle_type();
        // imgs is null when imgNum is 0, and it is indexed only in branches where imgNum is at
        // least 1.
        List<String> imgs = mData.get(position).getImages();
        if (getItemViewType(position) == 1) {
            SimpleDraweeView mArticleImg = (SimpleDraweeView) holder.getView(R.id.iv_img);
            ImageView mMaskImg = (ImageView) holder.getView(R.id.iv_mask);
            TextView mIcon = (TextView) holder.getView(R.id.start_icon);
            // With no images, a default drawable is decoded at 300 by 300 and the mask and start
            // icon are hidden.
            if (imgNum == 0) {

                Bitmap bitmap = BitmapUtils.decodeResourcesDrawable(mContext, R.drawable.default_library_pic, 300, 300);
                mArticleImg.setImageBitmap(bitmap);
                mMaskImg.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);

            } else if (imgNum == 1) {
                // With one image, article_type 1 shows it plain, while article_type 2 also shows
                // the mask and start icon over it.
                if (type == 1) {
                    mArticleImg.setImageURI(imgs.get(0));
                    mMaskImg.setVisibility(View.GONE);
                    mIcon.setVisibility(View.GONE);
                } else if (type == 2) {
                    mArticleImg.setImageURI(imgs.get(0));
                    mMaskImg.setVisibility(View.VISIBLE);
                    mIcon.setVisibility(View.VISIBLE);
                }
            }
            // Both outcomes set the badge and background, because a recycled row may still carry
            // the other state. A recommended article gets the top badge on a white_f5 background.
            if (knowledgeArticle.getTop_to_recommend() == 1) {
                mTop.setVisibility(View.VISIBLE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
            } else {
                mTop.setVisibility(View.GONE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl);
            SimpleDraweeView mVideoImg = (SimpleDraweeView) holder.getView(R.id.iv_video);
            SimpleDraweeView mOneImg = (SimpleDraweeView) holder.getView(R.id.iv_one);
            SimpleDraweeView mTwoImg = (SimpleDraweeView) holder.getView(R.id.iv_two);
            SimpleDraweeView mThreeImg = (SimpleDraweeView) holder.getView(R.id.iv_three);
            if (knowledgeArticle.getTop_to_recommend() == 1) {
                mTop.setVisibility(View.VISIBLE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
            } else {
                mTop.setVisibility(View.GONE);
                mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            // A single image with status 4 and article_type 2 is shown in the fl frame on
            // iv_video, and the grid images are hidden.
            if (status == 4 && knowledgeArticle.getArticle_type() == 2 && imgNum == 1) {
                frameLayout.setVisibility(View.VISIBLE);
                mVideoImg.setImageURI(imgs.get(0));
                mOneImg.setVisibility(View.GONE);
                mTwoImg.setVisibility(View.GONE);
                mThreeImg.setVisibility(View.GONE);

            } else {
                frameLayout.setVisibility(View.GONE);
                // Otherwise the grid shows up to three images. With 5 images, iv_one, iv_two and
                // iv_three get indexes 0, 1 and 2, and the rest are not shown.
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

}
