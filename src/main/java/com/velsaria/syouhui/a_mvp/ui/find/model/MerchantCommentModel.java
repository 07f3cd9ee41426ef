/*
 * Builds the row list of a merchant screen from screen arguments alone. initData reads the ids,
 * the parcelled merchant info and JSON strings for combos, extra combos and comments. It then
 * flattens them into typed MerchantClass rows in showList and holds the extra combos in waitList.
 * The "detail" parcel and the "user_comment" string must be present, because their fields are read
 * directly.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.MerchantClass;
import com.velsaria.syouhui.a_mvp.bean.MerchantInfo;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;

import java.util.ArrayList;
import java.util.List;

public class MerchantCommentModel implements MerchantCommentModelPort {

    public int merchantId;
    public int merchantType;
    public MerchantInfo info;
    public List<ComboItem> comboList;
    public List<MerchantClass> showList;

    public List<ComboItem> comboMoreList;
    public List<MerchantClass> waitList;
    public ComboComment comboComment;
    public int index = -1;



    public MerchantCommentModel() {

    }

    @Override
    public void initData(Bundle bundle) {
        // Both ids are 0 when their keys are missing.
        merchantId = bundle.getInt("service_id");
        merchantType = bundle.getInt("service_type");
        // Must be a MerchantInfo, because its moreComboTip feeds the COMBO_MORE row.
        info = bundle.getParcelable("detail");
        comboList = GsonConvert.fromJsonList(bundle.getString("combo_list"), ComboItem.class);
        comboMoreList = GsonConvert.fromJsonList(bundle.getString("combo_more"),ComboItem.class);
        comboComment = GsonConvert.fromJson(bundle.getString("user_comment"),ComboComment.class);


        showList = new ArrayList<>();
        waitList = new ArrayList<>();

        // Rows follow this order: combo header, combo items, an optional more row, then the
        // comment block. With 4 combos and 1 extra, showList gets COMBO_TOP, 4 COMBO_ITEM and
        // COMBO_MORE, and waitList gets one COMBO_ITEM.
        if (comboList.size() != 0) {
            showList.add(new MerchantClass(MerchantClass.COMBO_TOP, "优惠套餐"));
            for (ComboItem item : comboList) {
                showList.add(new MerchantClass(MerchantClass.COMBO_ITEM, item));
            }
            // Extra combos go to waitList only when three or more are listed. Two combos give no
            // COMBO_MORE row.
            if (comboList.size() >= 3 && comboMoreList.size() != 0){
                showList.add(new MerchantClass(MerchantClass.COMBO_MORE, info.moreComboTip));
                for (ComboItem item:comboMoreList){
                    waitList.add(new MerchantClass(MerchantClass.COMBO_ITEM, item));
                }
            }
        }

        // A header and a bottom row are always added. The bottom row carries header.commentCount
        // when comments exist and 0 otherwise; for example, 2 comments give the header, 2
        // COMMENT_ITEM rows and the bottom row.
        if (comboComment.commentList.size() != 0) {
            showList.add(new MerchantClass(MerchantClass.COMMENT_HEADER, comboComment.header));
            for (ComboComment.CommentItem item : comboComment.commentList){
                showList.add(new MerchantClass(MerchantClass.COMMENT_ITEM, item));
            }
            showList.add(new MerchantClass(MerchantClass.COMMENT_BOTTOM, comboComment.header.commentCount));
        }else {
            showList.add(new MerchantClass(MerchantClass.COMMENT_HEADER, comboComment.header));
            showList.add(new MerchantClass(MerchantClass.COMMENT_BOTTOM, 0));
        }
    }
}
