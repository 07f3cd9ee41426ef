/*
 * Holds refund reason options; the list stays null until initData creates an empty ArrayList.
 */
package com.velsaria.syouhui.a_mvp.ui.personal.model;

import com.velsaria.syouhui.bean.OptionItem;

import java.util.ArrayList;

public class RefundReasonModel implements RefundReasonModelPort {

    public ArrayList<OptionItem> mRefundReasonData;


    @Override
    public void initData() {
        mRefundReasonData = new ArrayList<>();
    }
}
