/*
 * Binds a mixed merchant list (combo section titles, combo rows, "more" rows, and comment header,
 * comment rows and comment footer) to list rows, using a layout per MerchantClass type registered
 * in the constructor. convert switches on the holder's view type and casts MerchantClass.item to
 * the payload that type carries, so every item's type and payload must agree. Clicks either start
 * a detail or photo activity directly or go to the OnClickCallBack given to setOnClickCallBack,
 * which must be set before a "more" or comment row is tapped. When the host answers loadMore,
 * showMoreList puts the loaded rows in place of the tapped "more" row at the same index.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.ImageItem;
import com.velsaria.syouhui.a_mvp.bean.MerchantClass;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.activity.others.PhotoReviewStringActivity;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.studio.jframework.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdapter extends BaseMultiItemQuickAdapter<MerchantClass> {
    /**
     * Receives "more" and comment clicks; stays null until setOnClickCallBack is called.
     */
    private OnClickCallBack onClickCallBack;
    /**
     * Maps each of the seven MerchantClass types to its row layout; COMMENT_EMPTY has a layout
     * here but no case in convert, so that row shows its layout as inflated.
     */
    public MerchantAdapter(List<MerchantClass> data) {
        super(data);
        addItemType(MerchantClass.COMBO_TOP, R.layout.item_lv_combo_top);
        addItemType(MerchantClass.COMBO_ITEM, R.layout.item_lv_combo_list);
        addItemType(MerchantClass.COMBO_MORE, R.layout.item_lv_combo_more);
        addItemType(MerchantClass.COMMENT_HEADER, R.layout.item_lv_combo_comment_top);
        addItemType(MerchantClass.COMMENT_ITEM, R.layout.item_lv_combo_comment);
        addItemType(MerchantClass.COMMENT_BOTTOM, R.layout.view_combo_comment_bottom);
        addItemType(MerchantClass.COMMENT_EMPTY, R.layout.view_combo_comment_empty);
    }


    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final MerchantClass merchantClass) {
        // Each cast below relies on the item's payload matching its type: a CharSequence for
        // COMBO_TOP and COMBO_MORE, a ComboItem, a CommentHeader, a CommentItem. COMMENT_BOTTOM
        // only formats its payload with %s, so any object fits there.
        switch (baseViewHolder.getItemViewType()){
            case MerchantClass.COMBO_TOP:
                baseViewHolder.setText(R.id.item_title,(CharSequence)merchantClass.item);
                break;
            case MerchantClass.COMBO_ITEM:
                final ComboItem comboItem = (ComboItem) merchantClass.item;
                SimpleDraweeView image = baseViewHolder.getView(R.id.item_image);
                image.setImageURI(comboItem.imageUrl);
                baseViewHolder.setText(R.id.item_title,comboItem.name);
                TextView textView = baseViewHolder.getView(R.id.item_name);
                // A grade of 0 counts as unrated, so only the placeholder text is set and the star
                // bar is left as the layout has it. Any other grade hides the text and shows the
                // grade as stars.
                if(comboItem.grade == 0){
                    textView.setText("暂无评论");
                }else{
                    textView.setVisibility(View.GONE);
                    SimpleRatingBar bar = baseViewHolder.getView(R.id.star_bar);
                    bar.setVisibility(View.VISIBLE);
                    bar.setRating(comboItem.grade);
                }
                TextView priceView = baseViewHolder.getView(R.id.item_price);
                // The price is written first at 18sp because the free-booking check below may
                // overwrite it. Example: isAppointment 1 with price 0 shows the free-booking text
                // at 14sp and hides the reference price, while isAppointment 1 with price 50 shows
                // "￥50" and the reference price.
                priceView.setText(String.format("￥%s",comboItem.price));
                priceView.setTextSize(18);
                TextView refPriceView = baseViewHolder.getView(R.id.item_reference_price);
                refPriceView.setText(String.format("门市价：￥%s",comboItem.referencePrice));
                // The sold count is shortened by SimplifyNumberUtlis.intToString before it goes
                // into the label.
                baseViewHolder.setText(R.id.item_count,String.format("已售:%s", SimplifyNumberUtlis.intToString(comboItem.soldCount)));
                if(comboItem.isAppointment == 1&&comboItem.price==0){
                    priceView.setText("免费预约");
                    priceView.setTextSize(14);
                    refPriceView.setVisibility(View.GONE);
                }else{
                    // The reference price is shown again explicitly because a recycled row may
                    // still have it hidden from an earlier free item.
                    refPriceView.setVisibility(View.VISIBLE);
                }
                // Opens the combo detail with comboId under the key "id" in a Bundle. comboItem is
                // final so the listener keeps this row's item.
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ComboDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",comboItem.comboId);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case MerchantClass.COMBO_MORE:
                baseViewHolder.setText(R.id.item_title,(CharSequence)merchantClass.item);
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's current position so the host can later call
                        // showMoreList with it and replace this row.
                        onClickCallBack.loadMore(baseViewHolder.getPosition());
                    }
                });
                break;
            case MerchantClass.COMMENT_HEADER:
                ComboComment.CommentHeader header = (ComboComment.CommentHeader) merchantClass.item;
                baseViewHolder.setText(R.id.user_count,String.format("用户评论(%s)",header.commentCount))
                        .setText(R.id.score,String.valueOf(header.grade))
                        .setText(R.id.item_peer,String.format("高于%s其他套餐", header.overTop))
                        .setText(R.id.evaluate,String.format("好评率%s",header.goodReputation));
                SimpleRatingBar bar = baseViewHolder.getView(R.id.star_bar);
                // The same grade feeds both the numeric score text and the star bar.
                bar.setRating(header.grade);
                // Tapping the header does the same as tapping the comment footer: both call
                // openMoreComment.
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCallBack.openMoreComment();
                    }
                });
                break;
            case MerchantClass.COMMENT_ITEM:
                ComboComment.CommentItem commentItem = (ComboComment.CommentItem) merchantClass.item;
                SimpleDraweeView headerView = baseViewHolder.getView(R.id.item_avatar);
                headerView.setImageURI(commentItem.avatar);
                baseViewHolder.setText(R.id.item_name,commentItem.userName).setText(R.id.item_content,commentItem.content)
                        .setText(R.id.item_time, TimeUtils.parseTimeMillis(commentItem.time*1000L, TimeUtils.mShortPattern));
                SimpleRatingBar starBar = baseViewHolder.getView(R.id.star_bar);
                starBar.setRating(commentItem.score);
                LinearLayout layout = baseViewHolder.getView(R.id.images_layout);
                // images must be non-null. An empty list hides the whole image strip, so
                // setPictureImage is only reached with at least one image.
                if(commentItem.images.size() == 0){
                    layout.setVisibility(View.GONE);
                }else{
                    layout.setVisibility(View.VISIBLE);
                    // The image items are turned into plain URL strings because both the
                    // thumbnails and the photo viewer take strings.
                    List<String> strList = new ArrayList<>();
                    for (ImageItem item:commentItem.images){
                        strList.add(item.imageUrl);
                    }
                    setPictureImage(baseViewHolder,strList);
                }

                break;
            case MerchantClass.COMMENT_BOTTOM:
                baseViewHolder.setText(R.id.item_bottom_count,String.format("共%s条评价",merchantClass.item));
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCallBack.openMoreComment();
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }


    /**
     * Opens the photo viewer at the tapped index with the full URL list, so the viewer can page
     * through every image, not only the three thumbnails.
     */
    private class OnImageListener implements View.OnClickListener{
        private int position;
        private List<String> images;
        OnImageListener(int position, List<String> images) {
            this.position = position;
            this.images = images;
        }
        @Override
        public void onClick(View v) {
            // A position outside the list does nothing.
            if(images.size()>position){
                Intent intent = new Intent(mContext,PhotoReviewStringActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Position",position);
                // The cast holds because the list always comes from the ArrayList built in
                // convert.
                bundle.putStringArrayList("images_list", (ArrayList<String>) images);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Each later size check sets all visibilities again, so the largest matching branch decides
     * the final state. Example: 5 images shows all three thumbnails and a counter of "2"; 2 images
     * shows two thumbnails and leaves the third slot invisible.
     */
    private void setPictureImage(BaseViewHolder helper, List<String> images) {
        SimpleDraweeView imageOne = helper.getView(R.id.image_one);
        SimpleDraweeView imageTwo = helper.getView(R.id.image_two);
        SimpleDraweeView imageThree = helper.getView(R.id.image_three);
        TextView moreImage = helper.getView(R.id.item_more_text);
        if(images.size()>0){
            imageOne.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of unused slots, so the thumbnails keep
            // fixed positions.
            imageTwo.setVisibility(View.INVISIBLE);
            imageThree.setVisibility(View.INVISIBLE);
            moreImage.setVisibility(View.GONE);
            imageOne.setImageURI(images.get(0));
            helper.getView(R.id.image_one).setOnClickListener(new OnImageListener(0,images));
        }
        if(images.size()>1){
            imageOne.setVisibility(View.VISIBLE);
            imageTwo.setVisibility(View.VISIBLE);
            imageThree.setVisibility(View.INVISIBLE);
            moreImage.setVisibility(View.GONE);
            imageTwo.setImageURI(images.get(1));
            helper.getView(R.id.image_two).setOnClickListener(new OnImageListener(1,images));
        }
        if(images.size()>2){
            imageOne.setVisibility(View.VISIBLE);
            imageTwo.setVisibility(View.VISIBLE);
            imageThree.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
            imageThree.setImageURI(images.get(2));
            helper.getView(R.id.image_three).setOnClickListener(new OnImageListener(2,images));
        }
        if(images.size()>3){
            // The counter shows how many images are beyond the three thumbnails.
            moreImage.setText(String.valueOf(images.size() - 3));
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position must be a valid index, normally the "more" row reported through loadMore. That one
     * item is removed and the new rows are inserted at the same index, so the list grows by size
     * minus one. Example: "more" at 4 with 3 new rows puts them at 4 to 6.
     */
    public void showMoreList(List<MerchantClass> merchantClasses,int position){
        mData.remove(position);
        mData.addAll(position,merchantClasses);
        notifyItemRangeChanged(position,merchantClasses.size());
    }


    /**
     * Host hooks: loadMore receives the position of the tapped "more" row, and openMoreComment is
     * called from both the comment header and the comment footer.
     */
    public interface OnClickCallBack{
        void loadMore(int position);
        void openMoreComment();
    }

    // Position of the last comment header item, or -1 if there is none.
    public int getCommentIndex(){
        // The loop never stops early. Example: headers at 2 and 7 return 7, and no header returns
        // -1.
        int index = -1;
        for (int i = 0; i< mData.size(); i++){
            if(MerchantClass.COMMENT_HEADER==getDefItemViewType(i)){
                index = i;
            }
        }
        return index;
    }
}
