/*
 * Callbacks a web page host implements, one per page event: navigation, title, images, phone,
 * sharing, invitations, merchant, combo and voucher pages. Each passes plain strings or ints, and
 * the interface sets no format on them.
 */
package com.velsaria.syouhui.bridge;

/**
 * Description:H5页面回调接口
 */

public interface WebViewListener {
    void onShowImages(String url);
    void onWebFinished();
    void onWebBack();
    void onWebTitle(String title);
    void onWebLogin();
    void onWebOpenMerchant(int merchantId, int type);
    void onWebOpenCombo(int comboId);//打开套餐
    void onWebOpenVoucher();//打开代金券
    void onCallPhone(String phone);//拨打电话
    /**
     * Each of the four share values arrives as a separate string, and none is checked here.
     */
    void onWebShare(String shareType, String shareTitle, String shareContent, String shareUrl);
    void onInvitePY(String url, String title, String describe, String icon, String umeng_active_id);
    void onConver(String url);
    void onMakeYbAuth();
    void onRegister();
}
