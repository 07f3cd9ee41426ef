/*
 * Supplies rows for a ListView of knowledge articles found by search and picks one of two layouts
 * for each article from its image count and status. getItemViewType returns 1 or 2, setItemLayout
 * maps 1 to the single-image layout and any other value to the multi-image layout, and
 * inflateContent calls getItemViewType again to choose which views to fill. Every row shows the
 * title with the keyword highlighted, the author, the comment count and the author avatar. A
 * layout-2 row shows a video frame only for status 4, article type 2 and exactly one image, and
 * otherwise shows up to three thumbnails.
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
import com.velsaria.syouhui.bean.KnowledgeArticle;
import com.velsaria.syouhui.widget.SearchTextView;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;
import com.studio.jframework.utils.BitmapUtils;

import java.util.List;

public class SearchKnowledgeArticleAdapter extends CommonAdapter<KnowledgeArticle> {
    /**
     * The keyword is kept only when it is non-null and non-empty, so an empty string leaves it
     * null before it is passed to SearchTextView.
     */
    String keyword;
    public SearchKnowledgeArticleAdapter(Context context, List<KnowledgeArticle> data, String keyword) {
        super(context, data);
        if(keyword!=null && keyword.length()!=0)
            this.keyword=keyword;
    }
    @Override
    public int getItemViewType(int position) {

        int type=0;
        int num=0;
        // A null image list counts as zero images.
        if(mData.get(position).getImages()==null){
            num=0;
        }
        else
        {
            num=mData.get(position).getImages().size();
        }
        type=mData.get(position).getArticle_type();
        int status=mData.get(position).getArticle_status();
        int viewType=0;
        // For example, 0 images gives 1, one image with status 1 gives 1, one image with status 4
        // gives 2, and three images give 2 whatever the status.
        if(num==0)
        {
            viewType=1;
        }
        //一张图片则为图文或者文章
        else if(num==1){
            switch (status){
                //图文
                case 1:
                    viewType=1;
                    break;
                default:
                    //文章及视频
                    viewType=2;
            }
        }else {
            //多张图片，则为视频，标题，三张图片
            viewType=2;
        }

        return viewType;
    }
    @Override
    public int getViewTypeCount() {
        // The list allows type values 0 to 2; getItemViewType only returns 1 or 2, so both fit
        // inside this count.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the row id, so ids follow positions and not articles.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position,KnowledgeArticle knowledgeArticle) {

        /**
         * 加载并设置到视图中
         */

        SearchTextView searchTextView=(SearchTextView)holder.getView(R.id.tv_article_title);
        // The title is highlighted in the green colour, unlike the theme colour used by the other
        // search lists.
        searchTextView.setSpecifiedTextsColor(knowledgeArticle.getArticle_title(),keyword,mContext.getResources().getColor(R.color.green_color));

        holder.setTextByString(R.id.tv_author, knowledgeArticle.getArticle_author());
        // The comment count is followed by the comment label text.
        holder.setTextByString(R.id.tv_comment_num, knowledgeArticle.getArticle_comment_num() + "评论");

        SimpleDraweeView mAvaterImg = (SimpleDraweeView) holder.getView(R.id.iv_avater);
        mAvaterImg.setImageURI(knowledgeArticle.getArticle_author_avatar());
        // This repeats the null check from getItemViewType so that num matches the layout that was
        // chosen.
        int num = knowledgeArticle.getImages() == null ? 0 : knowledgeArticle.getImages().size();
        int status = knowledgeArticle.getArticle_status();
        int type = knowledgeArticle.getArticle_type();
        List<String> imgs = knowledgeArticle.getImages();

        // Using the same classification as getItemViewType ensures that the views looked up below
        // exist in the layout that setItemLayout inflated.
        if (getItemViewType(position) == 1)
        {
            /**
             * 当item类型为1的时候，为图文或者文章
             */
            SimpleDraweeView mArticleImg = (SimpleDraweeView) holder.getView(R.id.iv_img);
            ImageView mMaskImg = (ImageView) holder.getView(R.id.iv_mask);
            TextView mIcon = (TextView) holder.getView(R.id.start_icon);

            // With no images, a placeholder drawable decoded at 300 by 300 is shown and the mask
            // and start icon are hidden.
            if (num == 0)
            {
                //都是默认图片
                Bitmap bt= BitmapUtils.decodeResourcesDrawable(mContext,R.drawable.default_library_pic,300,300);
                mArticleImg.setImageBitmap(bt);
                mMaskImg.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);
            } else if (num == 1)
            {
                //图文
                if (type == 1) {
                    // One image with article type 1 shows the plain image; type 2 also shows the
                    // mask and start icon; any other type leaves these views unchanged.
                    mArticleImg.setImageURI(imgs.get(0));
                    mMaskImg.setVisibility(View.GONE);
                    mIcon.setVisibility(View.GONE);
                    //文章
                } else if (type == 2) {
                    //默认状态
                    mArticleImg.setImageURI(imgs.get(0));
                    mMaskImg.setVisibility(View.VISIBLE);
                    mIcon.setVisibility(View.VISIBLE);
                }
            }
        } else
            {
            /**
             * 当item类型为其他类型的时候为视频，文章，以及带有三张图片的视频或者文章
             */
            FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl);
            SimpleDraweeView mVideoImg = (SimpleDraweeView) holder.getView(R.id.iv_video);
            SimpleDraweeView mOneImg = (SimpleDraweeView) holder.getView(R.id.iv_one);
            SimpleDraweeView mTwoImg = (SimpleDraweeView) holder.getView(R.id.iv_two);
            SimpleDraweeView mThreeImg = (SimpleDraweeView) holder.getView(R.id.iv_three);
            // Only status 4 together with article type 2 and exactly one image uses the video
            // frame; every other layout-2 row hides it and uses the thumbnails.
            if (status == 4 && knowledgeArticle.getArticle_type() == 2 && num == 1) {
                //普通视频
                frameLayout.setVisibility(View.VISIBLE);
                mVideoImg.setImageURI(imgs.get(0));
                mOneImg.setVisibility(View.GONE);
                mTwoImg.setVisibility(View.GONE);
                mThreeImg.setVisibility(View.GONE);

            } else {
                frameLayout.setVisibility(View.GONE);

                    // The number of thumbnails follows the image count, capped at three, so five
                    // images show only the first three.
                    if (num == 1) {
                        mOneImg.setVisibility(View.VISIBLE);
                        mTwoImg.setVisibility(View.GONE);
                        mThreeImg.setVisibility(View.GONE);
                        mOneImg.setImageURI(imgs.get(0));
                    }else if (num == 2) {
                        mOneImg.setVisibility(View.VISIBLE);
                        mTwoImg.setVisibility(View.VISIBLE);
                        mThreeImg.setVisibility(View.GONE);
                        mOneImg.setImageURI(imgs.get(0));
                        mTwoImg.setImageURI(imgs.get(1));
                    }else if(num == 3){
                        mOneImg.setVisibility(View.VISIBLE);
                        mTwoImg.setVisibility(View.VISIBLE);
                        mThreeImg.setVisibility(View.VISIBLE);
                        mOneImg.setImageURI(imgs.get(0));
                        mTwoImg.setImageURI(imgs.get(1));
                        mThreeImg.setImageURI(imgs.get(2));
                    }else if (num > 3){
                        mOneImg.setVisibility(View.VISIBLE);
                        mTwoImg.setVisibility(View.VISIBLE);
                        mThreeImg.setVisibility(View.VISIBLE);
                        mOneImg.setImageURI(imgs.get(0));
                        mTwoImg.setImageURI(imgs.get(1));
                        mThreeImg.setImageURI(imgs.get(2));
                    }else {
                        mOneImg.setVisibility(View.GONE);
                        mTwoImg.setVisibility(View.GONE);
                        mThreeImg.setVisibility(View.GONE);
                    }
                }
            }
        }

    @Override
    public int setItemLayout(int type) {
        // Type 1 maps to the single-image layout; every other value, including 0 and 2, maps to
        // the layout with the video frame and three thumbnails.
        int layout = 0;
        switch (type) {
            case 1:
                layout = R.layout.item_knowledge_article_view;
                break;
            default:
                layout = R.layout.item_knowledge_article_two_view;
                break;
        }
        return layout;
    }
}
