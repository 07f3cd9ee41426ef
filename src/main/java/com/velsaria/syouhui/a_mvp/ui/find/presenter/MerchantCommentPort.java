/*
 * Callbacks the comment view implements: show the initial list, reveal more combos, insert one
 * comment item.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.MerchantClass;

import java.util.List;

public interface MerchantCommentPort {
    void setView(List<MerchantClass> showList);
    void setMoreComboList(List<MerchantClass> allList,int num);
    void addComboItem(int position, MerchantClass classBean);

}
