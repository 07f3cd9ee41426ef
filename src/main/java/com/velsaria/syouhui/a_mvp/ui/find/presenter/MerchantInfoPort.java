/*
 * View callbacks for the merchant detail screen: missing bundle, load errors with an action code,
 * detail display, phone dialog, comment access, toasts, follow state and closing.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.MerchantInfo;
import com.velsaria.syouhui.a_mvp.ui.find.MerchantCommentFragment;

import java.util.List;

public interface MerchantInfoPort {

    void isBundleNull(String msg);
    void httpFail(String error,int action);
    /*设置医院照片和其他信息*/
    void setView(MerchantInfo info, List<MerchantCommentFragment> MerchantCommentFragments);

    /*拨打电话列表弹框*/
    void setPhoneDialog(List<String> phoneList);
    void showPhoneDialog();
    void dismissPhoneDialog();

    /*打开commentActivity*/
    void openComment(int  status,String msg);
    void showToast(String toast);

    /*关注/取消*/
    void isFollow(int follow);

    /*返回焦点finish*/
    void onfinish();



}
