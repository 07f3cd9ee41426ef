/*
 * Fills a mixed-row list in which each DoctorsClass row carries a type constant and an untyped
 * item payload whose class depends on that type. convert switches on the row's view type, casts
 * the payload and binds it to the layout registered for that type in the constructor. Combo,
 * experience and photo clicks start activities directly. The load-more, comment-header and
 * comment-footer rows pass their clicks to the OnClickCallBack, which must be set through
 * setOnClickCallBack before those rows are tapped. showMoreList splices rows fetched after a
 * load-more click into the list.
 */
package com.velsaria.syouhui.a_mvp.ui.find.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorsClass;
import com.velsaria.syouhui.a_mvp.ui.find.ComboDetailActivity;
import com.velsaria.syouhui.activity.home.community.FunctionActivity;
import com.velsaria.syouhui.activity.others.PhotoReviewStringActivity;
import com.velsaria.syouhui.tool.SimplifyNumberUtlis;
import com.velsaria.syouhui.widget.starbar.SimpleRatingBar;
import com.studio.jframework.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetailAdapter extends BaseMultiItemQuickAdapter<DoctorsClass> {

    /**
     * Receives the load-more and open-comment clicks; it stays null until setOnClickCallBack runs,
     * and the click handlers call it without a null check.
     */
    private OnClickCallBack onClickCallBack;

    /**
     * Each row type is paired with its layout here. Every type except COMMENT_EMPTY is also
     * handled in convert, so that row only shows its fixed layout.
     */
    public DoctorDetailAdapter(List<DoctorsClass> data) {
        super(data);
        addItemType(DoctorsClass.COMBO_TOP, R.layout.item_lv_combo_top);
        addItemType(DoctorsClass.COMBO_ITEM, R.layout.item_lv_combo_list);
        addItemType(DoctorsClass.COMBO_MORE, R.layout.item_lv_combo_more);
        addItemType(DoctorsClass.COMMENT_HEADER, R.layout.item_lv_combo_comment_top);
        addItemType(DoctorsClass.COMMENT_ITEM, R.layout.item_lv_combo_comment);
        addItemType(DoctorsClass.COMMENT_BOTTOM, R.layout.view_combo_comment_bottom);
        addItemType(DoctorsClass.COMMENT_EMPTY, R.layout.view_combo_comment_empty);
        addItemType(DoctorsClass.ITEM_GOODS, R.layout.view_doctor_goods);
        addItemType(DoctorsClass.ITEM_REASON, R.layout.view_doctor_reason);
        addItemType(DoctorsClass.ITEM_UNDERGO, R.layout.view_docotor_undergo);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final DoctorsClass doctorsClass) {
        // Each case casts item to a fixed class, so the payload must match the row type:
        // CharSequence for COMBO_TOP and COMBO_MORE, ComboItem, CommentHeader and CommentItem for
        // their rows, and String for ITEM_GOODS, ITEM_REASON and ITEM_UNDERGO. COMMENT_BOTTOM
        // accepts any value, since it is only formatted with %s.
        switch (baseViewHolder.getItemViewType()) {
            case DoctorsClass.COMBO_TOP:
                baseViewHolder.setText(R.id.item_title, (CharSequence) doctorsClass.item);
                break;
            case DoctorsClass.COMBO_ITEM:
                final ComboItem comboItem = (ComboItem) doctorsClass.item;
                SimpleDraweeView draweeView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_image);
                draweeView.setImageURI(comboItem.imageUrl);
                baseViewHolder.setText(R.id.item_title, comboItem.name);

                TextView nameView = (TextView) baseViewHolder.getView(R.id.item_name);
                // A grade of 0 means no rating, so the name view shows the no-comment text. Any
                // other grade hides that view and shows the star bar with the grade instead.
                if (comboItem.grade == 0) {
                    nameView.setText("暂无评论");
                } else {
                    nameView.setVisibility(View.GONE);
                    SimpleRatingBar statBar = (SimpleRatingBar) baseViewHolder.getView(R.id.star_bar);
                    statBar.setVisibility(View.VISIBLE);
                    statBar.setRating(comboItem.grade);
                }
                // %s renders the price, the reference price and the simplified sold count through
                // their string form, behind the currency sign and the labels.
                baseViewHolder.setText(R.id.item_price, String.format("￥%s", comboItem.price));
                baseViewHolder.setText(R.id.item_reference_price, String.format("门市价：￥%s", comboItem.referencePrice));
                baseViewHolder.setText(R.id.item_count, String.format("已售:%s", SimplifyNumberUtlis.intToString(comboItem.soldCount)));
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the combo detail screen, passing comboId under the key id;
                        // comboItem is final so this listener can read it when tapped.
                        Intent intent = new Intent(mContext, ComboDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", comboItem.comboId);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case DoctorsClass.COMBO_MORE:
                baseViewHolder.setText(R.id.item_title, (CharSequence) doctorsClass.item);
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports this row's position; the callback can pass that same position to
                        // showMoreList so the new rows take this row's place.
                        onClickCallBack.loadMore(baseViewHolder.getPosition());
                    }
                });
                break;
            case DoctorsClass.COMMENT_HEADER:
                ComboComment.CommentHeader header = (ComboComment.CommentHeader) doctorsClass.item;
                // The header grade is shown twice, as score text and as the star rating; the other
                // three values go as they are into the count, peer and reputation labels.
                baseViewHolder.setText(R.id.user_count, String.format("用户评论(%s)", header.commentCount))
                        .setText(R.id.score, String.valueOf(header.grade))
                        .setText(R.id.item_peer, String.format("高于%s其他套餐", header.overTop))
                        .setText(R.id.evaluate, String.format("好评率%s", header.goodReputation));
                SimpleRatingBar bar = (SimpleRatingBar) baseViewHolder.getView(R.id.star_bar);
                bar.setRating(header.grade);
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCallBack.openMoreComment();
                    }
                });
                break;
            case DoctorsClass.COMMENT_ITEM:
                ComboComment.CommentItem commentItem = (ComboComment.CommentItem) doctorsClass.item;
                SimpleDraweeView avatarView = (SimpleDraweeView) baseViewHolder.getView(R.id.item_avatar);
                avatarView.setImageURI(commentItem.avatar);
                baseViewHolder.setText(R.id.item_name, commentItem.userName)
                        .setText(R.id.item_content, commentItem.content)
                        .setText(R.id.item_time, TimeUtils.parseTimeMillis(commentItem.time * 1000L, TimeUtils.mShortPattern));
                SimpleRatingBar starBar = (SimpleRatingBar) baseViewHolder.getView(R.id.star_bar);
                starBar.setRating(commentItem.score);
                LinearLayout imageLayout = (LinearLayout) baseViewHolder.getView(R.id.images_layout);
                // images must be non-null. An empty list hides the photo strip; otherwise the URLs
                // are collected and passed to setPictureImage.
                if (commentItem.images.size() == 0) {
                    imageLayout.setVisibility(View.GONE);
                } else {
                    imageLayout.setVisibility(View.VISIBLE);
                    // Built as an ArrayList because OnImageListener later casts the list to
                    // ArrayList to put it in the bundle.
                    List<String> imageStr = new ArrayList<>();
                    for (ImageItem item : commentItem.images) {
                        imageStr.add(item.imageUrl);
                    }
                    setPictureImage(baseViewHolder, imageStr);
                }
                break;
            case DoctorsClass.COMMENT_BOTTOM:
                // The payload is only formatted with %s, so a value of 12 shows as a total of 12
                // reviews.
                baseViewHolder.setText(R.id.item_bottom_count, String.format("共%s条评价", doctorsClass.item));
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCallBack.openMoreComment();
                    }
                });
                break;
            case DoctorsClass.ITEM_GOODS:
                String good = (String) doctorsClass.item;
                TextView textView = (TextView) baseViewHolder.getView(R.id.item_flow);
                // A null or empty goods string hides the text view. Both branches set visibility,
                // so a reused row does not keep the other state.
                if (TextUtils.isEmpty(good)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(good);
                }
                break;
            case DoctorsClass.ITEM_REASON:
                baseViewHolder.setText(R.id.item_text, (String) doctorsClass.item);
                break;
            case DoctorsClass.ITEM_UNDERGO:
                baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read from the row when it is tapped and opened in
                        // FunctionActivity under the fixed practice-experience title.
                        String url = (String) doctorsClass.item;
                        Intent intent = new Intent(mContext, FunctionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", "执业经历");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Implemented by the caller: loadMore receives the adapter position of the tapped more row,
     * and openMoreComment is fired by both the comment header and the comment footer rows.
     */
    public interface OnClickCallBack {
        void loadMore(int position);

        void openMoreComment();
    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * 处理图片
     *
     * @param list
     */
    private void setPictureImage(BaseViewHolder imageView, List<String> list) {
        // The size checks are cumulative, and each later block overrides the visibility set by the
        // one before it. With two URLs, the first block shows only image one and the second then
        // shows image two, leaving image three invisible with its space kept and the more text
        // gone. With five URLs, all three thumbnails show and the more text reads 2. Each
        // thumbnail gets a listener carrying its index and the whole list.
        SimpleDraweeView oneImage = (SimpleDraweeView) imageView.getView(R.id.image_one);
        SimpleDraweeView twoImage = (SimpleDraweeView) imageView.getView(R.id.image_two);
        SimpleDraweeView threeImage = (SimpleDraweeView) imageView.getView(R.id.image_three);
        TextView moreImage = (TextView) imageView.getView(R.id.item_more_text);
        if (list.size() > 0) {
            oneImage.setVisibility(View.VISIBLE);
            twoImage.setVisibility(View.INVISIBLE);
            threeImage.setVisibility(View.INVISIBLE);
            moreImage.setVisibility(View.GONE);
            oneImage.setImageURI(list.get(0));
            imageView.getView(R.id.image_one).setOnClickListener(new OnImageListener(0, list));
        }
        if (list.size() > 1) {
            oneImage.setVisibility(View.VISIBLE);
            twoImage.setVisibility(View.VISIBLE);
            threeImage.setVisibility(View.INVISIBLE);
            moreImage.setVisibility(View.GONE);
            twoImage.setImageURI(list.get(1));
            imageView.getView(R.id.image_two).setOnClickListener(new OnImageListener(1, list));
        }
        if (list.size() > 2) {
            oneImage.setVisibility(View.VISIBLE);
            twoImage.setVisibility(View.VISIBLE);
            threeImage.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
            threeImage.setImageURI(list.get(2));
            imageView.getView(R.id.image_three).setOnClickListener(new OnImageListener(2, list));
        }
        if (list.size() > 3) {
            // Counts the photos not shown as thumbnails: the list size minus three.
            moreImage.setText(String.valueOf(list.size() - 3));
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the tapped index together with the full list, so the viewer receives every photo and
     * starts at the tapped one.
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
            // Starts the viewer only when the index lies inside the list; the index goes under
            // Position and the URLs under images_list, a cast that needs the ArrayList built in
            // convert.
            if (images.size() > position) {
                Intent intent = new Intent(mContext, PhotoReviewStringActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Position", position);
                bundle.putStringArrayList("images_list", (ArrayList<String>) images);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 展示更多
     *
     * @param moreComboList
     */
    public void showMoreList(List<DoctorsClass> moreComboList, int position) {
        // Removes the row at position, then inserts the new rows at that index. With position 5
        // and three new rows, rows 5 to 7 are the new ones and the old row 6 moves to 8. Only the
        // inserted range is refreshed.
        mData.remove(position);
        mData.addAll(position, moreComboList);
        notifyItemRangeChanged(position, moreComboList.size());
    }
}
