/*
 * Holds the state of a doctor detail screen. initData reads the doctor id from the Bundle and sets
 * empty package lists. packageData then parses a JSON reply into the doctor info, the package
 * lists and the comment block, and flattens them into showList, a sequence of typed DoctorsClass
 * rows, plus waitList, rows held back for later. packageData needs the "detail" and "comment" keys
 * to parse to objects, because it reads their fields directly.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.velsaria.syouhui.a_mvp.bean.ComboComment;
import com.velsaria.syouhui.a_mvp.bean.ComboItem;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorInfo;
import com.velsaria.syouhui.a_mvp.bean.doctor.DoctorsClass;
import com.velsaria.syouhui.a_mvp.network.GsonConvert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DoctorsDetailModel implements DoctorsDetailModelPort {

    public int doctorId;
    public DoctorInfo info;
    public List<ComboItem> comboList;
    public List<DoctorsClass> showList;
    public List<ComboItem> comboMoreList;
    public List<DoctorsClass> waitList;
    public ComboComment comboComment;


    public DoctorsDetailModel() {

    }

    @Override
    public void initData(Bundle bundle) {
        // Bundle.getInt gives 0 when "doctor_id" is absent.
        doctorId = bundle.getInt("doctor_id");
        // These empty lists keep the fields non-null until packageData replaces them.
        comboList = new ArrayList<>();
        comboMoreList = new ArrayList<>();
        comboComment = null;
    }

    @Override
    public void packageData(JSONObject jsonObject) {
        info = GsonConvert.fromJson(jsonObject.optString("detail"),DoctorInfo.class);
        comboList = GsonConvert.fromJsonList(jsonObject.optString("package"),ComboItem.class);
        comboMoreList = GsonConvert.fromJsonList(jsonObject.optString("more_package"),ComboItem.class);
        comboComment = GsonConvert.fromJson(jsonObject.optString("comment"),ComboComment.class);

        // Both lists are rebuilt on each call, so a second packageData replaces the rows rather
        // than appending to them.
        showList = new ArrayList<>();
        waitList = new ArrayList<>();

        // The goods and reason rows appear only when their text is non-empty, but the undergo row
        // below is always added, even for an empty undergoUrl.
        if (!TextUtils.isEmpty(info.goodsField)){
            showList.add(new DoctorsClass(DoctorsClass.ITEM_GOODS, info.goodsField));
        }
        if (!TextUtils.isEmpty(info.recommendReason)) {
            showList.add(new DoctorsClass(DoctorsClass.ITEM_REASON, info.recommendReason));
        }
        showList.add(new DoctorsClass(DoctorsClass.ITEM_UNDERGO, info.undergoUrl));

        // Rows follow this order: goods, reason, undergo, package header and items, an optional
        // more row, then the comment block. With 3 packages and 2 extra, showList gets COMBO_TOP,
        // 3 COMBO_ITEM and COMBO_MORE, and waitList gets 2 COMBO_ITEM.
        if (comboList.size() != 0) {
            showList.add(new DoctorsClass(DoctorsClass.COMBO_TOP, "医疗套餐"));
            for (ComboItem item : comboList) {
                showList.add(new DoctorsClass(DoctorsClass.COMBO_ITEM, item));
            }
            // Extra packages go to waitList only when three or more are listed. Two packages plus
            // four extra give no COMBO_MORE row.
            if (comboList.size() >= 3 && comboMoreList.size() != 0){
                showList.add(new DoctorsClass(DoctorsClass.COMBO_MORE, info.morePackageTip));
                for (ComboItem item : comboMoreList){
                    waitList.add(new DoctorsClass(DoctorsClass.COMBO_ITEM, item));
                }
            }
        }

        // A comment block is always appended. With comments it is a header, one row per comment
        // and a bottom row carrying header.commentCount; with none, it is a header and a bottom
        // row with 0.
        if (comboComment.commentList.size() != 0) {
            showList.add(new DoctorsClass(DoctorsClass.COMMENT_HEADER, comboComment.header));
            for (ComboComment.CommentItem item : comboComment.commentList){
                showList.add(new DoctorsClass(DoctorsClass.COMMENT_ITEM, item));
            }
            showList.add(new DoctorsClass(DoctorsClass.COMMENT_BOTTOM, comboComment.header.commentCount));
        }else {
            showList.add(new DoctorsClass(DoctorsClass.COMMENT_HEADER, comboComment.header));
            showList.add(new DoctorsClass(DoctorsClass.COMMENT_BOTTOM, 0));
        }
    }
}
